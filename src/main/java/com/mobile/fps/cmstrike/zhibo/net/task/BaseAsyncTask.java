/*
 * Runs network requests off the main thread and hands the result to subclass callbacks. start
 * submits the task to a shared cached thread pool. onPreExecute optionally shows the loading
 * dialog, the subclass's doInBackground returns a BaseNetwork, and onPostExecute routes its data
 * to onSuccess or its message to onFailed before hiding the dialog. isDialog, set by the
 * constructors, decides whether the dialog is shown and hidden.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;
import com.mobile.fps.cmstrike.zhibo.web.LoadingDialog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步任务 后台
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

    /**
     * Shared by every task, so tasks launched with start run in parallel instead of on AsyncTask's
     * default serial executor.
     */
    private static final Executor POOL = Executors.newCachedThreadPool();

    protected Context context;
    public boolean isDialog = false;   // 是否显示Dialog
    public boolean isLoadCancel = true;
    public int anchorUid;
    public int type;

    /**
     * BaseAsyncTask
     *
     * @param context Context
     */
    public BaseAsyncTask(Context context) {

        this.context = context;
        isCheckActivityIsRun = false;
        initDialog(false);
    }

    public BaseAsyncTask(Context context, boolean isShowBar) {
        this.context = context;
        initDialog(isShowBar);
    }

    /**
     * BaseAsyncTask
     *
     * @param context         Context
     * @param checkActivity   boolean
     * @param isOpenLoadView: 是否显示加载动画
     */
    public BaseAsyncTask(Context context, boolean checkActivity, boolean isOpenLoadView) {
        super();
        this.context = context;
        // isCheckActivityIsRun is declared further down, but its initializer runs before this
        // body, so the assignment here wins.
        isCheckActivityIsRun = checkActivity;
        initDialog(isOpenLoadView);
    }

    /**
     * initDialog
     *
     * @param isOpenLoadView boolean
     */
    public void initDialog(boolean isOpenLoadView) {
        isDialog = isOpenLoadView;
    }

    /**
     * showDialog
     */
    public void showDialog() {
        if (isDialog) {
            LoadingDialog.show(context);
        }
    }

    /**
     * dissDialog
     */
    public void dissDialog() {
        if (isDialog)
            LoadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result also fails this instanceof check, so it is reported as "failed".
        if (result instanceof BaseNetwork) {
            BaseNetwork network = (BaseNetwork) result;
            if (network != null && network.getSuccess()) {
                // An exception thrown by onSuccess is turned into onFailed with an empty message.
                try {
                    onSuccess(network.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed("");
                }
            } else {
                onFailed(network.getMessage());
            }
        } else {
            onFailed("failed");
        }
        // The dialog is hidden only after the callbacks have run.
        super.onPostExecute(result);
        dissDialog();
    }

    /**
     * onSuccess
     *
     * @param mObject Object 成功后的回调
     */
    public abstract void onSuccess(Object mObject);

    /**
     * onFailed
     *
     * @param msg 失败后的回调
     */
    public abstract void onFailed(String msg);

    /**
     * setLoadCancel
     *
     * @param isLoadCancel : 设置为false进度条点击back键不会消失
     */
    public void setLoadCancel(boolean isLoadCancel) {
        this.isLoadCancel = isLoadCancel;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Subclasses call this first; it performs no request and returns null.
        if (isCheckActivityIsRun) {
            if (!isActRun())
                return null;
        }
        return null;
    }

    /**
     * start
     */
    public void start() {
        executeOnExecutor(POOL);
    }

    /**
     * isCheckActivityIsRun: 是否检查Activity仍在运行
     */
    public boolean isCheckActivityIsRun = false;

    /**
     * isActRun  Activity是否仍在运行
     *
     * @return boolean 未退出时为true
     */
    public boolean isActRun() {
        // True only for an Activity context that is not finishing; any other Context yields false.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (!act.isFinishing())
                return true;
        }
        return false;
    }

}
