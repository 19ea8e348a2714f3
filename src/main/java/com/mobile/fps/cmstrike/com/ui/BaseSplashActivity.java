/*
 * An abstract splash screen that opens the page set in mainVideoClass. If MellevoConfig.isSlpash
 * is false it opens that page at once; otherwise it shows the splash and opens the page after
 * DELAY_TIME ms. The next page receives this activity's intent extras, and the splash finishes
 * itself after starting it.
 */
package com.mobile.fps.cmstrike.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mellevo.quaveren.com.nd_baseapi.en.R;

import com.mobile.fps.cmstrike.com.utils.MellevoConfig;
import com.quaveren.mellevo.baseapi.ui.BaseNDActivity;

public abstract class BaseSplashActivity extends BaseNDActivity {
    public RelativeLayout layout_root;
    public ImageView iv_logo;
    /**
     * Given in ms and read when postDelayed is called, so a change made in setMainVideo or
     * setSplashView still takes effect.
     */
    public int DELAY_TIME = 3000;  //启动多少时间进入下一页
    public Class<?> mainVideoClass;//视频页（下一页）
    private final Handler delayHandler = new Handler();

    public abstract void setSplashView(); //初始化启动页面

    public abstract void setMainVideo(); //初始化视频页面（下一页）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        layout_root = (RelativeLayout) findViewById(R.id.rl_root);
        iv_logo = (ImageView) findViewById(R.id.iv_icon);
        // Runs before the branch, so mainVideoClass is set on both paths.
        setMainVideo();
        if (!isShowActivity()) {
            toMainVideoAct();
        } else {
            // Called only when the splash is shown; the skip path never sets up the splash view.
            setSplashView();
            //延时进入视频页
            delayHandler
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toMainVideoAct();
                        }
                    }, DELAY_TIME);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay opens no next page.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public boolean isShowActivity() {
        return MellevoConfig.isSlpash(context);
    }

    public void toMainVideoAct() {
        // If no class was set, nothing starts and the splash stays open.
        if (mainVideoClass != null) {
            Intent intent = new Intent(this, mainVideoClass);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    }


}
