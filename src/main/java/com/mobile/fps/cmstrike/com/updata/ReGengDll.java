/*
 * Creating an instance is the call that begins the check, because the constructor starts the
 * worker thread itself. Each instance posts exactly one callback method to the UI thread. The
 * check compares the server's version with DllUtils.getVersion and hands over the download path
 * from DllUtils; it downloads nothing itself.
 */
package com.mobile.fps.cmstrike.com.updata;

import android.app.Activity;
import android.text.TextUtils;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.utils.DllUtils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.mellevo.baseapi.utils.L;

import org.json.JSONObject;

/**
 * DLL hot-update check, started by the constructor. It asks the server (NDAPI.getDll) off the UI
 * thread and answers on the UI thread: updata with the url, download path, md5 and version of a
 * newer DLL, noUpdata when none is newer, error when the check failed.
 */
public class ReGengDll {

    public interface ReGengCheckBack {
        void updata(String url, String path, String md5Str, int version);

        void noUpdata();

        void error();
    }

    private final Activity act;
    private final ReGengCheckBack callback;

    public ReGengDll(Activity act, ReGengCheckBack callback) {
        this.act = act;
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                check();
            }
        }, "regeng").start();
    }

    private void check() {
        try {
            // The installed version is read first so that the server receives it and the reply is
            // compared against the same value.
            int current = DllUtils.getVersion(act);
            String ret = NDAPI.getDll(act,
                    ResUtil.getString(act, MellevoApi.UPDATE.RG_TYPE),
                    ResUtil.getString(act, MellevoApi.UPDATE.RG_AREA),
                    current,
                    ResUtil.getString(act, MellevoApi.UPDATE.RG_VERSION2),
                    SystemUtil.getVersionCode(act));
            JSONObject job = new JSONObject(ret);
            final String url = job.optString("url");
            final String md5 = job.optString("md5");
            // version is read with getInt, so a reply without it throws and ends in error(); url
            // and md5 are read with optString and default to empty.
            final int version = job.getInt("version");
            // Example: current 3 and a server version 4 with a url give updata; version 3, or
            // version 4 with an empty url, give noUpdata.
            if (version > current && !TextUtils.isEmpty(url)) {
                final String path = DllUtils.getDownloadPath(act);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.updata(url, path, md5, version);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.noUpdata();
                    }
                });
            }
        } catch (Exception e) {
            L.rg("dll check failed: " + e);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.error();
                }
            });
        }
    }

    private void post(Runnable r) {
        act.runOnUiThread(r);
    }
}
