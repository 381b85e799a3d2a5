// Stand-in for Umeng social share: the Weibo sign-on; no sign-on screen exists here.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
