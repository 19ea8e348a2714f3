/*
 * Decides each navigation: http and https URLs load in the same WebView, and anything else becomes
 * an ACTION_VIEW intent sent from the stored context.
 */
package com.mobile.fps.cmstrike.com.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the MyWebView; hands other schemes (market:, tel:, mailto:, ...) to the
 * app that handles them.
 */
public class MyWebViewClient extends WebViewClient {
    protected Context context;
    protected MyWebView webView;

    public MyWebViewClient(Context context, MyWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the stored context start the activity even when that context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returning true in both branches means the WebView never loads a non-web URL itself; when
        // no app handles it, the exception is logged and the tap does nothing.
        return true;
    }
}
