/*
 * Overrides the hooks of SEASplashActivity and assigns after each super call, so its values
 * replace the base ones: DELAY_TIME 1500, icon_splash on a black background, and SplashActivity2
 * as mainVideoClass.
 */
package com.ralritor.fire.kh;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.quaveren.csmwat.unity.sea.SEASplashActivity;

public class SplashActivity extends SEASplashActivity {
    @Override
    public void setSplashView() {
        super.setSplashView();

        DELAY_TIME = 1500;


        iv_logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_splash));
        layout_root.setBackgroundColor(Color.parseColor("#000000"));
    }

    @Override
    public void setMainVideo() {
        super.setMainVideo();

        mainVideoClass = SplashActivity2.class;
    }
}
