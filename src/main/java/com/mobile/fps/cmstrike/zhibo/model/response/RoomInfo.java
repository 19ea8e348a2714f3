/*
 * Holds a live room's details; isFouce is true only when isaccention equals 1.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * 房间信息
 */
public class RoomInfo {
    public String accentionnumber;
    public String anchorNickname;
    public int anchorUid;
    public int format;
    public int isaccention;
    public String liveurl;
    public int roomId;
    public String seenumber;
    public String title;
    public String upnum;


    public boolean isFouce() {
        return isaccention == 1;
    }

}
