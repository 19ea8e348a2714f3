/*
 * Holds a context and a MyWebView for a JavaScript bridge object, and adds no behavior.
 */
package com.mobile.fps.cmstrike.com.widget;

import android.content.Context;

public class JsInteration{
    protected MyWebView myWebView;
    protected Context context;

    public JsInteration(Context context, MyWebView myWebView){
        this.myWebView = myWebView;
        this.context = context;
    }
}
