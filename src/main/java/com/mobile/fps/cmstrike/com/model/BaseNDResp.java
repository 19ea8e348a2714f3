/*
 * Base response whose result starts at -1; isSucc is true only for 0.
 */
package com.mobile.fps.cmstrike.com.model;

public class BaseNDResp {
    public int result = -1;

    public boolean isSucc() {
        return this.result == 0;
    }
}
