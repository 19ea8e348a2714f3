package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.Config;

/**
 * A part of the room screen. lastOpenTime is when its data was last fetched.
 */
public abstract class BaseHolder {
    protected Context context;
    protected long lastOpenTime;

    public BaseHolder(Context context) {
        this.context = context;
    }

    /** True when the data was never fetched or is older than TIME_REFRESH_PAGE. */
    public boolean isOutTime() {
        return lastOpenTime == 0 || System.currentTimeMillis() - lastOpenTime > Config.TIME_REFRESH_PAGE;
    }

    public abstract void onMyResume();

    public abstract void clear();
}
