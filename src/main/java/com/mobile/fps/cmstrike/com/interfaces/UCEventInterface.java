/*
 * Callback contract for chat, charge, coin, item, role and level events. Most methods take a
 * single string payload, and ucAppStart, ucChargeOk, ucCheck and ucStop take none.
 */
package com.mobile.fps.cmstrike.com.interfaces;

public interface UCEventInterface {
    void PlatFormSendChatContent(String content);

    void ucAppStart();

    void ucChargeFailed(String data);

    void ucChargeOk();

    void ucCheck();

    void ucConsumeCoins(String data);

    void ucConsumeForItems(String data);

    void ucGainCoins(String data);

    void ucGainItems(String data);

    void ucGetRoleInfo(String data);

    void ucLeveluoTp(String data);

    void ucPayForCoins(String data);

    void ucStop();

    void ucUseItems(String data);
}
