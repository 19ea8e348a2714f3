/*
 * Background service that notices when the app's task was removed and reports it the next time the
 * service starts. onTaskRemoved writes "Application" = "close" to preferences. On the first
 * onStartCommand of a later instance, a non-empty marker triggers SDKManager.AnalyticsStopAppEvent
 * and the marker is cleared. Request outcomes come back to onPostExecuteSuccess and
 * onPostExecuteError, which only log.
 */
package com.dorbetor.intecom.vtc.global.tracking;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.multidex.MultiDex;

import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;

public class Services extends Service implements RequestListener {
    private Context appContext;
    private boolean started;
    private ApiConnection connectionTask;

    public void onCreate() {
        Common.showLog("Service: onCreate");
        // MultiDex is installed before super.onCreate so later code can load classes from
        // secondary dex files.
        MultiDex.install(this);
        super.onCreate();
        appContext = this;
        started = false;
        connectionTask = new ApiConnection(appContext, this);
    }

    public IBinder onBind(Intent intent) {
        Common.showLog("Service: onBind");
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts and repeated startService calls both reach onStartCommand, so this
        // flag limits the marker check to once per service instance.
        if(!started){
            started = true;
            Common.showLog("Service:-----------Service Started----");
            // A stored "Application" marker means the app was closed last time
            if(!Common.getPreferenceUtil(this).getString("Application").isEmpty()){
                SDKManager.AnalyticsStopAppEvent(connectionTask, appContext, Constants.installUrl);
                // Clearing the marker right after reporting prevents the same close from being
                // reported on the next start.
                Common.getPreferenceUtil(this).remove("Application");
            }
        }
        // Asks the system to recreate the service after it is killed for memory.
        return Service.START_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
        Common.showLog("Service: onDestroy");
    }

    public void onTaskRemoved(Intent rootIntent) {
        Common.showLog("Service: END");
        Common.getPreferenceUtil(this).putString("Application", "close");
    }

    @Override
    public void onPostExecuteError(TypeActionConnection type, String code, String message, String info, String raw) {
        Common.showLog("onPostExecuteError");
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection type, String data, String raw) {
        Common.showLog("onPostExecuteSuccess");
    }
}
