/*
 * Anchor ranking request for one player; toSigned sets sign from playerid, serverid, timestamp and
 * KEY, and returns it.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * Request for the anchor ranking by likes.
 */
public class GetAnchorListBuild extends BaseRequest {

    public GetAnchorListBuild(int playId) {
        this.playerid = playId;
    }

    @Override
    public String toSigned() {
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
