/*
 * Keeps a static list of activities so clear() can finish every one not already finishing. clear()
 * does not empty the list; entries stay until del removes them.
 */
package com.quaveren.mellevo.baseapi.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

    public static List<Activity> actLists = new ArrayList<Activity>();

    /**
     * 添加Activity到容器中
     */
    public static void add(Activity activity)
    {
        try {
            // Duplicates are kept; del removes only the first match, so an activity added twice
            // stays listed once.
            actLists.add(activity);
            L.d("activityUnity_add" + activity.getClass().getName());
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 从容器中移除指定的Activity
     */
    public static void del(Activity activity)
    {
        try {
            actLists.remove(activity);
            L.d("activityUnity_remove" + activity.getClass().getName());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 遍历所有Activity并finish 退出
     */
    public static void clear()
    {
        if (actLists != null) {
            for (Activity act : actLists) {
                if (act != null && !act.isFinishing()) {
                    act.finish();
                }
            }
            L.d("activityUnity_clear()");
        }
    }
}
