package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.General;

/**
 * Sends gifts; getData() is the General balance left.
 */
public class SubmitGiftNet extends BaseNetwork {

    public SubmitGiftNet(Context context, String json) throws Exception {
        super(context, json, "gift_submit.php", General.class, false);
    }
}
