package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

/**
 * Likes; getData() is the new like count.
 */
public class SubmitGoodNet extends BaseNetwork {

    public SubmitGoodNet(Context context, String json) throws Exception {
        super(context, json, "like.php", String.class, false);
    }
}
