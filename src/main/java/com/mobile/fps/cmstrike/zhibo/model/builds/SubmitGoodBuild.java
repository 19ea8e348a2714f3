/*
 * Like request carrying the player's id, level and name and the anchor's uid; the constructor
 * takes them as id, level, anchor uid, name, unlike the other builds.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * Like an anchor.
 */
public class SubmitGoodBuild extends BaseRequest {
    public int anchoruid;
    public int playlevel;
    public String playname;

    public SubmitGoodBuild(int playId, int playLevel, int anchorUid, String playName) {
        this.playerid = playId;
        this.playlevel = playLevel;
        this.anchoruid = anchorUid;
        this.playname = playName;
    }

    @Override
    public String toSigned() {
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
