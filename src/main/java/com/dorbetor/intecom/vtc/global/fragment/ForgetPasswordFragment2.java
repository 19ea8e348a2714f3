/*
 * Loads a web page into a WebView that runs JavaScript and keeps every link it follows inside
 * itself, with a progress dialog covering the loading. onViewCreated builds the address from
 * Constants.linkWap, sets up the WebView and then calls loadRuleUrl. loadRuleUrl attaches the
 * client before it starts the load, so the first page already runs through it. The back button
 * hands control to Navigator.goBack.
 */
package com.dorbetor.intecom.vtc.global.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Navigator;

/**
 * Shows the rule page, built from Constants.linkWap plus "/Home/Rule", in a WebView.
 */
public class ForgetPasswordFragment2 extends Fragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;
    /**
     * Set in onViewCreated before loadRuleUrl reads it. The value is also written to the log.
     */
    private String url;

    public ForgetPasswordFragment2() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sdk_ui_forget_password_global, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button backButton = (Button) view.findViewById(R.id.btn_Back);
        backButton.setOnClickListener(this);
        url = Constants.linkWap + "/Home/Rule";
        Common.showLog("wapUrl: " + url);
        webView = (WebView) view.findViewById(R.id.webview_forget);
        // Overview mode together with a wide viewport lays the page out at its own viewport width
        // and zooms it out to fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        loadRuleUrl(getContext(), webView, url);
    }

    /**
     * The client must be attached before loadUrl is called; otherwise the first page and its
     * resources would load without the dialog and without link capture.
     */
    private void loadRuleUrl(final Context context, WebView webView, String url) {
        webView.setWebViewClient(new WebViewClient() {
            // Created lazily on the first resource load and shared by every callback of this one
            // client. After a dismiss it stays non-null, so later resource loads do not open a
            // second dialog.
            ProgressDialog progressDialog;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation inside this WebView
                // rather than passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {
                // Only delegates to the default handling; a failed load shows nothing extra.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses only a dialog that exists and still shows: a page may finish before
                // any resource load made one, or after it was closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // Only the back button has this fragment as its listener.
        if (view.getId() == R.id.btn_Back) {
            Navigator.goBack();
        }
    }
}
