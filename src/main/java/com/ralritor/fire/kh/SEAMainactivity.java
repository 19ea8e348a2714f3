/*
 * Connects the base activity's platform hooks to SEASDK, FacebookManager and Google Play Games.
 * onCreate gives SEASDK a listener that stores the account in sdkName and sdkId and relays login,
 * logout and server code to Notify. Role and level hooks push the account through updateGameInfo,
 * pay opens the SEASDK shop, and activity results go to SEASDK and FacebookManager. The capture
 * overlay is reached through ndCallback, which creates gameHelper on demand and signs in before
 * opening it.
 */
package com.ralritor.fire.kh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.games.Games;
import com.mobile.fps.cmstrike.com.Notify;
import com.mobile.fps.cmstrike.com.ui.BaseMainActivity;
import com.quaveren.mellevo.baseapi.utils.L;
import com.quaveren.mellevo.baseapi.utils.ToastUtil;
import com.quaveren.csmwat.unity.sea.sdk.FacebookManager;
import com.quaveren.csmwat.unity.sea.sdk.GameHelper;
import com.quaveren.csmwat.unity.sea.sdk.GoogleGameManager;
import com.quaveren.csmwat.unity.sea.sdk.ISeaListner;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

public class SEAMainactivity extends BaseMainActivity {
	
	public String sdkName;
	
	public String sdkId;
	/**
	 * Routes onOpenCap to PlatformOpenGCaptureOverlay, which moves the work onto the UI thread.
	 */
	public GoogleGameManager.NdCallback ndCallback = new GoogleGameManager.NdCallback() {
		@Override
		public void onOpenCap() {
			SEAMainactivity.this.PlatformOpenGCaptureOverlay();
		}

	};
	public GameHelper gameHelper;
	/**
	 * Set to GoogleCapture while a sign-in started for the capture overlay is pending, and cleared
	 * to null once sign-in succeeds.
	 */
	public NextStep nextStep;

	// 定义枚举类型
	public enum NextStep {
		GoogleCapture,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is attached after init, so SDKManager callbacks arriving before then find
		// no listener and are dropped by SEASDK's null checks.
		FacebookManager.getInstance().onCreate(act);
		SEASDK.getInstance().init(act);
		SEASDK.getInstance().setOnSDKListner(new ISeaListner() {

			@Override
			public void loginSuccess(String accountName, String accountId) {
				// sdkName holds the account name and sdkId the account id from SEASDK.
				sdkName = accountName;
				sdkId = accountId;
				
				String serverCode = SDKManager.userModel.getServerCode();
				Notify.KH.serverCode(serverCode);
				
				// Reports the login one second later and reads sdkId at that moment, so a logout
				// in between makes it report an empty id.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Notify.Login.loginSuccess(sdkId, getChannelid(), "", getGameId());
					}
				}, 1000);
			}
			
			@Override
			public void loginFail() {
				Notify.Login.loginFail(1, "");
			}

			@Override
			public void logoutSuccess() {
				sdkName = sdkId = "";
				Notify.Login.loginOut(1, "");
			}

			@Override
			public void paySuccess() {
				L.d("pay success");
			}
		});
	}

	@Override
	public void onNDResume() {

	}

	@Override
	public void onNDPause() {

	}

	@Override
	public void onNDDestroy() {
		// Clears the account, and signs out of Google Games only if the capture overlay ever
		// created gameHelper.
		sdkName = sdkId = "";
		if (gameHelper != null) {
			gameHelper.signOut();
		}
	}

	@Override
	public void onNDStop() {

	}

	@Override
	public void onNDRestart() {

	}

	@Override
	public void onNDActivityResult(int requestCode, int resultCode, Intent data) {
		// Both receive every result; SEASDK acts only on its own sign-in request code.
		SEASDK.getInstance().onActivityResult(requestCode, resultCode, data);
		FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void PlatformShareND(String picaddress) {
		L.d("facebook分享" + picaddress);
		FacebookManager.getInstance().share(picaddress, new FacebookManager.FacebookShareCallback() {

			@Override
			public void success() {

			}

			@Override
			public void noSupport() {
				ToastUtil.showToast(act, "UNSUPPORT");
			}

			@Override
			public void fail() {

			}

			@Override
			public void cancel() {

			}
		});
	}

	@Override
	public void PlatformInitND() {
		Notify.Login.sdkInit();
	}

	@Override
	public void PlatformLoginND() {
		SEASDK.getInstance().signIn(act);
	}

	@Override
	public void PlatformCreateInfoND(String uid) {

	}

	@Override
	public String PlatformSdkIdND() {
		return null;
	}

	@Override
	public void PlatformRegistNotifyND(String jsonstr) {

	}

	@Override
	public void PlatformUnRegistNotifyND(String jsonstr) {

	}

	public void updateGameInfo() {
		// serverid1 and playerid1 are inherited fields, not these hooks' arguments; sdkId is null
		// before the first login and empty after logout.
		SEASDK.getInstance().updateGameInfo(serverid1, playerid1, sdkId);
	}

	@Override
	public void PlatformRoleInfoND(String sendtype, String playerid, String rolename, String rolelevel,
			String viplevel, String serverid, String servername, String laborunion) {
		updateGameInfo();
	}

	@Override
	public void PlatformPayND(String productId, String productName, String productDesc, String price,
			String buyNum, String coinNum, String currency, String rate, String extension, String regist) {
		// The product, price and currency arguments are not used; a purchase that SDKManager
		// reports as successful reaches paySuccess, which only logs.
		SEASDK.getInstance().openShop(act);
	}

	@Override
	public void PlatformLogoutND() {

	}

	@Override
	public void PlatformExitGameND() {
		// OK signs out through SEASDK and Cancel only closes the dialog; the activity is not
		// finished here.
		new AlertDialog.Builder(act).setTitle(R.string.dialog_tip).setMessage(R.string.dialog_message)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SEASDK.getInstance().signOut();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public void PlatformExitCallbackND() {

	}

	@Override
	public void PlatformLevelUpND(String rolelevel) {
		updateGameInfo();
	}

	@Override
	public void PlatformOpenZhiboND(String vip) {

	}

	@Override
	public void PlatformOpenQQND(String qqID) {

	}

	@Override
	public void PlatformOpenURLND(String url) {

	}

	public void PlatformOpenGCaptureOverlay() {
		L.d("PlatformOpenGCaptureOverlay");
		// Posts to the UI thread, so the capture callback can arrive from any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				startGoogleCaptureOverlay();
			}
		});
	}

	public void intentGoogleCaptureOverlay() {
		// Shows a toast and stops when capture is unsupported; otherwise it opens the overlay with
		// request code 777, but only if gameHelper exists and is signed in.
		if (!Games.Videos.isCaptureSupported(gameHelper.getApiClient())) {
			ToastUtil.showToast(act, " No supported");
			return;
		}else{
			if (gameHelper != null) {
				if (gameHelper.isSignedIn()) {
					Intent overlayIntent = Games.Videos.getCaptureOverlayIntent(gameHelper.getApiClient());
					act.startActivityForResult(overlayIntent, 777);
				}
			}
		}
		
	}

	public void startGoogleCaptureOverlay() {
		// There are three cases. On the first call it builds gameHelper, connects it and starts
		// sign-in, and onSignInSucceeded opens the overlay. If already signed in, it opens the
		// overlay at once. Otherwise it retries sign-in, and success opens the overlay through the
		// same listener.
		if (gameHelper == null) {

			gameHelper = new GameHelper(act, GameHelper.CLIENT_GAMES);

			gameHelper.setup(new GameHelper.GameHelperListener() {

				@Override
				public void onSignInSucceeded() {
					L.d("google login success");
					intentGoogleCaptureOverlay();
					nextStep = null;
				};

				@Override
				public void onSignInFailed() {
					L.d("google login failed");
					ToastUtil.showToast(act, "signin error");
				}
			});

			gameHelper.setConnectOnStart(true);
			gameHelper.onStart(act);
			gameHelper.beginUserInitiatedSignIn();
			nextStep = NextStep.GoogleCapture;
		} else if (gameHelper.isSignedIn()) {

			intentGoogleCaptureOverlay();

		} else {
			gameHelper.beginUserInitiatedSignIn();
			nextStep = NextStep.GoogleCapture;
		}
	}
}
