package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * Request for a room's latest comments or gifts from other players.
 */
public class PollBuild extends BaseRequest {
    public int anchoruid;

    public PollBuild(int playId, int anchorUid) {
        this.playerid = playId;
        this.anchoruid = anchorUid;
    }

    @Override
    public String toSigned() {
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
