/*
 * Public entry point of the live-stream feature: init stores the key and base address in
 * BaseNetwork's static fields, and start opens ZhiboHomeActivity either at once or after a delay.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * 直播对外开放的类
 */

public class ZhiBo{

    public static final int DEFAULT_TIME = 1000;

    public static void start(final Context contecxt, String playId, String playName, String playLevel, String serverId){
        Intent intent = new Intent();
        // A null or empty id, level or server id becomes 0, and any other text must parse as an
        // int or Integer.parseInt throws NumberFormatException.
        intent.putExtra("intent_play_id", TextUtils.isEmpty(playId) ? 0 : Integer.parseInt(playId));
        intent.putExtra("intent_play_name", playName);
        intent.putExtra("intent_play_level", TextUtils.isEmpty(playLevel) ? 0 :Integer.parseInt(playLevel));
        intent.putExtra("intent_server_id", TextUtils.isEmpty(serverId) ? 0 :Integer.parseInt(serverId));
        intent.setClass(contecxt, ZhiboHomeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contecxt.startActivity(intent);
    }

    public static void start(final Context contecxt, final String playId, final String playName, final String playLevel, final String serverId, long time){
        // new Handler() binds to the calling thread's Looper, so this overload must be called from
        // a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                start(contecxt, playId, playName, playLevel, serverId);
            }
        }, time);
    }

    public static void init(final String key, final String BaseAPI){
        BaseNetwork.KEY = key;
        BaseNetwork.BaseAPI = BaseAPI;
    }

}
