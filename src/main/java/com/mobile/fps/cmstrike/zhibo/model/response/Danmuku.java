/*
 * One comment, as Gson reads it from danmaku_list.php or as built locally for sending.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * 一条弹幕
 */
public class Danmuku {
    public int id;
    public String danmakutext;
    public byte isFliter;
}
