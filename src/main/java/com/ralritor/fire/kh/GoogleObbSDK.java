/*
 * Leaves the current activity for next, going through ObbDownloaderActivity instead when
 * MellevoConfig.isObb is true and passing the OBB code, size and next's class name as extras.
 * Either way the caller's extras are copied onto the new intent and the caller is finished.
 */
package com.ralritor.fire.kh;

import android.app.Activity;
import android.content.Intent;

import com.mobile.fps.cmstrike.com.plus.obb.ObbDownloaderActivity;
import com.mobile.fps.cmstrike.com.utils.MellevoConfig;

public class GoogleObbSDK {

	public static void vidoe2Obb(Activity activity, Class<?> next) {
		Intent intent = null;
		// 判断是否有相应的OBB文件
		if (MellevoConfig.isObb(activity)) {
			intent = new Intent(activity, ObbDownloaderActivity.class);
			intent.putExtra(com.mobile.fps.cmstrike.com.plus.obb.GoogleObbSDK.INTENT_ISOBB, true);
			intent.putExtra(com.mobile.fps.cmstrike.com.plus.obb.GoogleObbSDK.INTENT_VERSIONCODE, MellevoConfig.obbCode(activity));
			intent.putExtra(com.mobile.fps.cmstrike.com.plus.obb.GoogleObbSDK.INTENT_OBBSIZE, MellevoConfig.obbSize(activity));
			intent.putExtra(com.mobile.fps.cmstrike.com.plus.obb.GoogleObbSDK.INTENT_NEXTACT, next.getName());
		} else {
			intent = new Intent();
			intent.setClass(activity, next);
		}
		// These are copied last, so caller extras with the same keys replace the OBB extras set
		// above.
		intent.putExtras(activity.getIntent());
		activity.startActivity(intent);
		activity.finish();
	}
}
