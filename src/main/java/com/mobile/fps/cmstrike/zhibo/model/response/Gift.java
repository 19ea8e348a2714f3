package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * 送出的一个礼物; id is the server's record id, giftid the kind of gift.
 */
public class Gift {
    public int id;
    public int giftid;
    public int giftnum;
    public String giftname;
    public String gifticon;
    public int effect;
    public String playername;
    public String iconItem;
    public String nameItem;
    public boolean isToast;
}
