package com.dorbetor.intecom.vtc.global.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dorbetor.intecom.vtc.global.nofication.GcmIntentService;

/**
 * Receives a push message and hands it to GcmIntentService, holding a wake lock until it is handled.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
	}
}
