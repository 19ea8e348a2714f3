package com.mobile.fps.cmstrike.com.plus.obb;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.mobile.fps.cmstrike.com.net.en.NDENAPI;
import com.mobile.fps.cmstrike.com.updata.DownFileThread;
import com.mobile.fps.cmstrike.com.utils.ObbUtil;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.mellevo.baseapi.utils.L;

import org.json.JSONObject;

/**
 * Downloads the OBB file: asks the platform API (NDENAPI.getObb) for its url and saves it at
 * ObbUtil's path, reporting to the handler as DownFileThread does (percent, -2 done, -1 failed).
 */
public class GoogleDownloaderService extends IntentService {
    public static String BASE64_PUBLIC_KEY = "";

    /**
     * Set by ObbDownloaderActivity before it starts this service.
     */
    public static Handler handler;

    public GoogleDownloaderService() {
        super("GoogleDownloaderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Handler target = handler;
        if (target == null) {
            return;
        }
        try {
            String ret = NDENAPI.getObb(this, getPackageName(), GoogleObbSDK.getCode(),
                    SystemUtil.getChannelid(this));
            String url = new JSONObject(ret).getString("url");
            new DownFileThread(target, url, ObbUtil.getObbFileFullPath(this)).run();
        } catch (Exception e) {
            L.download("obb url failed: " + e);
            target.sendEmptyMessage(DownFileThread.FAILED);
        }
    }
}
