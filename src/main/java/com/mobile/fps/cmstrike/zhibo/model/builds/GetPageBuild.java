package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * Request for the hub's pages (tabs and their rooms).
 */
public class GetPageBuild extends BaseRequest {

    public GetPageBuild(int playerId) {
        this.playerid = playerId;
    }

    @Override
    public String toSigned() {
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
