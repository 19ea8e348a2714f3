/*
 * Comment request carrying the sender's id, name and level, the anchor's uid and the text.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/**
 * Send a comment to a room.
 */
public class SubmitDanmukuBuild extends BaseRequest {
    public int anchoruid;
    public int playlevel;
    public String playname;
    public String text;

    public SubmitDanmukuBuild(int playId, String playName, int playLevel, int anchorUid, String text) {
        this.playerid = playId;
        this.playname = playName;
        this.playlevel = playLevel;
        this.anchoruid = anchorUid;
        this.text = text;
    }

    @Override
    public String toSigned() {
        // playerid + "" makes the whole sum text, so with a numeric serverid, 12 and 3 join as
        // "123" instead of adding up to 15.
        sign = toSign(playerid + "" + serverid + timestamp + BaseNetwork.KEY);
        return sign;
    }
}
