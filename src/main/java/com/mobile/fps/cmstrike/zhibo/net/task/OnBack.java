package com.mobile.fps.cmstrike.zhibo.net.task;

/**
 * Result of a follow or like request: the body is the new count as a String.
 */
public interface OnBack {
    enum Type {FOUCE, GOOOD, DIAMOND}

    void onSuccess(Type type, Object body);

    void onFail(Type type, Object body);
}
