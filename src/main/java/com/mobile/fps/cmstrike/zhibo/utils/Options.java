package com.mobile.fps.cmstrike.zhibo.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Options {

    /** Options for list images: cached in memory and on disk. */
    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
