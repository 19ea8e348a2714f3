package com.quaveren.csmwat.unity.sea.sdk;

/**
 * Reports login, logout and payment outcomes. loginSuccess carries the account name and the account id.
 */
public interface ISeaListner {
    void loginFail();

    void loginSuccess(String accountName,String accountId);

    void logoutSuccess();

    void paySuccess();
}
