package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * 房间列表中的一个房间
 */
public class Room {
    public int anchorUid;
    public String anchorNickname;
    public String title;

    /** The line shown in the list. */
    @Override
    public String toString() {
        return anchorNickname + ": " + title;
    }
}
