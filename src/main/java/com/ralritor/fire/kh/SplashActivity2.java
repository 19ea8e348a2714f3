/*
 * A second splash screen in the same pattern as SplashActivity. After each super call it sets
 * DELAY_TIME to 1500, shows icon_splash2 on a #fafafa background and sets mainVideoClass to
 * MainVideoActivity.
 */
package com.ralritor.fire.kh;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.quaveren.csmwat.unity.sea.SEASplashActivity;

public class SplashActivity2 extends SEASplashActivity {
    @Override
    public void setSplashView() {
        super.setSplashView();

        DELAY_TIME = 1500;


        iv_logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_splash2));
        layout_root.setBackgroundColor(Color.parseColor("#fafafa"));
    }

    @Override
    public void setMainVideo() {
        super.setMainVideo();

        mainVideoClass = MainVideoActivity.class;
    }
}
