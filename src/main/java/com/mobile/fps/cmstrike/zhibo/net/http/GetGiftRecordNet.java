package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;

import java.util.List;

/**
 * A room's latest gifts from other players; getData() is a List of Gift.
 */
public class GetGiftRecordNet extends BaseNetwork {

    public GetGiftRecordNet(Context context, String json) throws Exception {
        super(context, json, "gift_record.php", new TypeToken<List<Gift>>() {}.getType(), false);
    }
}
