/*
 * Drives Google Play Games sign-in, achievements, leaderboards and the video-capture overlay
 * through a GameHelper held by a lazily made singleton. oncreate must run first: it stores the
 * activity, builds the helper with a sign-in listener and starts it. DoGoogleThing and
 * startCaptureOver act at once when signed in; otherwise they record the action in nextStep and
 * begin sign-in, and the listener's onSignInSucceeded performs that step. The activity's
 * onActivityResult must forward to this class's onActivityResult so the helper sees sign-in
 * results. Outcomes go to the googleGameLoginCallback and NdCallback fields.
 */
package com.quaveren.csmwat.unity.sea.sdk;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.quaveren.mellevo.baseapi.utils.L;
import com.quaveren.mellevo.baseapi.utils.ToastUtil;

public class GoogleGameManager {

    static private GoogleGameManager instance;


    /**
     * Written by Login, DoGoogleThing and startCaptureOver and read by the sign-in listener, whose
     * switch has no branch for NONE or GIVE_GIFT.
     */
    NextStep nextStep;
    /**
     * 登陆回调
     */
    googleGameLoginCallback callback;


    //谷歌的相关
    public GameHelper googleGame_mHelper;
    public Activity act;

    private static String TAG = "UgameSDK";

    /**
     * Static flag set by Login and cleared by Logout, whatever the actual sign-in outcome.
     */
    public static boolean isGoogleLogin = false;

    public static GoogleGameManager getInstance() {

        if (instance == null) {
            instance = new GoogleGameManager();
        }
        return instance;
    }

    /**
     * Steps that can wait for sign-in, stored in nextStep.
     */
    public enum NextStep {
        NONE, LOGIN, OpenAchievement, OpenLeadboard, GIVE_GIFT, OpenGCapture
    }

    public void oncreate(Activity activity) {
        this.act = activity;
        //一个用于提供google的Api的工具，这里使用的是1:游戏的Api
        googleGame_mHelper = new GameHelper(act, GameHelper.CLIENT_GAMES);

        // 啟用除錯記錄
        googleGame_mHelper.enableDebugLog(true);

        // 登入結果的監聽
        GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {

            @Override
            public void onSignInSucceeded() {
                // 處理成功登入
                String playerId = "";
                try {
                    // If the player id can't be read, the callback hears onLoginFail whatever
                    // nextStep is.
                    playerId = Games.Players.getCurrentPlayerId(googleGame_mHelper.getApiClient());

                } catch (Exception e) {
                    e.printStackTrace();
                    L.ug("谷歌游戏圈登陆失败");
                    if (callback != null)
                        callback.onLoginFail();
                    return;
                }
                L.ug("谷歌游戏圈登陆成功:gameid:" + playerId);
                // nextStep is cleared only in the OpenGCapture case with an ndCallback, so any
                // other step repeats on a later successful sign-in.
                if (nextStep != null) {
                    switch (nextStep) {
                        case OpenAchievement:
                            OpenAchievements();
                            break;
                        case OpenLeadboard:
                            OpenLeaderboard();
                            break;

                        // Only a sign-in that Login started reports the player id to the callback.
                        case LOGIN:
                            if (callback != null)
                                callback.onLoginSuccess(playerId);
                            break;
                        case OpenGCapture:
                            L.d("onSignInSucceeded:OpenGCapture=" + callback);
                            // Without ndCallback nothing happens, and nextStep stays
                            // OpenGCapture.
                            if (ndCallback != null) {
                                ndCallback.onOpenCap();
                                nextStep = null;
                            }
                            break;
                    }
                }
            }

            @Override
            public void onSignInFailed() {
                // 處理登入失敗
                L.ug("谷歌游戏圈登陆失败");
                // Only a failed Login() is reported; the other steps' sign-in failures are not.
                if (callback != null && nextStep == NextStep.LOGIN)
                    callback.onLoginFail();
            }
        };

        //执行设置
        googleGame_mHelper.setup(listener);
        googleGame_mHelper.setConnectOnStart(false);
        googleGame_mHelper.onStart(act);

    }

    /**
     * Told through onOpenCap when a sign-in started by startCaptureOver succeeds; startCaptureOver
     * replaces it only with a non-null argument.
     */
    public NdCallback ndCallback;

    public void setNdCallback(NdCallback ndCallback) {
        this.ndCallback = ndCallback;
    }

    public void setCallback(googleGameLoginCallback callback) {
        this.callback = callback;
    }

    /**
     * 执行登陆
     */
    public void Login() {
        L.ug("开始谷歌登录");
        // Recorded before sign-in starts so the listener routes success to onLoginSuccess and
        // failure to onLoginFail.
        nextStep = NextStep.LOGIN;

        isGoogleLogin = true;

        googleGame_mHelper.beginUserInitiatedSignIn();
    }


    /**
     * 获得从其他Activity返回的结果
     */
    public void onActivityResult(int request, int response, Intent data) {
        L.ug("onActivityResult" + request);
        //调用GoogleHelper的onActivityResult回调
        googleGame_mHelper.onActivityResult(request, response, data);
    }


    /**
     * 谷歌的主要功能实现
     */
    public void DoGoogleThing(NextStep ns) {
        // When signed in, only OpenAchievement and OpenLeadboard act and other steps do nothing;
        // when not, any step is stored and sign-in begins.
        if (googleGame_mHelper.isSignedIn()) {
            L.ug("DoGoogleThing--isConnecting");

            switch (ns) {
                case OpenAchievement:
                    OpenAchievements();
                    break;
                case OpenLeadboard:
                    OpenLeaderboard();
                    break;

            }
        } else {
            L.ug("DoGoogleThing--NOTConnect");

            // A sign-in failure during a non-login step is not reported as a login failure (see
            // onSignInFailed).
            nextStep = ns;
            googleGame_mHelper.beginUserInitiatedSignIn();
        }
    }


    /**
     * 打开成就界面
     */
    public void OpenAchievements() {
        try {
            // Does nothing when Play services is unavailable; exceptions from the Games call are
            // printed and swallowed.
            if (GoogleUtil.isGooglePlayServicesAvailable(act)) {
                L.ug("打开成就页面");
                // Opened with request code 9003, which comes back through the activity's
                // onActivityResult.
                act.startActivityForResult(Games.Achievements.getAchievementsIntent(googleGame_mHelper.getApiClient()), 9003);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 录像
     */

    public void startCaptureOver(NdCallback ndCallback) {
        try {
            // When signed in, opens the overlay, or toasts when capture is unsupported. Otherwise
            // starts sign-in and records OpenGCapture so the listener can call ndCallback.
            if (googleGame_mHelper.isSignedIn()) {
                if (!Games.Videos.isCaptureSupported(googleGame_mHelper.getApiClient())) {
                    ToastUtil.showToast(act, " No supported");

                    L.d("PlatformOpenGCaptureOverlay-No supported");
                } else {
                    act.startActivityForResult(Games.Videos.getCaptureOverlayIntent(googleGame_mHelper.getApiClient()), 777);
                }
            } else {
                googleGame_mHelper.beginUserInitiatedSignIn();
                nextStep = NextStep.OpenGCapture;
                // A null argument keeps whatever NdCallback was set before.
                if (ndCallback != null) setNdCallback(ndCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //排行榜ID
    public String Leaderboareid;

    /**
     * Must be called before OpenLeaderboard: the field starts null and OpenLeaderboard calls
     * equals on it outside its try.
     */
    public void setLeaderboardid(String leaderboardId) {
        this.Leaderboareid = leaderboardId;
    }


    /**
     * 打开排行榜
     */
    public void OpenLeaderboard() {
        if (!Leaderboareid.equals("")) {
            L.ug("打开排行榜");
            try {
                // Opens the list of all leaderboards; Leaderboareid only gates this by being
                // non-empty.
                act.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleGame_mHelper.getApiClient()), 9004);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            L.ug("谷歌排行榜ID为空");
        }
    }


    /**
     * 刷新/上传排行榜分数
     */
    public void updateLoaderboardScore(long score) {
        L.ug("updateLoaderboardScore" + score);
        try {
            // When not signed in, the score is dropped with no retry or sign-in.
            if (googleGame_mHelper.isSignedIn()) {
                Games.Leaderboards.submitScore(googleGame_mHelper.getApiClient(), Leaderboareid, score);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 达成成就
     */
    public void unlockAchievements(String achievementId) {

        try {
            // Likewise dropped when not signed in.
            if (googleGame_mHelper.isSignedIn()) {
                Games.Achievements.unlock(googleGame_mHelper.getApiClient(), achievementId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 执行注销
     */
    public void Logout() {
        // Cleared even when no player is signed in.
        isGoogleLogin = false;
        if (googleGame_mHelper.isSignedIn()) {
            L.ug("Logouttrue");
            googleGame_mHelper.signOut();
        } else L.ug("Logoutfalse");

    }

    /**
     * Called once sign-in finishes for a capture request made while signed out.
     */
    public interface NdCallback {
        void onOpenCap();
    }
}
