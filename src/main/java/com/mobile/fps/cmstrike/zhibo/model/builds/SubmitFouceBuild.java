/*
 * Follow request in which the boolean is stored in follow as 1 or 0, so true gives follow = 1. The
 * sign is built from playerid, serverid, timestamp and KEY.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * Follow (follow = 1) or unfollow (0) an anchor.
 */
public class SubmitFouceBuild extends BaseRequest {
    public int anchoruid;
    public int follow;

    public SubmitFouceBuild(int playId, int anchorUid, boolean follow) {
        this.playerid = playId;
        this.anchoruid = anchorUid;
        this.follow = follow ? 1 : 0;
    }

    @Override
    public String toSigned() {
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
