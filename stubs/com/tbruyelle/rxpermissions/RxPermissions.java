/*
 * Stand-in for the runtime-permission library (com.tbruyelle.rxpermissions:rxpermissions 0.9.x), which Maven Central
 * does not serve. Not the library: only the constructor the app calls; it keeps the activity it asks for.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;

public class RxPermissions {
    final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }
}
