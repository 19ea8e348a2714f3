package com.dorbetor.intecom.vtc.global.enums;

import com.dorbetor.intecom.vtc.global.config.AppFlags;

/**
 * Activity types sent as activityType to app/activity.
 */
public enum TypeActionHitActivity {
	TYPE_ACTION_OTHER;

	public int getValuesTypeAction() {
		return AppFlags.otherActionType;
	}
}
