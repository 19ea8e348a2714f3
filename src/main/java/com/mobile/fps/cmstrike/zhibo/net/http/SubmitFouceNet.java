package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

/**
 * Follows or unfollows; getData() is the new follower count.
 */
public class SubmitFouceNet extends BaseNetwork {

    public SubmitFouceNet(Context context, String json) throws Exception {
        super(context, json, "follow.php", String.class, false);
    }
}
