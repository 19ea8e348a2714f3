/*
 * Gift request stating who sends (id, name, level), to which anchor, which kind of gift and how
 * many.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * Send num gifts of kind giftId to an anchor.
 */
public class SubmitGiftBuild extends BaseRequest {
    public int anchoruid;
    public int playlevel;
    public String playname;
    public int giftid;
    public int num;

    public SubmitGiftBuild(int playerId, String playName, int level, int anchorUid, int giftId, int num) {
        this.playerid = playerId;
        this.playname = playName;
        this.playlevel = level;
        this.anchoruid = anchorUid;
        this.giftid = giftId;
        this.num = num;
    }

    @Override
    public String toSigned() {
        // The sign joins playerid, serverid, timestamp and KEY as text in that order, as the other
        // requests here do.
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
