package com.mobile.fps.cmstrike.com.plus;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.mobile.fps.cmstrike.com.Notify;
import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.quaveren.mellevo.baseapi.utils.L;

import org.json.JSONArray;

/**
 * Cheat-app check: fetches the list of cheat-app package names (a JSON array) off the UI thread
 * and tells the game when one of them is installed.
 */
public class WaiGuaUtil {
    private final Activity act;
    private final Handler handler;

    public WaiGuaUtil(Activity act, Handler handler) {
        this.act = act;
        this.handler = handler;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String found = check();
                if (found != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            L.d("cheat app installed: " + found);
                            Notify.toWaigua();
                        }
                    });
                }
            }
        }, "waigua").start();
    }

    /**
     * The first listed package that is installed, or null.
     */
    String check() {
        String ret = NDAPI.getWaiGua(act);
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        try {
            JSONArray list = new JSONArray(ret);
            PackageManager pm = act.getPackageManager();
            for (int i = 0; i < list.length(); i++) {
                try {
                    pm.getPackageInfo(list.getString(i), 0);
                    return list.getString(i);
                } catch (PackageManager.NameNotFoundException notInstalled) {
                    // not installed
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
