package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * 主播排行中的一项
 */
public class Anchor {
    public int anchorUid;
    public String anchorNickname;
    public String upnum;

    /** The line shown in the list. */
    @Override
    public String toString() {
        return anchorNickname + "  " + upnum;
    }
}
