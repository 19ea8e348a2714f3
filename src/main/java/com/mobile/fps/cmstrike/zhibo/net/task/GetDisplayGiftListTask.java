/*
 * Fetches the displayable gift list in the background and stores it in Data's shared gift list; no
 * dialog is shown and failures are ignored.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.builds.GetDisplayGiftListBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGiftList;
import com.mobile.fps.cmstrike.zhibo.net.http.GetDisplayGiftListNet;
import com.mobile.fps.cmstrike.zhibo.utils.Data;

public class GetDisplayGiftListTask extends BaseAsyncTask {

    public GetDisplayGiftListTask(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(Object object) {
        // Only a DisplayGiftList result updates the cache; anything else leaves it unchanged.
        if (object == null)
            return;
        if (object instanceof DisplayGiftList) {
            DisplayGiftList giftList = (DisplayGiftList) object;
            Data.setGiftlist(giftList.data);
        }
    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    protected Object doInBackground(Object... params) {
        super.doInBackground(params);
        GetDisplayGiftListBuild getDisplayGiftListBuild = new GetDisplayGiftListBuild();
        GetDisplayGiftListNet getDisplayGiftListNet = null;
        // If building the request throws, null is returned and BaseAsyncTask passes it to the
        // empty onFailed.
        try {
            getDisplayGiftListNet = new GetDisplayGiftListNet(context, getDisplayGiftListBuild.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDisplayGiftListNet;
    }
}
