package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mobile.fps.cmstrike.zhibo.model.response.Room;

import java.util.List;

/**
 * The live rooms; getData() is a List of Room.
 */
public class GetRoomListNet extends BaseNetwork {

    public GetRoomListNet(Context context, String json) throws Exception {
        super(context, json, "room_list.php", new TypeToken<List<Room>>() {}.getType(), false);
    }
}
