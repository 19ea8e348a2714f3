/*
 * Sends a like request off the UI thread and passes each outcome to the OnBack under the GOOOD
 * tag.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitGoodBuild;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitGoodNet;

/**
 * Likes an anchor and reports GOOOD with the new like count, or the refusal's message.
 */
public class SubmitGoodTask extends BaseAsyncTask {
    private final SubmitGoodBuild build;
    private final OnBack back;

    public SubmitGoodTask(Context context, int playId, int playLevel, int anchorUid, String playName, OnBack back) {
        super(context);
        this.back = back;
        // The play id, level, name and anchor uid are fixed here; every run sends the same
        // request.
        build = new SubmitGoodBuild(playId, playLevel, anchorUid, playName);
    }

    @Override
    public void onSuccess(Object mObject) {
        back.onSuccess(OnBack.Type.GOOOD, mObject);
    }

    @Override
    public void onFailed(String msg) {
        back.onFail(OnBack.Type.GOOOD, msg);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Any exception from toJson or the SubmitGoodNet constructor yields null, so it does
            // not escape the background thread.
            return new SubmitGoodNet(context, build.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
