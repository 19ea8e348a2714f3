/*
 * Reports whether Google Play services is usable on the device: true only when
 * GoogleApiAvailability returns SUCCESS, false for any other result, user-resolvable or not.
 */
package com.quaveren.csmwat.unity.sea.sdk;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleUtil {
  public static boolean isGooglePlayServicesAvailable(Context context) {


    //实例化一个Api控制器
    final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    //检测设备上是不是安装了GooglePlay服务。
    final int result = googleAPI.isGooglePlayServicesAvailable(context);

    boolean isSuccess = false;

    if (result == ConnectionResult.SUCCESS) {
      //服务可用状态，说明已经安装了GooglePlay服务并且是启用状态
      isSuccess = true;
    } else {
      if (googleAPI.isUserResolvableError(result)) {
      }
      isSuccess = false;
    }
    return isSuccess;
  }
}
