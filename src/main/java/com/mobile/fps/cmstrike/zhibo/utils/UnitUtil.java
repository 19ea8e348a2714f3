/*
 * Formats counts and durations with localized unit strings, using integer division so values round
 * down.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.R;

public class UnitUtil {

    public static int yi = 100000000;   // 亿
    public static int wan = 10000;      // 万
    public static int day = 60 * 60 * 24;  // 天
    public static int hour = 60 * 60;       // 小时

    /**
     * Example: 12345 gives 1 plus unit_wan, and 250000000 gives 2 plus unit_yi.
     */
    public static String get(Context context, long num) {
        if (num >= 0 && num < wan) {
            return String.valueOf(num);
        } else if (num >= wan && num < yi) {
            return (num / wan) + context.getString(R.string.unit_wan);
        } else {
            return (num / yi) + context.getString(R.string.unit_yi);
        }
    }

    /**
     * 将秒数换算为小时或天
     *
     * @param time 秒
     * @return 换算后的数值与单位
     */
    public static MyTime time(Context context, int time) {
        MyTime myTime = new MyTime();
        // Example: 7200 seconds gives 2 with unit_hour, 90000 gives 1 with unit_day; under an hour
        // the unit is 0.
        if (time < day) {
            myTime.unit = time / hour;
            myTime.unitName = context.getString(R.string.unit_hour);
        }
        if (time >= day) {
            myTime.unit = (time / day);
            myTime.unitName = context.getString(R.string.unit_day);
        }
        return myTime;
    }

    /**
     * Multiplies the converted value by num: time 7200 and num 3 give "(6" plus unit_hour and ")".
     */
    public static String getTime(Context context, int time, int num) {
        MyTime myTime = time(context, time);
        return "(" + myTime.unit * num + myTime.unitName + ")";
    }

    public static class MyTime {
        public int unit = 0;
        public String unitName = "";

        public MyTime() {

        }
    }

}
