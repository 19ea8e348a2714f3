/*
 * Sends the player's comment in the background without reporting back. The request is built once
 * in the constructor with Data.play_id, doInBackground posts it through SubmitDanmukuNet, and both
 * result callbacks do nothing.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitDanmukuBuild;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitDanmukuNet;
import com.mobile.fps.cmstrike.zhibo.utils.Data;

/**
 * Sends the player's comment; the comment is already drawn locally, so the answer is not shown.
 */
public class SubmitDanmukuTask extends BaseAsyncTask {
    private final SubmitDanmukuBuild build;

    public SubmitDanmukuTask(Context context, int playLevel, String playName, int anchorUid, String text) {
        super(context);
        build = new SubmitDanmukuBuild(Data.play_id, playName, playLevel, anchorUid, text);
    }

    /**
     * This is left empty because the comment was drawn before sending, so there is nothing to
     * update.
     */
    @Override
    public void onSuccess(Object mObject) {
    }

    @Override
    public void onFailed(String msg) {
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            return new SubmitDanmukuNet(context, build.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
