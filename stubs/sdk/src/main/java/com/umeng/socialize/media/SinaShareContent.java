// Stand-in for Umeng social share: a Weibo post.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
