/*
 * One sendable gift as Gson reads it from the giftlist answer; PAY_TYPE_GOLD names the paytype
 * value 2.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * 可以送的礼物
 */
public class DisplayGift {
    public static final int PAY_TYPE_GOLD = 2;

    public int id;
    public String name;
    public String icon;
    public int price;
    public int paytype;
    public int effect;
    public String iconItem;
    public String nameItem;
    public int timeItem;

    public int selectNum;
    public String playname;
}
