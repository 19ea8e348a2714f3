/*
 * Makes MainActivity the destination and sends it through GoogleObbSDK.vidoe2Obb, which may first
 * show the OBB downloader.
 */
package com.ralritor.fire.kh;

import com.quaveren.csmwat.unity.sea.SEAMainVideoActivity;

public class MainVideoActivity extends SEAMainVideoActivity {
	@Override
	public void setMainActivity() {
		super.setMainActivity();
		MainActivityclass = MainActivity.class;
	}

	@Override
	public void goObbActivity() {
		GoogleObbSDK.vidoe2Obb(this, MainActivityclass);
		finish();
	}
}
