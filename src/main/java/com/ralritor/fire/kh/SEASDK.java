/*
 * A singleton, created on first use, that wraps SDKManager sign-in, sign-out, shop and game-info
 * calls and forwards results to one ISeaListner. init registers the sign-out and purchase
 * callbacks. Sign-in results come back through onActivityResult, which reads the account from
 * SDKManager.userModel. Callbacks that arrive while no listener is set are dropped.
 */
package com.ralritor.fire.kh;

import android.app.Activity;
import android.content.Intent;

import com.quaveren.mellevo.baseapi.utils.L;
import com.quaveren.csmwat.unity.sea.sdk.ISeaListner;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

public class SEASDK {
	static SEASDK instance;
	ISeaListner listner;
	/**
	 * These are the request codes passed to SDKManager; onActivityResult checks only CODE_SIGN_IN.
	 */
	public static int CODE_SIGN_IN = 1;
	public static int CODE_PAY = 2;

	public static SEASDK getInstance() {
		if (instance == null) {
			instance = new SEASDK();
		}
		return instance;
	}

	/**
	 * Replaces any earlier listener; only one is held.
	 */
	public void setOnSDKListner(ISeaListner listner) {
		this.listner = listner;
	}

	public void init(Activity context) {

		SDKManager.initStartSDK(context);

		SDKManager.setOnSignOutCallBack(new SDKManager.onSignOutCallBack() {
			@Override
			public void onSignout() {
				if (listner != null)
					listner.logoutSuccess();
			}
		});

		SDKManager.setDidPurchaseSuccessfully(new SDKManager.DidPurchaseSuccessfully() {
			@Override
			public void onDidPurchaseSuccessfully() {

				if (listner != null)
					listner.paySuccess();
			}
		});
	}

	public void signIn(Activity context) {
		// The outcome arrives later in onActivityResult under CODE_SIGN_IN, forwarded by the
		// activity.
		SDKManager.SignIn(context, CODE_SIGN_IN);
	}

	public void signOut() {
		SDKManager.Signout();
	}

	public void updateGameInfo(String severId, String playerId, String accountId) {

		L.d(" kr =" + severId + "_" + playerId + "_" + accountId + System.currentTimeMillis());

		// For example, severId 3, playerId 42 and accountId abc send "3,42,abc".
		SDKManager.updateGameInfo(severId, "" +  severId + "," + playerId + "," + accountId);
	}

	// 打开商店界面
	public void openShop(Activity context) {
		SDKManager.openShop(context, CODE_PAY);
	}

	// 关闭商店界面
	public void closeShop() {
		SDKManager.closeShop();

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Other request codes are ignored; for sign-in, any result other than RESULT_OK counts as
		// a failure.
		if (requestCode == CODE_SIGN_IN) {
			if (resultCode == Activity.RESULT_OK) {

				// The listener gets the account name and the account id.
				String accountName = SDKManager.userModel.getAccountName();

				String accountId = SDKManager.userModel.getAccountId();
				if (listner != null)
					listner.loginSuccess(accountName, accountId);

			} else {
				if (listner != null)
					listner.loginFail();
			}
		}

	}

}
