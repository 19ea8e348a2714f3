package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * Request that names one room: for its info, and for its latest comments and gifts when polling.
 */
public class GetRoomInfoBuild extends BaseRequest {
    public int anchoruid;

    public GetRoomInfoBuild(int playId, int anchorUid) {
        this.playerid = playId;
        this.anchoruid = anchorUid;
    }

    @Override
    public String toSigned() {
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
