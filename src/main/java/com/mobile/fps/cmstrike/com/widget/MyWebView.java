/*
 * A WebView subclass that applies one fixed set of settings and clients in every constructor,
 * pauses or resumes itself as its window is hidden or shown, and adds helpers for loading pages
 * and going back.
 */
package com.mobile.fps.cmstrike.com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

@SuppressLint("JavascriptInterface")
public class MyWebView extends WebView {

    protected Context context;

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initWebView(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public MyWebView(Context context) {
        super(context);
        initWebView(context);
    }

    /**
     * Null or empty URLs are skipped, so no load is started for them.
     */
    public void loadsUrl(String url){
        if (!TextUtils.isEmpty(url)){
            loadUrl(url);
        }
    }

    /**
     * Despite the name, this also navigates: when history allows, it goes back one page and
     * returns true, otherwise it returns false.
     */
    public boolean isCanGoBack() {
        if (canGoBack()){
            goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE and VISIBLE act, so a change to INVISIBLE leaves the page running. onPause and
        // onResume are looked up by reflection and any failure is ignored, while pauseTimers and
        // resumeTimers affect the timers of all WebViews in the process.
        if (visibility == GONE){
            try {
                Method method = MyWebView.class.getMethod("onPause");
                method.invoke(this);
            } catch (Exception e) { }
            pauseTimers();
        }else if(visibility == VISIBLE){
            try {
                Method method = MyWebView.class.getMethod("onResume");
                method.invoke(this);
            } catch (Exception e) {
            }
            resumeTimers();
        }
    }

    @SuppressLint("JavascriptInterface")
    public void initWebView(Context context) {
        this.context = context;

        if (isHardwareAccelerated()){
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        WebSettings settings = getSettings();
        // Images load automatically from KitKat onward and are not loaded automatically on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        setWebChromeClient(new MyWebChrome(this));
        setWebViewClient(new MyWebViewClient(context, this));
    }
}
