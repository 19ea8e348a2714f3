/*
 * Shared constants for the live-stream feature: a log tag, a desktop browser user-agent string, an
 * intent key, timer lengths in milliseconds, preference keys with defaults and bounds for
 * on-screen comment settings, and fixed gift ids and limits.
 */
package com.mobile.fps.cmstrike.zhibo;

public interface Config {
    String TAG = "cs_zhibo";
    String UA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36";
    String INTENT_ANCHOR_UID = "intent_anchor_uid";
    int TIME_REFRESH_PAGE = 10 * 1000;
    int TIME_DEFAULT_TIMER = 2000;
    int TIME_ERROR_TIME = 1000;

    String SHA_DANMUKU_SPPED = "danmuku_speed";
    String SHA_DANMUKU_TEXT_SIZE = "danmuku_text_size";
    String SHA_DANMUKU_TEXT_APLHA = "danmuku_text_alpha";
    String SHA_DANMUKU_SCREEN_LIGHT = "screen_light";
    String SHA_DEVICE_DIP = "DEVICE_DIP";
    int DEFAULT_TEXT_ALPHA = 0;
    int DEFAULT_TEXT_SIZE = 18;
    int DEFAULT_SPEED = 5;
    int DEFAULT_SCREEN_DP = 1;
    /**
     * Each MIN/MAX pair bounds a setting, and the defaults 18, 5 and 0 fall inside 12 to 36, 3 to
     * 8 and 0 to 255.
     */
    int MAX_TEXT_ALPHA = 255;
    int MIN_TEXT_ALPHA = 0;
    int MAX_TEXT_SIZE = 36;
    int MIN_TEXT_SIZE = 12;
    int MAX_SPEED = 8;
    int MIN_SPEED = 3;
    int MAX_SCREEN_LIGHT = 255;
    int DANMUKU_NUMBER = 200;// 弹幕显示最大数量
    int DANMUKU_TIME = 3;// 显示弹幕最长秒数
    int MAX_GIFT_NUM = 20;// 最大礼物使用数量
    int MIN_GIFT_NUM = 1;
    int DEFAULT_GIFT_NUM = 1;
    int GIFT_ID_AIRCRAFT = 104;
    int GIFT_ID_ROCKET = 105;
    int GIFT_ID_CAR = 106;
    int GIFT_ID_CASTLE = 107;
    int GIFT_ID_YACHT = 108;
    int GIFT_SHOW_TIME = 3*1000;// 礼物图标显示时间
}
