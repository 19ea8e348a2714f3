package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.Page;

/**
 * The hub's pages; getData() is a Page.
 */
public class GetPageNet extends BaseNetwork {

    public GetPageNet(Context context, String json) throws Exception {
        super(context, json, "page.php", Page.class, true);
    }
}
