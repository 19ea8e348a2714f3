/*
 * Posts to roominfo.php; on success Gson reads the answer's data object, not the whole answer,
 * into a RoomInfo.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.RoomInfo;

/**
 * One room; getData() is a RoomInfo.
 */
public class GetRoomInfoNet extends BaseNetwork {

    public GetRoomInfoNet(Context context, String json) throws Exception {
        super(context, json, "roominfo.php", RoomInfo.class, false);
    }
}
