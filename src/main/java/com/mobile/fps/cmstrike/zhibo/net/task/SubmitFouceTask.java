/*
 * Runs the follow or unfollow request off the UI thread and always tags its outcome FOUCE, so a
 * single OnBack can tell it apart from other tasks' outcomes.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitFouceBuild;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitFouceNet;

/**
 * Follows or unfollows an anchor and reports FOUCE with the new follower count.
 */
public class SubmitFouceTask extends BaseAsyncTask {
    private final SubmitFouceBuild build;
    private final OnBack back;

    public SubmitFouceTask(Context context, int playId, int anchorUid, boolean follow, OnBack back) {
        super(context);
        this.back = back;
        // The request is built once, from the play id, anchor uid and follow flag; doInBackground
        // only serializes it.
        build = new SubmitFouceBuild(playId, anchorUid, follow);
    }

    @Override
    public void onSuccess(Object mObject) {
        back.onSuccess(OnBack.Type.FOUCE, mObject);
    }

    @Override
    public void onFailed(String msg) {
        back.onFail(OnBack.Type.FOUCE, msg);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Returns the network object itself, or null when toJson or the SubmitFouceNet
            // constructor throws.
            return new SubmitFouceNet(context, build.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
