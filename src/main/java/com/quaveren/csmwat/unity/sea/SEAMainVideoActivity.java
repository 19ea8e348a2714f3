/*
 * Extends BaseMainVideo and overrides goObbActivity and setMainActivity with empty bodies.
 */
package com.quaveren.csmwat.unity.sea;

import com.mobile.fps.cmstrike.com.ui.BaseMainVideo;

public class SEAMainVideoActivity extends BaseMainVideo {
  @Override
  public void goObbActivity() {
  }

  @Override
  public void setMainActivity() {
  }
}
