// Stand-in for Umeng social share: the share record a completed post carries (none is made here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
