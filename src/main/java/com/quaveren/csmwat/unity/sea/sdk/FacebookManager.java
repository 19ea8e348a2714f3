/*
 * Wraps the Facebook SDK for one activity: login results, link and photo sharing, and app invites,
 * with outcomes sent to caller-set FacebookLoginCallback and FacebookShareCallback objects.
 * Callers use the lazily made instance from getInstance. onCreate must run first, in the
 * activity's onCreate: it stores the activity, builds the ShareDialog and a CallbackManager,
 * initialises the SDK and registers logincallback and sharecallback on that one manager. The
 * activity's onActivityResult must then forward to this class's onActivityResult, since only the
 * CallbackManager turns returning results into those callbacks.
 */
package com.quaveren.csmwat.unity.sea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.quaveren.mellevo.baseapi.utils.ImageUtil;

public class FacebookManager {

    public static FacebookManager instance;

    /**
     * Told of login outcomes by logincallback; it may stay null, which each call checks.
     */
    public FacebookLoginCallback facebookLoginCallback;

    public FacebookShareCallback facebookCallback;

    /**
     * Null until onCreate, so onActivityResult ignores results that arrive before it.
     */
    public CallbackManager callbackManager;

    public ShareDialog shareDialog;

    /**
     * Rebinds to another activity; the new ShareDialog gets no callback registration, which only
     * onCreate makes.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        shareDialog = new ShareDialog(activity);
    }

    public void invite(String appLinkUrl, String previewImageUrl) {
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(activity, content);
        }
    }

    /**
     * Goes through shareDialog, so outcomes reach sharecallback when onCreate registered it;
     * otherwise only a short toast appears.
     */
    public void ShareUrl(String title, String description, String link) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setContentUrl(Uri.parse(link)).build();
            shareDialog.show(linkContent);
        } else {
            Toast.makeText(activity, "111", Toast.LENGTH_SHORT).show();
        }
    }


    public static FacebookManager getInstance() {

        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }


    public void setFacebookLoginCallback(FacebookLoginCallback facebookLoginCallback) {
        this.facebookLoginCallback = facebookLoginCallback;
    }


    public void setFacebookShareCallback(FacebookShareCallback facebookCallback) {
        this.facebookCallback = facebookCallback;
    }

    /**
     * activity 创建后,要在activity 的 onCreate 里面 调用这个方法初始化 fb 对象
     */
    public void onCreate(Activity ctx) {
        activity = ctx;
        shareDialog = new ShareDialog(ctx);
        callbackManager = CallbackManager.Factory.create();

        // Initialises the SDK before LoginManager.getInstance() is used below.
        FacebookSdk.sdkInitialize(ctx);

        // Login and share both register on the same CallbackManager, so one onActivityResult
        // forward serves both.
        LoginManager.getInstance().registerCallback(callbackManager, logincallback);
        shareDialog.registerCallback(callbackManager, sharecallback);

    }


    /**
     * 将这个方法 写在 activity 的 onActivityResult 里面,跳转回来后才会登录成功/失败
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    FacebookCallback logincallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            // Success passes the access token's user id and token string; error drops the
            // exception and calls fail(); noSupport is never used here.
            if (facebookLoginCallback != null)
                facebookLoginCallback.success(result.getAccessToken().getUserId(), result.getAccessToken().getToken());
        }

        @Override
        public void onCancel() {
            if (facebookLoginCallback != null) facebookLoginCallback.cancel();
        }

        @Override
        public void onError(FacebookException error) {
            if (facebookLoginCallback != null) facebookLoginCallback.fail();

        }
    };

    /**
     * Logs each share outcome, then forwards it to facebookCallback if one is set.
     */
    FacebookCallback sharecallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("unity", "facebook share success");
            if (facebookCallback != null) facebookCallback.success();

        }

        @Override
        public void onCancel() {
            Log.d("unity", "facebook share onCancel");
            if (facebookCallback != null) facebookCallback.cancel();
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("unity", "facebook share onError");
            if (facebookCallback != null) facebookCallback.fail();

        }
    };

    /**
     * 检测 facebook 功能 是否可用
     */
    public boolean checkIsSupport() {
        // Being able to show a link share is taken as Facebook being usable; when it can't, a
        // toast appears and false returns.
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            Toast.makeText(activity, "PLEASE MAKE SURE THAT FACEBOOK IS INSTALLED.", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Set by onCreate or setActivity; toasts and dialogs need one of them first.
     */
    public Activity activity;

    /**
     * facebook不可用,则 toast 提示
     */
    public void toastNoSupport() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "no support", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 执行分享
     *
     * @param file     文件路径
     * @param callback 请用 new FacebookManager.FacebookShareCallback() 来实现结果回調
     */
    public void share(String file, FacebookShareCallback callback) {

        try {
            this.facebookCallback = callback;
            setFacebookShareCallback(callback);

            // Both link and photo sharing must be available; checkIsSupport runs first and, by
            // short-circuit, skips the photo check when it fails.
            boolean isSupport = checkIsSupport() && ShareDialog.canShow(SharePhotoContent.class);
            if (!isSupport) {
                // On no support the caller gets noSupport(), not fail(). When not even a link can be
                // shared, two toasts appear, this one and the one from checkIsSupport().
                callback.noSupport();
                toastNoSupport();
                return;
            }

            // Any failure reading the file or building the content is caught below and reported as
            // fail().
            Bitmap bit = ImageUtil.readBitMap(file);
            SharePhoto photo =
                    new SharePhoto.Builder()
                            .setBitmap(bit).build();

            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            shareDialog.show(content);
        } catch (Exception e) {
            e.printStackTrace();
            // A null callback ends up here too, from the noSupport() call above, and is then
            // skipped.
            if (callback != null) callback.fail();
        }

    }

    public void login() {
        checkIsSupport();
    }


    public interface FacebookLoginCallback {


        public void success(String userId, String token);

        public void cancel();

        public void fail();

        public void noSupport();


    }


    /**
     * share() calls noSupport when photo sharing is unavailable and fail on exceptions; the SDK
     * outcomes reach success, cancel and fail through sharecallback.
     */
    public interface FacebookShareCallback {


        public void success();

        public void cancel();

        public void fail();

        public void noSupport();


    }


}
