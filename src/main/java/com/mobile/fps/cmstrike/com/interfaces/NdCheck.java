/*
 * Declares fifteen lookups, each mapping one string argument to a string answer. The interface
 * fixes only these signatures and leaves each answer to the implementing class.
 */
package com.mobile.fps.cmstrike.com.interfaces;

/**
 * Lookups the game makes by key; each answers a string for the key.
 */
public interface NdCheck {
    String PlatFormGetName(String name);

    String PlatFormGetPhone(String phone);

    String PlatFormGetCpu(String cpu);

    String PlatFormGetSSD(String ssd);

    String PlatFormGetPay(String pay);

    String PlatFormGetBoss(String boss);

    String PlatFormGetATM(String atm);

    String PlatFormGetLog(String log);

    String PlatFormGetAndroid(String android);

    String PlatFormGetIos(String ios);

    String PlatFormGetSymbian(String symbian);

    String PlatFormGetStart(String start);

    String PlatFormGetAPI(String api);

    String PlatFormGetPlus(String plus);

    String PlatFormGetUpdate(String update);
}
