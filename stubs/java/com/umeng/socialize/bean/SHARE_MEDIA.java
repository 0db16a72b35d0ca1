package com.umeng.socialize.bean;

/**
 * Stand-in for the unserved Umeng share SDK, written for this app: the platforms it names.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
