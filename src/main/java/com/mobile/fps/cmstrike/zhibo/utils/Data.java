/*
 * Holds process-wide static state: the current player and server ids, the api and key strings, and
 * the cached gift list.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGift;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量数据
 */
public class Data {

    public static int anchorUid = 0;

    public static int play_id = 0;
    public static int play_level = 0;
    public static String play_name;
    public static int server_id = 0;

    public static String api;
    public static String key;


    private static List<DisplayGift> gifts = new ArrayList<>();

    /**
     * Returns the live shared list, not a copy, so later refills and clears show through.
     */
    public static List<DisplayGift> getGiftList() {
        return (gifts == null ? new ArrayList<DisplayGift>() : gifts);
    }

    public static void setGiftlist(List<DisplayGift> list) {
        // Refills the existing list, so lists already returned by getGiftList show the new
        // entries. list must not be null.
        gifts.clear();
        if (gifts != null) {
            gifts.addAll(list);
        }
    }

    /**
     * Leaves anchorUid, api and key untouched and sets play_name to an empty string.
     */
    public static void clear() {
        if (gifts != null)
            gifts.clear();
        play_id = 0;
        play_level = 0;
        play_name = "";
        server_id = 0;
    }
}
