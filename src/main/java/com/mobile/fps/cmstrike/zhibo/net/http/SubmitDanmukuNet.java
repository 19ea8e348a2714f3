package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

/**
 * Sends a comment; getData() is the comment's id.
 */
public class SubmitDanmukuNet extends BaseNetwork {

    public SubmitDanmukuNet(Context context, String json) throws Exception {
        super(context, json, "danmaku_submit.php", String.class, false);
    }
}
