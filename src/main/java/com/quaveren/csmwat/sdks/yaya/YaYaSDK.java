/*
 * Initialises the voice SDK from an Application only when the static isOpen switch is on; failures
 * are caught and logged, never thrown.
 */
package com.quaveren.csmwat.sdks.yaya;

import android.app.Application;
import android.util.Log;

import com.yunva.im.sdk.lib.YvLoginInit;

public class YaYaSDK {
    public static void init(Application app,String appid){
        if(isOpen) {
            try {
                YvLoginInit.initApplicationOnCreate(app, appid);
                Log.d("Unity", "初始化yysdk成功");
            } catch (Exception e) {
                Log.d("Unity", "初始化yysdk失败" + e.toString());
            }
        }else{
            Log.d("Unity", "未开启yy语音");
        }
    }
    /**
     * Defaults to on; set it to false before init to skip the SDK.
     */
    public static boolean isOpen = true;
}
