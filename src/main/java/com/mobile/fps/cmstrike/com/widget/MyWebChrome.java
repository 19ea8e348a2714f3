/*
 * A WebChromeClient that keeps the WebView it was built for and ignores page-loading progress
 * updates.
 */
package com.mobile.fps.cmstrike.com.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChrome extends WebChromeClient{

    protected WebView webView;

    public MyWebChrome(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
