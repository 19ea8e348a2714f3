/*
 * Opens a payment page in a WebView and turns the titles of pages from the payment site into
 * results for the caller. onViewCreated reads the "data" and "packageKey" arguments, and only when
 * arguments exist does initWebView parse wapUrl and accountName from data, build a signed query of
 * device, account and session values, and load it. Each finished page whose scheme, host and port
 * match wapUrl has its title passed to handlePageTitle. That method may report through the
 * optional callback and closes the screen through Navigator.goBack, the same way the back button
 * does.
 */
package com.dorbetor.intecom.vtc.global.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.security.Encryptor;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWebViewFragment extends Fragment implements View.OnClickListener {

    // Get View
    private WebView webView;

    // Views layout
    private View rootView;

    // Get context
    private Context context;

    /**
     * Filled by initWebView; wapUrl is both the base of the loaded address and the origin that
     * page titles must come from.
     */
    private String wapUrl;
    private String data;
    private String packageKey;
    private String accountName;

    /**
     * Null when the no-argument constructor is used, so each callback call below checks it first.
     */
    private Callback callback;

    @SuppressLint("ValidFragment")
    public PaymentWebViewFragment(Callback callback) {
        this.callback = callback;
    }

    /**
     * Needed so the framework can recreate the fragment, which then has no callback.
     */
    public PaymentWebViewFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sdk_ui_payment_webview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();

        Bundle bundle = getArguments();
        // Without arguments neither the back button nor the WebView is set up, and nothing loads.
        if (bundle != null) {
            data = bundle.getString("data");
            packageKey = bundle.getString("packageKey");
            initWebView(view);
        }
    }

    private void initWebView(View rootView) {
        Button backButton = (Button) rootView.findViewById(R.id.btn_Back);
        backButton.setOnClickListener(this);

        try {

            // optString returns an empty string for a missing key, so only data that is not valid
            // JSON reaches the catch.
            JSONObject wapInfo = new JSONObject(data);
            wapUrl = wapInfo.optString("wapUrl");
            accountName = wapInfo.optString("accountName");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();

        int dimension;

        // On an emulator, rotations 0 and 180 give 2 and rotations 90 and 270 give 1. On a device
        // the two are swapped, so a device at ROTATION_90 sends 2. Any other value gives 2 in both
        // cases.
        boolean emulator = Common.isEmulator(-1);
        if (emulator) {
            if (rotation == Surface.ROTATION_0 || Surface.ROTATION_180 == rotation) {
                dimension = 2;
            } else if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                dimension = 1;
            } else {
                dimension = 2;
            }
        } else {
            if (rotation == Surface.ROTATION_0 || Surface.ROTATION_180 == rotation) {
                dimension = 1;
            } else if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                dimension = 2;
            } else {
                dimension = 2;
            }
        }

        // Joins six values with "|" in a fixed order before encrypting; for example account id 7,
        // name a, token t, client c, package p and authen type g give "7|a|t|c|p|g".
        String sign = SDKManager.userModel.getAccountId() + "|"
                + accountName + "|"
                + Common.getPreferenceUtil(context).getString(Constants.accessTokenKey) + "|"
                + Constants.clientId + "|"
                + packageKey + "|"
                + Common.getPreferenceUtil(context).getString(Constants.authenTypeKey);

        sign = Encryptor.encrypt(sign);

        Map<String, String> params = new HashMap<>();
        params.put("manufacture", Device.manufacturer);
        params.put("modelName", Device.model);
        params.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
        params.put("operatingSystemVersion", Device.releaseVersion);

        // Read from the stored preference under the key "url_install".
        params.put("utm", Common.getPreferenceUtil(context).getString("url_install"));

        params.put("clientId", Constants.clientId);
        params.put("deviceToken", Constants.deviceToken);
        params.put("deviceType", Constants.deviceType);
        params.put("accountName", accountName);
        params.put("accessToken", Common.getPreferenceUtil(context).getString(Constants.accessTokenKey));
        params.put("serverGame", Constants.serverGame);
        params.put("packageKey", packageKey);
        params.put("authenType", Common.getPreferenceUtil(context).getString(Constants.authenTypeKey));
        params.put("sign", sign);
        params.put("extendData", Constants.extendData);
        params.put("gameVersion", Constants.gameVersion);
        params.put("sdkVersion", Constants.sdkVersion);
        params.put("dimension", String.valueOf(dimension));
        params.put("lang", Constants.defaultLanguage);
        params.put("accountId", SDKManager.userModel.getAccountId());

        // The query built from params is appended straight onto wapUrl.
        String url = wapUrl + ApiUrls.buildQuery(params);
        // The query holds the access token and signature, so only the base address is logged
        Common.showLog("Link: " + wapUrl);
        webView = (WebView) rootView.findViewById(R.id.webView_Payment);

        // Turns on JavaScript and lets the page lay out at its wide viewport, zoomed out to fit
        // the view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        loadPaymentUrl(context, webView, url);
    }

    private void loadPaymentUrl(final Context context, WebView webView, String url) {

        webView.setWebViewClient(new WebViewClient() {

            ProgressDialog progressDialog;

            // Returning true after loading the address in the same view keeps every link inside
            // this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // The dialog is created only on the first resource load of this client. After
                // onPageFinished dismisses it the field stays set, so later pages show no dialog.
                if (progressDialog == null) {

                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");

                    progressDialog.show();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String errorDes, String failingUrl) {
                super.onReceivedError(view, errorCode, errorDes, failingUrl);
            }

            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Leave out the query, which may hold the access token
                int queryStart = url == null ? -1 : url.indexOf('?');
                Common.showLog("URL: " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
                Common.showLog("Titile: " + view.getTitle());

                // Page titles carry the result of the payment flow, so only non-empty titles from
                // the payment origin are acted on.
                String result = view.getTitle();

                // define action callback
                if (result != null && !result.isEmpty() && isPaymentOrigin(url)) {
                    handlePageTitle(result);
                }
            }
        });
        webView.loadUrl(url);
    }

    private boolean isPaymentOrigin(String pageUrl) {
        if (pageUrl == null || wapUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(wapUrl);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    private void handlePageTitle(String title) {

        // After dismissing, the checks below still run, though a title with this prefix matches
        // none of them.
        if (title.startsWith("in-app-purchase:")) {

            // hidden webview
            dismissView();
        }

        // Only the exact titles "closeview" and "forcelogin" match; both close the screen and
        // report code 1 with the array [1].
        if (title.equals("closeview") || title.equals("forcelogin")) {

            // hidden webview
            dismissView();

            if (callback != null) {
                callback.onHandlerCallBack(1, new Integer[]{1});
            }
        } else if (title.startsWith("vcoin_result")) {
            // Takes the text after the first colon and splits it on "_". For example
            // "vcoin_result:x_1_500_20" gives [x, 1, 500, 20], and because fields[1] is "1" the
            // callback gets code 2 with [500, 20].
            String result = title.substring(title.indexOf(":") + 1);
            String[] fields = result.split("_");

            // A result with fewer than three fields does nothing and leaves the screen open. With
            // exactly three fields, the second value sent defaults to "0".
            if (fields.length > 2) {
                if (!fields[1].equals("1")) {

                    dismissView();

                } else if (fields[1].equals("1")) {

                    if (callback != null)
                        callback.onHandlerCallBack(2, new String[]{fields[2], fields.length > 3 ? fields[3] : "0"});
                    dismissView();
                }
            }

        } else if (title.startsWith("telco_result")) {

            // Uses the same format as the vcoin result, logs every field, and reports success with
            // code 3 instead of 2.
            String result = title.substring(title.indexOf(":") + 1);
            String[] fields = result.split("_");

            for (int i = 0; i < fields.length; i++) {
                Common.showLog("TEST: " + i + ":" + fields[i]);
            }
            if (fields.length > 2) {
                if (!fields[1].equals("1")) {

                    dismissView();

                } else if (fields[1].equals("1")) {

                    if (callback != null)
                        callback.onHandlerCallBack(3, new String[]{fields[2], fields.length > 3 ? fields[3] : "0"});
                    dismissView();
                }
            }
        }
    }

    /**
     * Static, so it uses no state of this fragment and only pops back through Navigator.
     */
    public static void dismissView() {
        Navigator.goBack();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_Back) {
            dismissView();
        }
    }
}
