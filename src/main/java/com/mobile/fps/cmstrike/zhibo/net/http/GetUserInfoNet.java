/*
 * Posts to userinfo.php; on success Gson reads only the data object into a UserInfo, and otherwise
 * getData stays null.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.UserInfo;

/**
 * The player's balances; getData() is a UserInfo.
 */
public class GetUserInfoNet extends BaseNetwork {

    public GetUserInfoNet(Context context, String json) throws Exception {
        super(context, json, "userinfo.php", UserInfo.class, false);
    }
}
