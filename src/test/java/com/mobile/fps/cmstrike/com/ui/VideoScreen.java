package com.mobile.fps.cmstrike.com.ui;

import com.mobile.fps.cmstrike.com.Waits;

/** The smallest concrete start screen over BaseMainVideo: opens Waits.NextActivity. */
public class VideoScreen extends BaseMainVideo {
    @Override
    public void setMainActivity() {
        MainActivityclass = Waits.NextActivity.class;
    }

    @Override
    public void goObbActivity() {
    }
}
