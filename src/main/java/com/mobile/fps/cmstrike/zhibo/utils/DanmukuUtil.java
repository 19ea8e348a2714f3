/*
 * Reads danmaku display settings from shared preferences, falling back to the Config defaults, and
 * builds scrolling comments from them. sendTextDanmuku feeds the stored speed and size into
 * createDanmuku, which also applies the stored screen density and alpha, then adds the result to
 * the view.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.content.Context;
import android.graphics.Color;

import com.mobile.fps.cmstrike.zhibo.Config;

import nd.master.flame.danmaku.controller.IDanmakuView;
import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.danmaku.model.Duration;
import nd.master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmukuUtil implements Config {

    public static int getSpeed(Context context) {
        return SharedPreUtil.getIntValue(context, SHA_DANMUKU_SPPED, DEFAULT_SPEED);
    }

    public static int getSize(Context context) {
        return SharedPreUtil.getIntValue(context, SHA_DANMUKU_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public static int getAlpha(Context context) {
        return SharedPreUtil.getIntValue(context, SHA_DANMUKU_TEXT_APLHA, DEFAULT_TEXT_ALPHA);
    }

    /**
     * Speed is scaled by 1000, so a stored 8 gives Duration(8000).
     */
    public static Duration getDuration(Context context) {
        return new Duration(getSpeed(context) * 1000);
    }

    public static float getDp(Context context) {
        return SharedPreUtil.getFloatValue(context, SHA_DEVICE_DIP, DEFAULT_SCREEN_DP);
    }

    public static BaseDanmaku createDanmuku(Context context, DanmakuContext danmakuContext, IDanmakuView view, int speed, int mode, int size, String text, boolean isLive, byte isFilter) {
        // Returns null when the factory creates no danmaku for this mode.
        BaseDanmaku mDanmaku = danmakuContext.mDanmakuFactory.createDanmaku(mode, danmakuContext);
        if (mDanmaku == null)
            return null;
        mDanmaku.duration = new Duration(speed * 1000);
        mDanmaku.text = text;
        mDanmaku.padding = 10;
        mDanmaku.priority = isFilter;
        mDanmaku.isLive = isLive;
        if (view != null)
            mDanmaku.time = view.getCurrentTime() + 1200;
        // Example: size 20 at density 2.0 gives 20 × 1.4 = 28.
        mDanmaku.textSize = size * (getDp(context) - 0.6f);
        // The stored alpha is a transparency: 0 is opaque white, 255 invisible.
        mDanmaku.textColor = Color.argb(255 - getAlpha(context), 255, 255, 255);
        return mDanmaku;
    }

    /**
     * view must be non-null here, since the danmaku is added to it directly.
     */
    public static void sendTextDanmuku(Context context, DanmakuContext danmakuContext, IDanmakuView view, String content, byte isFilter) {
        BaseDanmaku mDanmaku = createDanmuku(context, danmakuContext, view, getSpeed(context), 1, getSize(context), content, true, isFilter);
        view.addDanmaku(mDanmaku);
    }

}
