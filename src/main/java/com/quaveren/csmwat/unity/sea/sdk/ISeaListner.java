package com.quaveren.csmwat.unity.sea.sdk;

/**
 * Reports login, logout and payment outcomes. loginSuccess carries the account id and token.
 */
public interface ISeaListner {
    void loginFail();

    void loginSuccess(String accid,String token);

    void logoutSuccess();

    void paySuccess();
}
