/*
 * The whole giftlist answer, read by Gson; its data key fills the gift list.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

import java.util.List;

public class DisplayGiftList {
    public List<DisplayGift> data;
}
