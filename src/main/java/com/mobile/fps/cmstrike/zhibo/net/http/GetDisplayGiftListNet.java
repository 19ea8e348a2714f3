package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGiftList;

/**
 * The gifts that can be sent; getData() is a DisplayGiftList.
 */
public class GetDisplayGiftListNet extends BaseNetwork {

    public GetDisplayGiftListNet(Context context, String json) throws Exception {
        super(context, json, "giftlist.php", DisplayGiftList.class, true);
    }
}
