package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mobile.fps.cmstrike.zhibo.model.response.Anchor;

import java.util.List;

/**
 * The anchors by likes, most first; getData() is a List of Anchor.
 */
public class GetAnchorListNet extends BaseNetwork {

    public GetAnchorListNet(Context context, String json) throws Exception {
        super(context, json, "anchor_rank.php", new TypeToken<List<Anchor>>() {}.getType(), false);
    }
}
