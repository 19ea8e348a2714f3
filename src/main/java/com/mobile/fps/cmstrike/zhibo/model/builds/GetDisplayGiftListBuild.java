/*
 * Request for the sendable gifts; the player id is copied from Data.play_id when built, so later
 * changes don't reach it.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;
import com.mobile.fps.cmstrike.zhibo.utils.Data;

/**
 * Request for the gifts that can be sent.
 */
public class GetDisplayGiftListBuild extends BaseRequest {

    public GetDisplayGiftListBuild() {
        this.playerid = Data.play_id;
    }

    @Override
    public String toSigned() {
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
