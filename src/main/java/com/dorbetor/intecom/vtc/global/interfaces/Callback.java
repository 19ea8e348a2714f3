package com.dorbetor.intecom.vtc.global.interfaces;

/**
 * Result of a fragment handed back to the screen that opened it; type tells which fragment.
 */
public interface Callback {
	<T> void onHandlerCallBack(int type, T... data);
}
