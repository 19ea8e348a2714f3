/*
 * Forwards events from the Android side to the Unity game as string messages. Every notifier here
 * routes through SendToUnity, which addresses the Unity object named by PLATFORM and invokes the
 * Unity method named in its second argument. The nested classes group notifiers by topic. Results
 * that carry a code and a message are first wrapped as JSON by getModel, and the caller sends
 * nothing if that returns an empty string. SendToUnity catches send failures, so none of these
 * calls throws.
 */
package com.mobile.fps.cmstrike.com;

import android.text.TextUtils;
import android.util.Log;

import com.quaveren.mellevo.baseapi.utils.L;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Notify {
    /**
     * Every message in this class targets the object named here. The field is not final, so
     * reassigning it redirects all later messages.
     */
    public static String PLATFORM = "Platform";

    public static class Login {
        public static void sdkInit() {
            Notify.SendToUnity(Notify.PLATFORM, "PlatformSDKInitCallback", "1");
        }

        /**
         * Builds {"uid","channelid","token","gameid"}, with a null or empty token sent as "". For
         * example, token null gives {"uid":"42","channelid":"7","token":"","gameid":"3"}. With
         * Android's JSONObject, putting a null value for the other keys drops that key. An
         * exception is swallowed, so whatever JSON was built so far is still sent.
         */
        public static void loginSuccess(String userID, String cp_channelid, String token, String cp_gameid) {
            JSONObject job = new JSONObject();
            try {
                job.put("uid", userID);
                job.put("channelid", cp_channelid);
                job.put("token", TextUtils.isEmpty(token) ? "" : token);
                job.put("gameid", cp_gameid);
            } catch (Exception e) {
            }
            Notify.SendToUnity(Notify.PLATFORM, "PlatformLoginSuccessCallback", job.toString());
        }

        /**
         * For example, code 1 and msg "cancel" send {"result":1,"value":"cancel"} to
         * PlatformLoginFailCallback. The same empty-string check guards exit, loginOut and
         * Pay.callback.
         */
        public static void loginFail(int code, String msg) {
            String data = Notify.getModel(code, msg);
            if (!TextUtils.isEmpty(data)) {
                Notify.SendToUnity(Notify.PLATFORM, "PlatformLoginFailCallback", data);
            }
        }

        /**
         * This targets PlatformExitGameCallback, which is a different Unity method from toExit's
         * PlatformExitCallback with its empty payload.
         */
        public static void exit(int code, String msg) {
            String data = Notify.getModel(code, msg);
            if (!TextUtils.isEmpty(data)) {
                Notify.SendToUnity(Notify.PLATFORM, "PlatformExitGameCallback", data);
            }
        }

        public static void loginOut(int code, String msg) {
            String data = Notify.getModel(code, msg);
            if (!TextUtils.isEmpty(data)) {
                Notify.SendToUnity(Notify.PLATFORM, "PlatformLogoutCallback", data);
            }
        }
    }

    public static class Pay {
        public static void callback(int code, String msg) {
            String data = Notify.getModel(code, msg);
            if (!TextUtils.isEmpty(data)) {
                Notify.SendToUnity(Notify.PLATFORM, "PlatformPayCallback", data);
            }
        }

        /**
         * Sends {"productId","price"} to the same PlatformPayCallback method that callback uses
         * with the result/value shape, so that Unity method receives two payload shapes. Unlike
         * loginSuccess, a failed put aborts without sending.
         */
        public static void UCCallback(String productId, String price) {
            JSONObject object = new JSONObject();
            try {
                object.put("productId", productId);
                object.put("price", price);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Notify.SendToUnity(Notify.PLATFORM, "PlatformPayCallback", object.toString());
        }
    }

    public static class Role {
        public static void gameId(String gameId) {
            Notify.SendToUnity(Notify.PLATFORM, "PlatformGetGameid", gameId);
        }
    }

    public static class YaYa {
        /**
         * The microphone state goes as "1" for on and "0" for off.
         */
        public static void micPrmOn() {
            Notify.SendToUnity(Notify.PLATFORM, "PlatformMicrophone", "1");
        }

        public static void micPrmOff() {
            Notify.SendToUnity(Notify.PLATFORM, "PlatformMicrophone", "0");
        }
    }

    public static class SDK {
        public static void fbid(String fbid) {
            Notify.SendToUnity(Notify.PLATFORM, "PlatformFacebookInfo", fbid);
        }
    }

    public static class KH {
        public static void serverCode(String code) {
            Notify.SendToUnity(Notify.PLATFORM, "PlatformKHServerCodeCallback", code);
        }
    }

    public static void toConnect(String state) {
        SendToUnity(PLATFORM, "PlatformWifior4G", state);
    }

    public static void toBattery(String number) {
        SendToUnity(PLATFORM, "PlatformPower", number);
    }

    public static void toPackageName(String pack) {
        SendToUnity(PLATFORM, "getPackageNameCallback", pack);
    }

    /**
     * Passes mes through unchanged to the same Unity method that Login.loginSuccess targets with
     * its own JSON.
     */
    public static void toLoginSuccess(String mes) {
        SendToUnity(PLATFORM, "PlatformLoginSuccessCallback", mes);
    }

    /**
     * appHomeCallback carries "0" on resume and "1" when going to background.
     */
    public static void toOnResume() {
        SendToUnity(PLATFORM, "appHomeCallback", "0");
    }

    public static void toBackground() {
        SendToUnity(PLATFORM, "appHomeCallback", "1");
    }

    public static void toBluetoothName(String msg) {
        SendToUnity(PLATFORM, "getBluetoothName", msg);
    }

    /**
     * The int is sent as its decimal text, so 1 becomes "1".
     */
    public static void toIsLinkBluetoothHand(int isLink) {
        SendToUnity(PLATFORM, "IsLinkBluetoothHand", String.valueOf(isLink));
    }

    public static void toNoRegeng() {
        SendToUnity(PLATFORM, "NoNeedRegen", "");
        L.d("PlatFormRegen_toNoRegeng");
    }

    /**
     * Any Exception from the send is caught, its stack printed and a line logged under tag
     * "Unity". The L.send2Unity call sits after the send inside the try, so it runs only if the
     * send did not throw.
     */
    public static void SendToUnity(String gameObject, String funcname, String msg) {
        try {
            UnityPlayer.UnitySendMessage(gameObject, funcname, msg);
            L.send2Unity(gameObject + "-" + funcname + "-" + msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Unity", "与Unity通信失败");
        }
    }

    public static void toExit() {
        SendToUnity(PLATFORM, "PlatformExitCallback", "");
    }

    public static void toWaigua() {
        SendToUnity(PLATFORM, "detectiveWaigua", "");
    }

    public static void toRegengOk() {
        SendToUnity(PLATFORM, "regenwancheng", "");
    }

    /**
     * Returns {"result":code,"value":msg}, for example 0 and "ok" give {"result":0,"value":"ok"}.
     * A null msg leaves out "value". It returns "" only if building the JSON throws, and callers
     * treat that as "send nothing".
     */
    public static String getModel(int code, String msg) {
        JSONObject job = new JSONObject();
        String data = "";
        try {
            job.put("result", code);
            job.put("value", msg);
            return job.toString();
        } catch (Exception e) {
            return data;
        }
    }
}
