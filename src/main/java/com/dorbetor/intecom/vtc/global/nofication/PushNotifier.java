/*
 * Turns a push payload into an in-app dialog or a system notification and reports receipt and
 * clicks to the push server. showNotification reads the payload fields and the "sdk_notification"
 * config. With no value or "all", it shows a dialog when this package's task is in front and posts
 * a system notification otherwise. "one" always posts a system notification, and "none" or any
 * other value shows nothing. Dialogs need activityContext, which is set only by creating a
 * ContextHolder through getContextHolder. Receipts use the received status, and the dialog's OK
 * button sends the clicked status.
 */
package com.dorbetor.intecom.vtc.global.nofication;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {

    /**
     * Context for dialogs and their receipts, set only by the ContextHolder constructor. While it
     * is null, a push for the app in front shows no dialog and sends no receipt.
     */
    private static Context activityContext;
    /**
     * Most recent payload. Each dialog keeps the one it was built for, so its OK button reports that
     * notice even when a newer push arrives before the click.
     */
    private static JSONObject lastNotification;

    /**
     * Registers the context for in-app dialogs. The holder carries no state, since the
     * registration is a side effect of its constructor.
     */
    public static ContextHolder getContextHolder(Context context) {
        return new ContextHolder(context);
    }

    public static void showNotification(Context context, JSONObject notification) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isActivityFound = false;

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        // Only the first running task is checked, to see whether this package is in front. No task
        // at all counts as not in front.
        if (!tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName()))
            isActivityFound = true;

        if (notification != null) {

            // Stored before any branch because showDialogNotification reads this field instead of
            // taking the payload as a parameter. The "one" and "none" paths replace it too.
            lastNotification = notification;

            // optString gives "" for a missing key, so each field below is empty rather than null
            // when absent.
            String message = notification.optString("message");
            String title = notification.optString("title");
            String urlImageBitmap = notification.optString("url");
            String bigPictureTitle = notification.optString("titleBigPicture");
            String accountName = notification.optString("accountName");
            String accountId = notification.optString("accountId");
            String time = notification.optString("time");
            String noticeId = notification.optString("noticeId");
            String clientId = notification.optString("clientId");

            // A null value counts as "all". Example: with "all" and this app's task on top, a
            // dialog is shown; with another app on top, a system notification is posted.
            String configNotification = Common.getConfigValue(context, "sdk_notification");
            if (configNotification == null || configNotification.equals("all")){
                if (isActivityFound) {
                    showDialogNotification(title, message, urlImageBitmap, bigPictureTitle);
                    // The receipt for the dialog path goes through the registered activity context
                    // and is skipped when none exists.
                    if (activityContext != null){
                        sendConfirmReceived(activityContext, Constants.receivedStatus, clientId, accountId, accountName, time, noticeId);
                    }
                } else {
                    buildAndPostNotification(context, title, message, urlImageBitmap, bigPictureTitle, clientId, accountId, accountName, time, noticeId);
                    sendConfirmReceived(context, Constants.receivedStatus, clientId, accountId, accountName, time, noticeId);
                }
            } else if (configNotification.equals("one")){
                buildAndPostNotification(context, title, message, urlImageBitmap, bigPictureTitle, clientId, accountId, accountName, time, noticeId);
                sendConfirmReceived(context, Constants.receivedStatus, clientId, accountId, accountName, time, noticeId);
            } else if (configNotification.equals("none")){

            }
        }
    }

    /**
     * Builds a notification that uses the app icon as both small and large icon, with a big-text
     * or big-picture style and maximum priority. Tapping it opens the app's launch activity with
     * the notice fields as extras. Any image download runs on the calling thread.
     */
    private static void buildAndPostNotification(Context context, String title, String message, String urlImageBitmap, String bigPictureTitle,
                                                 String clientId, String accountId, String accountName, String time, String noticeId) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes the acquire itself turn the screen on, and the lock is
        // released right away, so this is only a brief wake pulse.
        PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
        wl.acquire();
        wl.release();

        Bitmap bitmap;
        int smallIcon;
        NotificationCompat.Builder notification = null;
        try {
            // The cast holds only when the application icon is a BitmapDrawable.
            bitmap = ((BitmapDrawable) context.getPackageManager().getApplicationIcon(context.getPackageName())).getBitmap();
            smallIcon = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;

            notification = new NotificationCompat.Builder(context.getApplicationContext())
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setSmallIcon(smallIcon)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(bitmap)
                    .setContentText(message);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An empty url, including a missing "url" key, gives the expandable text style with the
        // whole message. Any other value is downloaded and shown as a big picture under
        // titleBigPicture.
        if (urlImageBitmap.equals("")) {
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(message);
            bigStyle.setBigContentTitle(title);
            notification.setStyle(bigStyle);

        } else {
            // Blocks until the download finishes, and a failed download gives a null picture.
            Bitmap bmpBigPicture = downloadBitmap(urlImageBitmap);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

            bigPictureStyle.setBigContentTitle(bigPictureTitle);
            bigPictureStyle.bigPicture(bmpBigPicture);

            notification.setStyle(bigPictureStyle);
        }

        notification.setPriority(NotificationCompat.PRIORITY_MAX);

        final PackageManager packageManager = context.getPackageManager();
        // The opened activity can read these extras to tell which notice was tapped.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());

        launchIntent.putExtra(Constants.notiAccountIdKey, accountId);
        launchIntent.putExtra(Constants.notiAccountNameKey, accountName);
        launchIntent.putExtra(Constants.notiTimeKey, time);
        launchIntent.putExtra(Constants.notiIdKey, noticeId);
        launchIntent.putExtra(Constants.notiClientIdKey, clientId);

        PendingIntent resultPendingIntent;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());

        // A random number from 0 to 999 serves as both the request code and the notification id,
        // so separate pushes usually get separate entries. Two pushes drawing the same number
        // share one slot, and FLAG_UPDATE_CURRENT gives the later push's extras to the pending
        // intent.
        int notificationId = new Random().nextInt(1000);

        stackBuilder.addNextIntentWithParentStack(launchIntent);
        resultPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notificationId, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification.build());
    }

    /**
     * Fetches and decodes the image synchronously. It returns null when the URL is malformed, the
     * connection fails or the bytes do not decode as an image. Because it does network I/O, it
     * must run off the main thread.
     */
    public static Bitmap downloadBitmap(String bitmapURL) {
        URL url = null;
        HttpURLConnection conn;
        Bitmap bmp = null;

        try {
            url = new URL(bitmapURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();

        } catch (IOException e) {
        }
        return bmp;
    }

    /**
     * Captures lastNotification now, then builds and shows the dialog on the main thread. It does
     * nothing if no activity context is registered by the time the posted task runs.
     */
    private static void showDialogNotification(final String title, final String message, final String urlImageBigPicture, final String bigPictureTitle) {
        final JSONObject shownNotification = lastNotification;
        try {
            // Posting to the main looper lets a call from a service worker thread create UI. The
            // dialog is built only when the looper runs this task.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activityContext != null) {
                            final Dialog dialog = new Dialog(activityContext);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            dialog.setContentView(R.layout.sdk_dl_notification02);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            Button okButton = (Button) dialog.findViewById(R.id.btnOK);
                            // Clearing the transformation keeps the label's case as written
                            // instead of the theme's all-caps.
                            okButton.setTransformationMethod(null);

                            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_Title);
                            TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_Msg);
                            final ImageView bigPictureView = (ImageView) dialog.findViewById(R.id.img_BigPicture);

                            tvTitle.setText(title);
                            tvMessage.setText(message);

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reports the click with fields from the payload this dialog
                                    // was built with.
                                    if (shownNotification != null) {
                                        String accountName = shownNotification.optString("accountName");
                                        String accountId = shownNotification.optString("accountId");
                                        String time = shownNotification.optString("time");
                                        String noticeId = shownNotification.optString("noticeId");
                                        String clientId = shownNotification.optString("clientId");

                                        sendConfirmReceived(activityContext, Constants.clickedStatus, clientId, accountId, accountName, time, noticeId);
                                    }
                                    dialog.dismiss();
                                }
                            });

                            // Glide loads the image asynchronously, so the dialog appears at once
                            // and the picture fills in when loading ends. error(null) sets no
                            // fallback image on failure.
                            if (urlImageBigPicture != null && !urlImageBigPicture.equals("")) {
                                Glide.with(activityContext)
                                        .load(urlImageBigPicture)
                                        .asBitmap()
                                        .error(null)
                                        .into(new BitmapImageViewTarget(bigPictureView) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(activityContext.getResources(), resource);
                                                bigPictureView.setImageDrawable(roundedDrawable);
                                            }
                                        });

                            }

                            // A window of the activity: a system window needs the overlay right and is
                            // refused on newer systems.
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                            // Back presses and outside taps leave the dialog open, so the OK
                            // button is the only way to dismiss it and the only path that sends
                            // the clicked report.
                            dialog.setCancelable(false);

                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new handler is made per call. Even a call from the main thread defers the task to a later
     * pass of the loop.
     */
    static void runOnMainThread(Runnable runnable) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(runnable);
    }

    /**
     * Builds the confirmation body from the notice fields plus device and SDK details and sends it
     * through ApiConnection. Both listener callbacks are empty, so success and failure look the
     * same to callers.
     */
    public static void sendConfirmReceived(Context context, String status, String clientId, String accountId, String accountName, String time, String noticeId){
        JSONObject body = new JSONObject();
        try {
            body.put("clientId", clientId);
            body.put("modelName", Device.model);
            body.put("manufacture", Device.manufacturer);
            body.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            body.put("operatingSystemVersion", Device.releaseVersion);
            body.put("deviceType", Constants.deviceType);
            body.put("deviceToken", Common.getPreferenceUtil(context).getString("DeviceToken"));
            body.put("adsId", Constants.advertisingId);
            body.put("gameVersion", Constants.gameVersion);
            body.put("sdkVersion", Constants.sdkVersion);
            body.put("accountId", accountId);
            body.put("accountName", accountName);
            body.put("time", time);
            body.put("noticeId", noticeId);
            body.put("type", status);
            Common.showLog("initConfirmReceived: " + body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestListener requestCompletedListener = new RequestListener() {
            @Override
            public void onPostExecuteError(TypeActionConnection type, String code, String message, String info, String raw) {
            }

            @Override
            public void onPostExecuteSuccess(TypeActionConnection type, String data, String raw) {
            }
        };

        ApiConnection api = new ApiConnection(context, requestCompletedListener);
        if (api != null) {
            api.execute(TypeActionConnection.TYPE_ACTION_CONFFIRM_RECEIVED_NOTI, body,
                    "https://push.example/api/push-notice/confirm-notice-revieve", true, false);
        }
    }

    /**
     * The constructor is private, so outside code can record a context only through
     * getContextHolder.
     */
    public static class ContextHolder {
        private ContextHolder(Context context) {
            activityContext = context;
        }
    }

}
