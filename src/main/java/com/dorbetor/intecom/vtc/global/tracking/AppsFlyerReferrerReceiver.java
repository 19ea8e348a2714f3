/*
 * Receives broadcasts and recognises only the Play Store install-referrer action. A matching
 * intent is accepted but not processed, and any exception is printed.
 */
package com.dorbetor.intecom.vtc.global.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppsFlyerReferrerReceiver extends BroadcastReceiver {

	private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent != null){
			try {
				String action = intent.getAction();
				if (action.equals(INSTALL_REFERRER)){
					// The referrer is not processed here
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
