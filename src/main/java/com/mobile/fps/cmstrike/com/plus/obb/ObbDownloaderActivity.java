/*
 * Runs an OBB check-and-download cycle on the UI thread. onCreate checks the file, and a failed
 * check starts the download service, which reports progress back through handler. A finished
 * download triggers a second check that does not download again. A failed second check or a failed
 * download shows a retry dialog, which restarts the cycle from a check that may download.
 */
package com.mobile.fps.cmstrike.com.plus.obb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.mobile.fps.cmstrike.com.updata.DownFileThread;
import com.mobile.fps.cmstrike.com.utils.DialogUtil;
import com.mobile.fps.cmstrike.com.utils.ObbUtil;
import com.mobile.fps.cmstrike.com.utils.ResUtil;

/**
 * OBB step: takes the GoogleObbSDK extras, checks the OBB file, downloads it through
 * GoogleDownloaderService when it is missing or of the wrong size, then opens the next activity.
 */
public class ObbDownloaderActivity extends Activity {
    TextView tv_status;

    /**
     * Receives DownFileThread's codes: -2 (DONE) leads to a check without download, so a bad file
     * ends in failed() rather than a loop; -1 shows the retry dialog; any other value is a
     * percent, shown as e.g. "42%".
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownFileThread.DONE) {
                check(false);
            } else if (msg.what == DownFileThread.FAILED) {
                failed();
            } else {
                tv_status.setText(msg.what + "%");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_status = new TextView(this);
        tv_status.setGravity(Gravity.CENTER);
        setContentView(tv_status);
        GoogleObbSDK.setData(getIntent());
        if (!GoogleObbSDK.isOBB) {
            next();
            return;
        }
        check(true);
    }

    void check(final boolean download) {
        ObbUtil.checkObbFile(this, new ObbUtil.IChechObbFileCallback() {
            @Override
            public void obb(boolean ok) {
                if (ok) {
                    next();
                } else if (download) {
                    // The static handler must be set before startService, because the service
                    // returns at once when it finds no handler.
                    GoogleDownloaderService.handler = handler;
                    startService(new Intent(ObbDownloaderActivity.this, GoogleDownloaderService.class));
                } else {
                    failed();
                }
            }
        });
    }

    void failed() {
        new DialogUtil().buildRetry(this, ResUtil.getString(this, MellevoApi.UPDATE.RG_ERROR), new DialogUtil.RetryCallback() {
            @Override
            public void retry() {
                check(true);
            }
        });
    }

    void next() {
        GoogleObbSDK.startNext(this);
        finish();
    }
}
