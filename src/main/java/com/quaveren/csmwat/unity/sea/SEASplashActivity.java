/*
 * Extends BaseSplashActivity; setSplashView and setMainVideo are overridden with empty bodies.
 */
package com.quaveren.csmwat.unity.sea;

import com.mobile.fps.cmstrike.com.ui.BaseSplashActivity;

public class SEASplashActivity extends BaseSplashActivity {
  @Override
  public void setSplashView() {
  }

  @Override
  public void setMainVideo() {
  }
}
