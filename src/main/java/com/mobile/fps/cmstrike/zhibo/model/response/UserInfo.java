/*
 * The player's diamond and gold balances, read by Gson from the data of userinfo.php.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

public class UserInfo {
    public long diamondnum;
    public long goldnum;
}
