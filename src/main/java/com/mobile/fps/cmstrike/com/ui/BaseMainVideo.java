/*
 * An abstract startup activity that may play an intro video while it runs a forced update check
 * and then a DLL hot-update check and download, and ends by opening the main activity or the OBB
 * step. onResume calls startForcfeUpdate. Its callback calls startCheck when no forced update is
 * needed or the update is cancelled. ReGengDll's callback then either starts a DownFileThread or
 * leads to toMainAct. The video completion listener, the update callbacks and two Handlers all
 * share the flags isVideoOk, isAllCheckBool, isToMainActivty, isDownload and isUpdata, and these
 * decide whether the end of the video shows the download layout or moves on. Subclasses must set
 * MainActivityclass in setMainActivity and implement goObbActivity.
 */
package com.mobile.fps.cmstrike.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import mellevo.quaveren.com.nd_baseapi.en.R;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.mobile.fps.cmstrike.com.updata.DownFileThread;
import com.mobile.fps.cmstrike.com.updata.ForceUpdate;
import com.mobile.fps.cmstrike.com.updata.ReGengDll;
import com.mobile.fps.cmstrike.com.utils.MellevoConfig;
import com.mobile.fps.cmstrike.com.utils.DialogUtil;
import com.mobile.fps.cmstrike.com.utils.DllUtils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;
import com.quaveren.mellevo.baseapi.ui.BaseNDActivity;
import com.quaveren.mellevo.baseapi.utils.L;

public abstract class BaseMainVideo extends BaseNDActivity {

    /**
     * Message codes for nextHander; any other code, such as the 100 sent after a finished
     * download, falls to default and calls toMainAct.
     */
    public static final int CHANGE_VIEW = 1;
    public static final int START_DOWNLOAD = 3;
    public static final int TO_MAIN = 4;

    public Activity act;

    public ImageView iv_loading;
    public TextView tv_status;
    public VideoView vv_player;
    public LinearLayout layout_dll;

    public boolean isVideoOk = false;
    public boolean isAllCheckBool = false;
    public boolean isToMainActivty = true;
    public boolean isDownLoadOk = false;


    public Class<?> MainActivityclass; //主界面

    /**
     * Points to the most recently created instance; the retry dialogs in the callbacks use it as
     * their context.
     */
    public static BaseMainVideo instance;

    /**
     * Starts true, so a video that ends while the forced check is still pending shows the download
     * view and does not leave.
     */
    public boolean isForceUpdate = true; //强制热更新

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume calls DllUtils.del and reruns the forced check, so returning to this
        // activity starts the whole check chain again.
        DllUtils.del(this);
        startForcfeUpdate();
    }

    //强制热更新调用回调
    public ForceUpdate.updatecallback updataCallback = new ForceUpdate.updatecallback() {
        @Override
        public void updateFail() {
            L.d("强制热更新--失败");
            isForceUpdate = false;
            // 提示对话框：强制热更新失败消息，是否重试。
            try {
                // Retry calls startForcfeUpdate, which sets isAllCheckBool to true again before
                // the check reruns.
                new DialogUtil().buildRetry(instance, ResUtil.getString(BaseMainVideo.this, MellevoApi.UPDATE.QG_ERROR), new DialogUtil.RetryCallback() {
                    @Override
                    public void retry() {
                        startForcfeUpdate();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateCancel() {
            L.d("强制热更新--取消");
            isForceUpdate = false;
            // Cancelling and not needing an update both move on to the DLL check.
            startCheck();
        }

        @Override
        public void NoNeedUpdate() {
            isForceUpdate = false;
            //不需要强制热更新，直接检测DLL热更新
            startCheck();
            L.d("不需要··强制热更新");
        }

        @Override
        public void needUpdate() {
            // needUpdate leaves isForceUpdate true, so the end of the video only switches to the
            // download view.
            L.d("需要··强制热更新");
        }
    };

    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            isVideoOk = true;
            // Trace: if the video ends while the check is running, CHANGE_VIEW is sent; only when
            // isForceUpdate and isAllCheckBool are false and isToMainActivty is true is TO_MAIN
            // sent.
            if (isForceUpdate || isAllCheckBool || !isToMainActivty) {
                nextHander.sendEmptyMessage(CHANGE_VIEW);
                return;
            } else {
                if (isAllCheckBool) {
                    return;
                } else {
                    nextHander.sendEmptyMessage(TO_MAIN);
                }
            }
        }
    };


    /**
     * True while a DownFileThread started by the updata callback or by a retry is running.
     */
    boolean isDownload = false;


    public abstract void setMainActivity(); //设置主界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        act = this;
        //如果已经启动，则直接结束
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (BaseMainActivity.instance != null) {
                finish();
                return;
            }
        } else {
            if (!isTaskRoot()) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_main_video);
        // Must run here, because toMainAct starts MainActivityclass.
        setMainActivity();

        ImageView load = (ImageView) findViewById(R.id.iv_icon);
        if (load != null) {//设置加载图标，失败则隐藏
            try {
                load.setImageResource(ResUtil.getResByType(context, "mipmap", MellevoApi.APP_LOADING));
            } catch (Exception e) {
                e.printStackTrace();
                load.setVisibility(View.GONE);
            }
        }
        iv_loading = (ImageView) findViewById(R.id.iv_show);
        tv_status = (TextView) findViewById(R.id.tv_status);
        layout_dll = (LinearLayout) findViewById(R.id.layout_dll);
        vv_player = (VideoView) findViewById(R.id.videoView1);


        vv_player.setOnCompletionListener(onCompletionListener);
        if (isShowVideo() && ResUtil.hasVideo(this)) {
            vv_player.setVideoPath("android.resource://" + this.getPackageName() + "/" + ResUtil.getVideo(this));
            vv_player.start();
            isVideoOk = false;
        } else {//不播放视频
            isVideoOk = true;
            // Without a video, the initial values (isAllCheckBool false, isUpdata true) lead to
            // CHANGE_VIEW unless the callbacks have already changed them.
            if (isAllCheckBool) {//检测中，显示下载界面
                nextHander.sendEmptyMessage(CHANGE_VIEW);
            } else {
                if (!isUpdata) {//无需热更新，进入主页
                    nextHander.sendEmptyMessage(TO_MAIN);
                } else {
                    nextHander.sendEmptyMessage(CHANGE_VIEW);
                }
            }
        }
    }

    public abstract void goObbActivity();

    /**
     * Starts true so that the no-video path in onCreate shows the download view; noUpdata clears
     * it only while the video is still playing.
     */
    public boolean isUpdata = true;

    public ReGengDll.ReGengCheckBack regengCallback = new ReGengDll.ReGengCheckBack() {
        @Override
        public void updata(String url, String path, String md5Str, int version) {
            // The URL, path, md5 and version are stored so that the DONE check and the retry
            // dialog can reuse them.
            L.rg("檢測到熱更，需要下載");
            isUpdata = true;
            newUrl = url;
            newPath = path;
            newMd5 = md5Str;
            newVersion = version;
            // isDownload is cleared when the download ends (-2 or -1), which stops a repeated
            // callback from starting a second thread.
            if (isDownload) { //下載中，則不重複执行
                L.rg("出现重复线程，避免重複下載");
            } else {
                isAllCheckBool = false;
                startDownloadDll();
                isDownload = true;
            }

        }

        @Override
        public void noUpdata() {
            L.rg("未檢測到熱更，不需要下載");
            isToMainActivty = true;
            // If the video has already ended, it goes straight on; otherwise clearing the flags
            // lets onCompletion send TO_MAIN.
            if (isVideoOk) {
                toMainAct();
            } else {
                isUpdata = false;
                isAllCheckBool = false;
            }
        }

        @Override
        public void error() {
            L.rg("熱更檢測失敗，提示錯誤并重試");
            // Uses the download-failure path, so the same retry dialog appears; with no URL or
            // path stored yet, retry reruns startCheck. Setting isToMainActivty to false makes
            // toMainAct do nothing.
            updateHandler.sendEmptyMessage(DownFileThread.FAILED);
            isToMainActivty = false;
        }
    };


    /**
     * Swaps the video for the download layout; both null checks allow for a layout without these
     * views.
     */
    public void changeViewDownload() {
        if (layout_dll != null) {
            layout_dll.setVisibility(View.VISIBLE);
        }
        if (vv_player != null) {
            vv_player.setVisibility(View.GONE);
        }
    }

    public void startForcfeUpdate() {
        // Set before the check so that onCompletion shows the download view while the check runs.
        isAllCheckBool = true;
        ForceUpdate.getInstance().init(this, false, SystemUtil.getChannelid(this), updataCallback);
        // Uses R.drawable.am and, if it is missing, looks up "am" by name; any failure, including
        // a drawable that is not an AnimationDrawable, only leaves the icon without animation.
        int id = R.drawable.am;
        try {
            try {
                iv_loading.setImageResource(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                id = ResUtil.getResByType(act, "drawable", "am");
                iv_loading.setImageResource(id);
            }
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getDrawable();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCheck() { //开始热更
        // Only the constructor runs here; the results arrive through regengCallback.
        new ReGengDll(this, regengCallback);
    }

    public String newUrl;
    public String newPath;
    public String newMd5;
    public int newVersion;

    public void startDownloadDll() { //開始下載DLL
        L.download("startDownload()");
        isAllCheckBool = true;
        // Uses the newUrl and newPath from the latest updata callback; DllUtils.delOld runs before
        // the thread starts, and the thread reports back through updateHandler.
        DownFileThread down = new DownFileThread(updateHandler, newUrl, newPath);
        DllUtils.delOld(this);
        new Thread(down).start();
    }


    /**
     * Handles DownFileThread messages on the main thread; any code other than DONE or FAILED is
     * shown as percent progress, so 42 displays "42%".
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownFileThread.DONE:
                    // Uses the version and md5 from the latest updata callback. Message 100 then
                    // falls to toMainAct; a file that fails the MD5 check is handled as a failed download.
                    if (!DllUtils.checkNewDll(instance, newVersion, newMd5)) {
                        isDownload = false;
                        sendEmptyMessage(DownFileThread.FAILED);
                        break;
                    }
                    isAllCheckBool = false;
                    isToMainActivty = true;
                    isDownLoadOk = true;
                    isDownload = false;
                    L.rg("dll 下載完成，進入首頁");
                    nextHander.sendEmptyMessage(100);
                    break;
                case DownFileThread.FAILED:
                    L.rg("dll 下載失败，提示重试");
                    isAllCheckBool = false;
                    isDownload = false;
                    isDownLoadOk = true;
                    // 提示对话框：dll 下载失败，是否重试。
                    new DialogUtil().buildRetry(instance, ResUtil.getString(BaseMainVideo.this, MellevoApi.UPDATE.RG_ERROR), new DialogUtil.RetryCallback() {
                        @Override
                        public void retry() {
                            // Without a known URL or path, as after a check error, the check is
                            // rerun; otherwise the same file is downloaded again.
                            if (TextUtils.isEmpty(newUrl) || TextUtils.isEmpty(newPath)) {
                                startCheck();
                            } else {
                                startDownloadDll();
                                isDownload = true;
                            }
                        }
                    });
                    break;
                default:
                    isAllCheckBool = true;
                    if (tv_status != null) {
                        tv_status.setText(msg.what + "%");
                    }
                    break;
            }
        }
    };


    /**
     * START_DOWNLOAD switches the view and starts the download, CHANGE_VIEW only switches the
     * view, and every other code goes to toMainAct.
     */
    public Handler nextHander = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_DOWNLOAD:
                    changeViewDownload();
                    startDownloadDll();
                    break;
                case CHANGE_VIEW:
                    changeViewDownload();
                    break;
                default:
                    toMainAct();
                    break;
            }

        }
    };


    public boolean isShowVideo() {
        return MellevoConfig.isVideo(context);
    }

    public void toMainAct() {
        // Stops a launch from an activity that is already finishing.
        if (isFinishing())
            return;
        // Does nothing while isToMainActivty is false, as it is after a failed check, until a
        // retry succeeds.
        if (isToMainActivty) {
            if (MellevoConfig.isObb(context)) {
                goObbActivity();
            } else {
                Intent it = new Intent();
                it.setClass(this.getApplicationContext(), MainActivityclass);
                // Passes on the extras of the intent that started this activity; the activity
                // itself is not finished here.
                it.putExtras(getIntent());
                startActivity(it);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so it cannot close the activity during startup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
