/*
 * Checks a remote service for a newer build of this app and, when the reply carries a download
 * URL, shows a prompt whose button opens that URL. init stores the activity, channel id and
 * listener on the shared instance, then runs getApkUpdate in the background. doInBackground reads
 * the installed versionCode and asks NDAPI.getUpdate. onPostExecute parses the JSON reply,
 * compares its versioncode with one stored in SharedPreferences, reports through updatecallback
 * and hands off to startUpdateOnUi. The task reads act and channelid from the instance when it
 * runs, so a second init before a pending lookup finishes changes the activity that lookup uses.
 */
package com.mobile.fps.cmstrike.com.updata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import mellevo.quaveren.com.nd_baseapi.R;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.quaveren.mellevo.baseapi.utils.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ForceUpdate {
    public static ForceUpdate instance;
    Activity act;
    updatecallback callback;
    public String TAG = "ForceUpdate";

    TextView tv_info;
    Button btn_regen;
    PopupWindow pop_update;
    String channelid = "";


    /**
     * SharedPreferences file and key read in onPostExecute: if the stored int equals the server's
     * versioncode the prompt is skipped, and it reads as 0 when nothing is stored.
     */
    String sp_name = "forceUpdateSP";
    String sp_noneedUpdateVersioncode = "noneedversioncode";

    /**
     * Lazily creates one shared instance, so every caller shares the activity, listener, channel
     * id and views held in its fields.
     */
    public static ForceUpdate getInstance() {
        if (instance == null) {
            instance = new ForceUpdate();
        }
        return instance;
    }

    /**
     * Each call starts a new lookup on its own single-thread executor, shut down once the lookup
     * has run. The listener is called later from onPostExecute on the UI thread, and only while
     * the activity is still alive.
     */
    public void init(Activity act, boolean needProgress, String channelid, updatecallback listener) {
        this.act = act;
        callback = listener;
        this.channelid = channelid;
        getApkUpdate task = new getApkUpdate();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor,
                new String[]{});
        executor.shutdown();


    }


    /**
     * onPostExecute reports exactly one of needUpdate, NoNeedUpdate or updateFail per lookup, and
     * none when the activity is null or finishing.
     */
    public interface updatecallback {
        void needUpdate();

        void NoNeedUpdate();

        void updateFail();

        void updateCancel();
    }

    /**
     * Hops to the UI thread because startUpdate inflates and shows views, and it does nothing when
     * no activity has been set through init.
     */
    public void startUpdateOnUi(final String url, final String isforce, final int versioncode, final String updateword) {
        if (act != null) {

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startUpdate(url, isforce, versioncode, updateword, act);
                }
            });
        }
    }

    private void startUpdate(final String url, String isforce, int versioncode, String updateword, Context act) {
        // Inflation uses the stored activity, while the Context parameter is only used for the
        // button text lookup.
        final View ll = LayoutInflater.from(this.act).inflate(R.layout.activity_update_dialog, null);

        tv_info = (TextView) ll.findViewById(R.id.text_info);
        btn_regen = (Button) ll.findViewById(R.id.button_ok);
        String viewconfirm = ResUtil.getString(act, MellevoApi.DIALOG.OK);
        // An empty resource string falls back to the literal "CONFIRM" so the button is never
        // blank.
        if (TextUtils.isEmpty(viewconfirm)) {
            viewconfirm = "CONFIRM";
        }
        btn_regen.setText(viewconfirm);
        btn_regen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The prompt is not dismissed here, so it is still showing when the user returns
                // from the opened URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ForceUpdate.this.act.startActivity(intent);

            }
        });

        tv_info.setText(updateword);

        // "> M" (23) means API 24 and up get a Dialog. API 23 itself takes the PopupWindow branch,
        // although its log line says "< 23".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            L.d("ndroid.os.Build.VERSION.SDK_INT >23");
            Dialog dialog = new Dialog(this.act, R.style.MyDialog);
            dialog.show();
            // Being non-cancelable, neither back nor an outside touch closes the Dialog, leaving
            // the button as its only control.
            dialog.setCancelable(false);

            dialog.setContentView(ll);


        } else {
            L.d("ndroid.os.Build.VERSION.SDK_INT < 23");
            pop_update = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_update.setTouchable(true);

            // Showing is posted to the decor view so it runs after the window is attached;
            // showAtLocation fails on a window without a token.
            this.act.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    pop_update.showAtLocation(ForceUpdate.this.act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            });
        }

    }


    public class getApkUpdate extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (act != null) {
                if (act.isFinishing()) {

                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. versioncode stays 0 if the package lookup fails, and result
            // stays "" if the request throws, which onPostExecute reports as updateFail.
            String packagename = act.getPackageName();
            int versioncode = 0;
            try {
                versioncode = act.getPackageManager().getPackageInfo(packagename, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String result = "";
            try {
                result = NDAPI.getUpdate(act, packagename, versioncode, channelid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (act != null) {
                if (act.isFinishing()) {

                } else {

                    // Keys missing from the reply keep their defaults. Malformed JSON calls
                    // updateFail and stops before any prompt is shown.
                    if (result != null && !result.equals("")) {
                        String apkurl = "";
                        String isforce = "";
                        int versioncode = 0;
                        String updateword = "";
                        try {
                            JSONObject job = new JSONObject(result);
                            if (job.has("apkurl")) {
                                apkurl = job.getString("apkurl");
                            }
                            if (job.has("isforce")) {
                                isforce = job.getString("isforce");
                            }
                            if (job.has("versioncode")) {
                                versioncode = job.getInt("versioncode");
                            }
                            if (job.has("updateword")) {
                                updateword = job.getString("updateword");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.updateFail();
                            return;
                        }
                        int noneedupdateversioncode = 0;
                        SharedPreferences sp = act.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
                        noneedupdateversioncode = sp.getInt(sp_noneedUpdateVersioncode, 0);
                        // Example: with apkurl set, versioncode 5 and nothing stored (0),
                        // needUpdate fires and the prompt shows. If 5 is stored, NoNeedUpdate
                        // fires. If the reply has no versioncode and nothing is stored, 0 equals
                        // 0, so NoNeedUpdate fires even with a URL.
                        if (apkurl != null && !"".equals(apkurl) && noneedupdateversioncode != versioncode) {
                            // needUpdate is called before the prompt appears, since
                            // startUpdateOnUi only posts the work to the UI thread.
                            callback.needUpdate();
                            startUpdateOnUi(apkurl, isforce, versioncode, updateword);
                        } else {
                            callback.NoNeedUpdate();
                        }
                    } else {
                        callback.updateFail();
                    }

                }
            }


        }
    }


}
