/*
 * Serves as the abstract Unity-hosting activity: it takes string and JSON calls from the game,
 * parses them, and forwards them, mostly on the UI thread, to abstract ND hooks that a subclass
 * implements. Lifecycle callbacks update shared static state (act, instance, isAppBack,
 * appStatus). They register the battery and connectivity receivers in onResume and unregister them
 * in onPause and onStop, and device events go back to the game through Notify. PlatformRoleInfo
 * caches role data that later calls read: level-up, alarm notifications and the reply sent from
 * onNewIntent. Most methods dereference the static act, so onCreate must have run before them.
 */
package com.mobile.fps.cmstrike.com.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.unity.GoogleUnityActivity;
import com.mobile.fps.cmstrike.com.LanyaReceiver;
import com.mobile.fps.cmstrike.com.Notify;
import com.mobile.fps.cmstrike.com.interfaces.NdCheck;
import com.mobile.fps.cmstrike.com.interfaces.UCEventInterface;
import com.mobile.fps.cmstrike.com.notify.AlarmUtil;
import com.mobile.fps.cmstrike.com.plus.ImageLoadUtil;
import com.mobile.fps.cmstrike.com.plus.WaiGuaUtil;
import com.mobile.fps.cmstrike.com.utils.NdJni;
import com.mobile.fps.cmstrike.com.utils.Restart;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.mellevo.baseapi.utils.ActivityUtil;
import com.quaveren.mellevo.baseapi.utils.FastClickUtil;
import com.quaveren.mellevo.baseapi.utils.L;
import com.quaveren.mellevo.baseapi.utils.ToastUtil;
import com.quaveren.mellevo.baseapi.windows.CheckDecorView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply every abstract ND hook. The public Platform methods here are the entry points,
 * and most of them post to act.runOnUiThread before calling the matching hook.
 */
public abstract class BaseMainActivity extends GoogleUnityActivity implements
		NdCheck {

	public abstract void PlatformRegistNotifyND(String json);

	public abstract void onNDDestroy();

	public abstract void onNDStop();

	public abstract void onNDResume();

	public abstract void onNDActivityResult(int requestCode, int resultCode,
			Intent data);

	public abstract void onNDPause();

	public abstract void PlatformInitND();

	public abstract String PlatformSdkIdND();

	public abstract void PlatformLoginND();

	public abstract void PlatformCreateInfoND(String uid);

	public abstract void PlatformLevelUpND(String rolelevel);

	public abstract void PlatformRoleInfoND(String sendtype, String playerid,
			String rolename, String rolelevel, String viplevel,
			String serverid, String servername, String laborunion);

	public abstract void PlatformPayND(String productId, String productName,
			String productDesc, String price, String buyNum, String coinNum,
			String currency, String rate, String extension, String regist);

	public abstract void PlatformExitGameND();

	public abstract void PlatformLogoutND();

	public abstract void PlatformShareND(String picaddress);

	public abstract void PlatformExitCallbackND();

	public abstract void PlatformOpenQQND(String qq);

	public abstract void PlatformOpenZhiboND(String vip);

	public abstract void onNDRestart();

	public abstract void PlatformOpenURLND(String closeflag);

	public abstract void PlatformUnRegistNotifyND(String json);

	/**
	 * PlatformRoleInfo fills these and PlatformPay fills price1. They start as empty strings,
	 * which openDJX sends as they are and which registNotify cannot parse as a player id.
	 */
	public String servername1 = "", rolename1 = "", rolelevel1 = "",
			serverid1 = "", playerid1 = "", price1 = "";
	/**
	 * PlatformPay overwrites this only when its JSON has a regist key, so a payment without one
	 * reuses the value from an earlier payment.
	 */
	public String regist = "";
	public String ext = "";
	public ProgressDialog progressDialog;
	/**
	 * Static reference to the activity, set in onCreate next to act.
	 */
	public static BaseMainActivity instance;
	public UCEventInterface ucEvent;
	private WaiGuaUtil waiGua;
	int detectionWaiguaTime = 30;

	/**
	 * onPause and onStop set this to true. onResume runs its return-from-background steps only
	 * when it is true, and then clears it.
	 */
	public static boolean isAppBack = false;// 判断游戏是否已经转入后台

	public enum AppStatus {
		unRun, Run, Back
	}

	/**
	 * Goes to Run on a return from background, to Back in onStop and to unRun in onDestroy. The
	 * first resume after launch leaves it at unRun, because isAppBack starts false.
	 */
	public static AppStatus appStatus = AppStatus.unRun;

	/**
	 * Dismisses any dialog still tracked before showing a new cancelable one, so this method keeps
	 * at most one ProgressDialog shown. The dialog is attached to the static act.
	 */
	public void showNDDialog(String title, String message) {
		if (progressDialog != null) {
			dismissNDDialog();
		}
		progressDialog = null;
		progressDialog = ProgressDialog.show(act, title, message);
		progressDialog.setCancelable(true);
	}

	/**
	 * Skips the dismiss while act is finishing. The reference is kept either way and is replaced
	 * by the next showNDDialog.
	 */
	public void dismissNDDialog() {
		if (!act.isFinishing()) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Returns true only when there is an active network and its type is Wi-Fi. A null manager or
	 * no active network gives false. The service is looked up through the static act rather than
	 * the argument, so onCreate must have set act.
	 */
	public static boolean isOnWIFI(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// 没有可用网络时不是WiFi
			result = networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		}
		return result;
	}

	public static Activity act;
	public CheckDecorView checkDecorView;

	/**
	 * Only focus gains are passed to checkDecorView; losing focus is not passed on.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && checkDecorView != null)
			checkDecorView.focus(true);
	}

	/**
	 * A relaunch with a new intent reloads caller and echo_str from that intent. It then replies
	 * at once with the role fields cached by the last PlatformRoleInfo, which are still empty
	 * strings if no role info has arrived.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		L.d("onNewIntent");
		getDJXInfo(intent);
		openDJX(playerid1, rolename1, serverid1, servername1);
	}

	/**
	 * Runs on every onResume and creates new receiver objects each time. The is*Receiver flags
	 * record that each receiver is registered so unRegistReceiver can undo it.
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
	 * state right away.
	 */
	public void registReceiver() {
		batteryintentFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);// 注册电池电量
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, batteryintentFilter);
		isBatteryReceiver = true;

		webChangeinterFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);// 网络状态
		webChangeReceiver = new WebChangeReceiver();
		registerReceiver(webChangeReceiver, webChangeinterFilter);
		isWebChangeReceiver = true;

	}

	/**
	 * The steps run in this order: the intent extras are read first, then act and instance are
	 * set, and only after that come the screen rate change, the WaiGuaUtil start and the optional
	 * PlatformInit, all of which use act.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDJXInfo(getIntent());
		act = this;
		instance = this;
		ActivityUtil.add(this);
		SystemUtil.changeScreenRate(act, getUnityPlayer());
		checkDecorView = new CheckDecorView(this, handler);
		if (checkDecorView != null) {
			checkDecorView.check();
		}
		// Packages whose name contains this substring start SDK initialisation here. Any other
		// package initialises only when PlatformInit is called later.
		if (getPackageName().contains("baidu")) {
			PlatformInit();

		}
		waiGua = new WaiGuaUtil(act, handler);
		waiGua.start();
		// ucEvent is not assigned in this class, so this hook and the other ucEvent calls run only
		// if it has been set by this point.
		if (ucEvent != null) {
			ucEvent.ucAppStart();
		}
	}

	public String PlatformSdkId() {
		return this.PlatformSdkIdND();
	}

	/**
	 * getDJXInfo sets these from the launching intent. Either one becomes null when its extra is
	 * missing, and openDJX treats that as no request.
	 */
	String caller = "";
	String echo_str = "";

	/**
	 * 获取电竞侠数据
	 * 
	 * @param intent
	 */
	public void getDJXInfo(Intent intent) {
		// If the intent is null, the call throws inside the try and is only logged, so caller and
		// echo_str keep their previous values.
		L.djx("获取电竞侠数据");
		try {
			caller = intent.getStringExtra("caller");
			echo_str = intent.getStringExtra("echo_str");
			L.djx("caller:" + caller + "||echo_str" + echo_str);
		} catch (Exception e) {
			e.printStackTrace();
			L.djx("获取电竞侠数据出错" + e.toString());
		}
	}

	/**
	 * 回传电竞侠
	 * 
	 * @param role_id
	 * @param role_name
	 * @param zone_id
	 * @param zone_name
	 */
	public void openDJX(String role_id, String role_name, String zone_id,
			String zone_name) {
		// Replies only when caller and echo_str are both non-empty. Otherwise it logs and returns,
		// so a normal launch without these extras sends nothing.
		if (caller == null || caller.equals("") || TextUtils.isEmpty(echo_str)) {
			L.djx("电竞侠数据为空" + "caller:" + caller + "||echo_str" + echo_str);
			return;
		}
		Intent intent = new Intent("userinfo.push");
		intent.setData(Uri.parse("pull://djx/userInfo"));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("caller", caller);
		// user_info carries the four role values as one JSON string, in the form
		// {"role_id":...,"role_name":...,"zone_id":...,"zone_name":...}.
		JSONObject job = new JSONObject();
		try {
			// echo_str must parse as a long. It goes back both as the long "reqts" and as the
			// original string "echo_str"; a value that doesn't parse sends nothing back.
			long reqts = Long.parseLong(echo_str);
			intent.putExtra("reqts", reqts);
			intent.putExtra("echo_str", echo_str);
			job.put("role_id", role_id);
			job.put("role_name", role_name);
			job.put("zone_id", zone_id);
			job.put("zone_name", zone_name);
			intent.putExtra("user_info", job.toString());
			L.djx("把数据回传电竞侠" + "caller" + caller + "reqts" + echo_str
					+ "user_info" + job.toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			L.djx("回传电竞侠失败" + e.toString());
		}

	}

	public void PlatFormRegen() {

		L.d("PlatFormRegen()");
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Notify.toNoRegeng();
			}
		});

	}

	/**
	 * Posts the toast to the UI thread, so code on the Unity thread can call it. The int overload
	 * below looks up the string resource first.
	 */
	public void T(final String s) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtil.showToast(getApplicationContext(), s);
			}
		});
	}

	public void T(int tid) {
		T(getString(tid));
	}

	public void PlatformGetPackageName() {
		L.d("PlatformGetPackageName()");
		Notify.toPackageName(getPackageName());
	}

	/**
	 * 重启
	 */
	public void PlatFormRestart() {

		// The restart runs on this activity's UI thread, and Restart.getInstance receives an empty
		// string.
		L.d("PlatFormRestart()");
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Restart.getInstance("").restart();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d("MainActivity.java onResume() be call");
		// This check tells a return from background apart from the first launch. Only a return
		// runs onNDResume and Notify.toOnResume.
		if (isAppBack) {
			appStatus = AppStatus.Run;
			isAppBack = false;
			// 在Activity回到前台时，才重新获取数据
			onNDResume();
			L.d("游戏恢复到前台");
			Notify.toOnResume();
		}
		// This registration pairs with unRegistReceiver in onPause, so the receivers are live only
		// while the activity is in the foreground.
		registReceiver();
		if (ucEvent != null) {
			ucEvent.ucCheck();
		}
	}

	/**
	 * 注销广播
	 */
	public void unRegistReceiver() {
		// Each receiver is unregistered in its own try, so a failure on the battery receiver still
		// lets the network receiver be removed. The flags turn the second call, from onStop after
		// onPause, into a no-op.
		try {
			if (batteryReceiver != null) {
				if (isBatteryReceiver) {
					unregisterReceiver(batteryReceiver);
					isBatteryReceiver = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (webChangeReceiver != null) {
				if (isWebChangeReceiver) {
					unregisterReceiver(webChangeReceiver);
					isWebChangeReceiver = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is set here so the next onResume takes the return path. appStatus is not
		// changed here; onStop is where it becomes Back.
		isAppBack = true;
		onNDPause();
		L.d("onPause");
		unRegistReceiver();

	}

	@Override
	protected void onDestroy() {
		L.d("onDestroy()");
		// appStatus returns to unRun before the superclass teardown and before the subclass hook.
		appStatus = AppStatus.unRun;
		super.onDestroy();
		onNDDestroy();
		if (ucEvent != null) {
			ucEvent.ucStop();
		}
		// Removes the static act from ActivityUtil. That is this activity unless a later onCreate
		// has replaced act.
		ActivityUtil.del(act);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("googlepay", "request:" + requestCode + "   data " + data);
		// Request code 10001 goes only to the superclass. Every other code goes first to
		// onNDActivityResult and then to the superclass.
		if (requestCode == 10001) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {

			onNDActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onStop() {// 程序转入后台发送的通知
		super.onStop();
		L.d("onStop()");
		// onPause has normally unregistered the receivers already, so the flags make this call a
		// no-op. The steps then report Back to the game before the subclass hook runs.
		unRegistReceiver();
		isAppBack = true;// 转入后台
		appStatus = AppStatus.Back;
		Notify.toBackground();
		onNDStop();
	}

	@Override
	protected void onRestart() {
		L.d("onRestart()");
		super.onRestart();
		onNDRestart();
	}

	/**
	 * 广播接收器
	 * 
	 * @function:监听电池的状态变化，并传给unity。在onResume添加广播，在onPause解除广播
	 */
	BatteryReceiver batteryReceiver;
	/**
	 * registReceiver rebuilds these receivers and filters each time. The two flags are the only
	 * record of whether each receiver is currently registered.
	 */
	WebChangeReceiver webChangeReceiver;
	IntentFilter batteryintentFilter;
	IntentFilter webChangeinterFilter;
	boolean isBatteryReceiver = false;
	boolean isWebChangeReceiver = false;
	String waiguaPackageNames;

	class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The level is turned into a whole percent with integer division. For example, level
			// 37 on scale 50 gives 37*100/50 = 74. A missing scale extra defaults to 100.
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

				// 电量百分比变化时才通知
				if (!lastBattery.equals((level * 100 / scale) + "")) {
					lastBattery = (level * 100 / scale) + "";
					L.d("获取到电池电量:" + lastBattery);
					Notify.toBattery(lastBattery);
				}

			}

		}

	}

	class WebChangeReceiver extends BroadcastReceiver {
		/**
		 * The states are fields, not locals, so when a lookup throws, this broadcast reuses the
		 * previous broadcast's values instead of going back to null.
		 */
		NetworkInfo.State wifiState = null;
		NetworkInfo.State mobileState = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			try {
				wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();
				mobileState = cm.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
			} catch (Exception e) {
				L.net("ConncetInfo" + e.toString());
			}

			// Codes sent to the game: "1" when only mobile is connected, "2" when only Wi-Fi is
			// connected, "0" when neither is. If both are connected, or either state is unknown,
			// nothing is sent.
			if (wifiState != null && mobileState != null
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {
				L.net("手机网络连接成功！");
				Notify.toConnect("1");

			} else if (wifiState != null && mobileState != null
					&& NetworkInfo.State.CONNECTED == wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {
				L.net("无线网络连接成功！");
				Notify.toConnect("2");
			} else if (wifiState != null && mobileState != null
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {
				L.net("手机没有任何网络...");
				Notify.toConnect("0");
			}
		}
	}

	/**
	 * The last percentage sent by BatteryReceiver, stored as text. getBattery resends it on
	 * request, and it reads "100" until the first broadcast arrives.
	 */
	private String lastBattery = "100";

	/**
	 * 返回电池的电量
	 */
	public void getBattery() {

		L.d("getBattery()");
		Notify.toBattery(lastBattery);
	}

	/**
	 * Created with the looper of the thread that builds the activity, which is the main thread. It
	 * is shared with CheckDecorView and WaiGuaUtil.
	 */
	private Handler handler = new Handler();

	/**
	 * 获取网络连接状态并通知unity
	 */
	public void getConncetInfo() {

		L.d("getConncetInfo()");
		// Uses the same code mapping as WebChangeReceiver, but the states are locals here. So when
		// either lookup throws, for example because a network type has no info, nothing is sent at
		// all.
		NetworkInfo.State wifiState = null;
		NetworkInfo.State mobileState = null;
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
		} catch (Exception e) {
			L.net("ConncetInfo" + e.toString());
		}

		if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED == mobileState) {
			L.net("手机网络连接成功！");
			Notify.toConnect("1");

		} else if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED == wifiState
				&& NetworkInfo.State.CONNECTED != mobileState) {
			L.net("无线网络连接成功！");
			Notify.toConnect("2");
		} else if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED != mobileState) {
			L.net("手机没有任何网络...");
			Notify.toConnect("0");
		}
	}

	/**
	 * 初始化SDK
	 **/
	public void PlatformInit() {
		L.d("PlatformInit()");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isInitStart is read and set only on the UI thread. Repeated calls, including the
				// one from onCreate, therefore run PlatformInitND at most once per activity
				// instance.
				if (!isInitStart) {
					isInitStart = true;
					PlatformInitND();
				}
			}
		});
	}

	boolean isInitStart = false;

	public void PlatformLogin() {
		L.d("PlatformLogin()");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformLoginND();
			}
		});
	}

	public void PlatformAccountCenter() {
		L.d("打开用户中心");
	}

	public void PlatformRoleInfo(String rolejson) {
		L.d("PlatformRoleInfo" + rolejson);
		try {
			// All eight keys are required. A missing key throws before any field is assigned, so
			// the cached role stays unchanged and neither ucEvent nor the hook is called.
			JSONObject job = new JSONObject(rolejson);
			final String sendtype = job.getString("sendtype");
			final String playerid = job.getString("playerid");
			final String rolename = job.getString("rolename");
			final String rolelevel = job.getString("rolelevel");
			final String viplevel = job.getString("viplevel");
			final String serverid = job.getString("serverid");
			final String servername = job.getString("servername");
			final String laborunion = job.getString("laborunion");
			// The cache is written on the calling thread now, while PlatformRoleInfoND runs later
			// on the UI thread.
			servername1 = servername;
			rolename1 = rolename;
			rolelevel1 = rolelevel;
			serverid1 = serverid;
			playerid1 = playerid;

			if (ucEvent != null) {
				ucEvent.ucGetRoleInfo(job.toString());
			}

			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PlatformRoleInfoND(sendtype, playerid, rolename, rolelevel,
							viplevel, serverid, servername, laborunion);

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 升级通知
	 **/
	public void PlatformLeveluoTp(final String leveljson) {
		// roleLevel is added to the cached level, not stored as a new level. With rolelevel1 "10"
		// and {"roleLevel":2}, the cache becomes "12" and that value goes to PlatformLevelUpND. If
		// rolelevel1 is still "", parseInt throws and the hook is skipped.
		L.d("PlatformLeveluoTp()" + leveljson);
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject job = new JSONObject(leveljson);
					int levelchange = job.getInt("roleLevel");
					rolelevel1 = String.valueOf(Integer
							.parseInt(rolelevel1) + levelchange);
					PlatformLevelUpND(rolelevel1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void PlatformCreateRole(final String uid) {

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformCreateInfoND(uid);
			}
		});
	}

	/**
	 * 支付接口
	 **/
	public void PlatformPay(String payjson) {
		// Every key read here except regist is required. A missing key is caught, and no payment
		// hook runs.
		L.d("PlatformPay()" + payjson);
		try {
			JSONObject product = new JSONObject(payjson);

			final String productId = product.getString("productId");
			final String productName = product.getString("productName");
			final String productDesc = product.getString("productDesc");
			final String price = product.getString("price");
			final String buyNum = product.getString("buyNum");
			final String coinNum = product.getString("coinNum");
			final String currency = product.getString("currency");
			final String rate = product.getString("rate");

			if (product.has("regist")) {
				regist = product.getString("regist");
			}
			ext = product.getString("extension");
			final String extension = product.getString("extension");
			price1 = price;
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// regist here is the field, read when the runnable runs rather than at the
					// moment this method returns.
					PlatformPayND(productId, productName, productDesc, price,
							buyNum, coinNum, currency, rate, extension, regist);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void PlatformOpenQQ(final String qq) {
		L.d("PlatformOpenQQ");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformOpenQQND(qq);
			}
		});
	}

	public void PlatformOpenZhibo(final String vip) {
		L.d("PlatformOpenZhibo()");
		// When FastClickUtil.isFastClick reports a fast click within its 2000 ms window, the call
		// is dropped. ImageLoader is initialised on the first use that needs it, before the hook
		// runs.
		if (!FastClickUtil.isFastClick(2 * 1000L)) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!ImageLoader.getInstance().isInited()) {
						ImageLoadUtil.init(getApplicationContext());
					}
					PlatformOpenZhiboND(vip);
				}
			});
		}
	}

	public void PlatformShowWindowManager(String isshow) {
		L.d("PlatformShowWindowManager()");
	}

	public void PlatformLogout() {
		L.d("登出PlatformLogout()");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformLogoutND();
			}
		});
	}

	public void PlatformExitGame() {
		L.d("PlatformExitGame()");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformExitGameND();
			}
		});
	}

	public void PlatFormLogout() {

		// This goes to PlatformExitGame, not to PlatformLogout, even though the two names differ
		// only by a capital F.
		PlatformExitGame();
	}

	/**
	 * 返回gameid
	 */
	public void PlatformGetGameid() {
		String game_id = SystemUtil.getGameid(act);
		Notify.Role.gameId(game_id);
	}

	public void PlatformExit() {
		L.d("PlatformExit()");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				exit();
			}
		});
	}

	public void exit() {
		L.d("PlatformExit()");
		// ActivityUtil is cleared first, then System.exit(0) ends the process, so callbacks such
		// as onPause and onDestroy should not be expected to run afterwards.
		ActivityUtil.clear();
		System.exit(0);

	}

	public String PlatformHttpDns(String url) {
		// Returns the URL unchanged.
		return url;

	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param bright
	 */
	public void PlatFormSetBright(final int bright) {
		L.d("PlatFormSetBright()");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window window = getWindow();
				WindowManager.LayoutParams layoutParams = window
						.getAttributes();
				// bright is on a 0–255 scale and becomes a window brightness from 0 to 1; for
				// example, 128 gives about 0.502. Only this window's attribute changes.
				layoutParams.screenBrightness = bright / 255.0F;
				// 调整亮度
				window.setAttributes(layoutParams);
			}
		});

	}

	/**
	 * 判断蓝牙连接状态
	 */
	public void PlatformIsLinkBluetoothHand() {

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reports 1 to the game when LanyaReceiver finds a linked handle, and 0 otherwise.
				boolean linkstatus = LanyaReceiver
						.IsLinkBluetoothHandle(getApplicationContext());
				int status = 0;
				if (linkstatus) {
					status = 1;
				}
				Notify.toIsLinkBluetoothHand(status);

			}
		});
	}

	/**
	 * 获取蓝牙名称
	 */
	public void PlatformGetBluetoothName() {
		L.d("PlatformGetBluetoothName");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String bluetoothName = LanyaReceiver
						.getBluetoothName(getApplicationContext());
				Notify.toBluetoothName(bluetoothName);

			}
		});

	}

	public void PlatformShare(final String picaddress) {
		L.d("PlatformShare(" + picaddress + ")");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformShareND(picaddress);
			}
		});

	}

	/**
	 * 退出sdk回调
	 **/
	public void PlatformExitCallback() {
		L.d("PlatformExitCallback()");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformExitCallbackND();
			}
		});
	}

	public void PlatformOpenNormalWeb(final String url) {

		L.d("PlatformOpenNormalWeb()" + url);
		// Uses the same two-second fast-click guard as PlatformOpenZhibo, then opens the parsed
		// URI with ACTION_VIEW.
		if (!FastClickUtil.isFastClick(2 * 1000L)) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					act.startActivity(intent);
				}
			});
		}
	}

	public void PlatformRegistNotify(String json) {

		L.d("PlatformRegistNotify");
		PlatformRegistNotifyND(json);
	}

	public void registNotify(String json, String className) {

		L.d("PlatformRegistNotify=" + json + "--className" + className);
		// A null or empty json does nothing. Missing keys default to 0 for gameId, "" for name and
		// 0 for time.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				int gameId = 0;
				if (jsonObject.has("gameId")) {
					gameId = jsonObject.getInt("gameId");
				}
				String name = "";
				if (jsonObject.has("name")) {
					name = jsonObject.getString("name");
				}
				long time = 0;
				if (jsonObject.has("time")) {
					time = jsonObject.getLong("time");
				}

				// This needs playerid1 to hold a decimal int stored by an earlier
				// PlatformRoleInfo. Until then it is "", and no notification is set.
				int playerid = Integer.parseInt(playerid1);
				AlarmUtil
						.registNotify(act, className, playerid, gameId, name, time);

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public void PlatformUnRegistNotify(String json) {

		L.d("PlatformUnRegistNotify");
		PlatformUnRegistNotifyND(json);
	}

	public void unregistNotify(String json, String className) {

		// Only gameId is read from the JSON; cancelling needs neither name nor time.
		L.d("PlatformUnRegistNotify=" + json + "--className" + className);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				int gameId = 0;
				if (jsonObject.has("gameId")) {
					gameId = jsonObject.getInt("gameId");
				}

				// This has the same precondition as registNotify: playerid1 must parse as an int,
				// or nothing is cancelled.
				int playerid = Integer.parseInt(playerid1);

				AlarmUtil.unregistNotify(act, className, playerid, gameId);

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * login123, uiexit, ui_writefile and ui_init each take a View, the signature Android requires
	 * for methods named in android:onClick.
	 */
	public void login123(View v) {
		this.PlatformLogin();
	}

	public void uiexit(View v) {
		this.PlatformExit();
	}

	public void ui_writefile(View v) {
		// Reads at most 1024 bytes of file_out.txt from app storage with a single read, decodes
		// the buffer as UTF-8 and logs it. The try-with-resources closes the stream.
		try (FileInputStream fis = this.openFileInput("file_out.txt")) {
			byte[] buffer = new byte[1024];
			fis.read(buffer);
			String text = new String(buffer, "UTF-8");
			Log.e("Unity", text);
		} catch (Exception ex) {
			Log.e("Unity", ex.toString());
		}
	}

	public void ui_init(View v) {
		this.PlatformInit();
	}

	public String getChannelid() {
		return SystemUtil.getChannelid(act);
	}

	public String getGameId() {
		return SystemUtil.getGameid(act);
	}

	/**
	 * Each of these NdCheck getters passes the package name and its single argument to NdJni.get.
	 * They differ only in the parameter name.
	 */
	@Override
	public String PlatFormGetName(String name) {
		return NdJni.get(this.getPackageName(), name);
	}

	@Override
	public String PlatFormGetPhone(String phone) {
		return NdJni.get(this.getPackageName(), phone);
	}

	@Override
	public String PlatFormGetCpu(String cpu) {
		return NdJni.get(this.getPackageName(), cpu);
	}

	@Override
	public String PlatFormGetSSD(String ssd) {
		return NdJni.get(this.getPackageName(), ssd);
	}

	@Override
	public String PlatFormGetPay(String pay) {
		return NdJni.get(this.getPackageName(), pay);
	}

	@Override
	public String PlatFormGetBoss(String boss) {
		return NdJni.get(this.getPackageName(), boss);
	}

	@Override
	public String PlatFormGetATM(String atm) {
		return NdJni.get(this.getPackageName(), atm);
	}

	@Override
	public String PlatFormGetLog(String log) {
		return NdJni.get(this.getPackageName(), log);
	}

	@Override
	public String PlatFormGetAndroid(String android) {
		return NdJni.get(this.getPackageName(), android);
	}

	@Override
	public String PlatFormGetIos(String ios) {
		return NdJni.get(this.getPackageName(), ios);
	}

	@Override
	public String PlatFormGetSymbian(String symbian) {
		return NdJni.get(this.getPackageName(), symbian);
	}

	@Override
	public String PlatFormGetStart(String start) {
		return NdJni.get(this.getPackageName(), start);
	}

	@Override
	public String PlatFormGetAPI(String api) {
		return NdJni.get(this.getPackageName(), api);
	}

	@Override
	public String PlatFormGetPlus(String plus) {
		return NdJni.get(this.getPackageName(), plus);
	}

	@Override
	public String PlatFormGetUpdate(String update) {
		return NdJni.get(this.getPackageName(), update);
	}

}
