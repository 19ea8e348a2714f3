/*
 * Balances left after sending gifts, read by Gson from the data of gift_submit.php.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * 送礼后的余额
 */
public class General {
    public long diamondnum;
    public long goldnum;
}
