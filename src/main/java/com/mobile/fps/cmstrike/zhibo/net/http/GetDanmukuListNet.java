package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;

import java.util.List;

/**
 * A room's latest comments from other players; getData() is a List of Danmuku.
 */
public class GetDanmukuListNet extends BaseNetwork {

    public GetDanmukuListNet(Context context, String json) throws Exception {
        super(context, json, "danmaku_list.php", new TypeToken<List<Danmuku>>() {}.getType(), false);
    }
}
