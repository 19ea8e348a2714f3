/*
 * Shows a payment web page inside an Activity and turns what that page reports into an Activity
 * result for the caller. onCreate reads a JSON string from the "data" extra and a "packageKey"
 * extra. setupPayment then builds a signed query from device, session and game values and loads
 * wapUrl with it. A WebViewClient watches each finished page, and when a page on wapUrl's scheme
 * and host finishes with a non-empty title, handlePageTitle maps that title to a result code and
 * closes the Activity. wapUrl and accountName are set once in setupPayment and read later by the
 * client callbacks.
 */
package com.dorbetor.intecom.vtc.global.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.security.Encryptor;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewPayment extends Activity implements View.OnClickListener {

    private WebView webView;
    /**
     * Base payment address from the "data" JSON. It is both the prefix of the loaded link and the
     * reference that isPaymentPage compares hosts and schemes against.
     */
    private String wapUrl;

    private String paymentData;
    private Activity currentActivity;
    private String packageKey;
    private String accountName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ui_payment_webview);
        currentActivity = this;
        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the Intent has no extras, so callers must supply "data"
        // and "packageKey" or this line throws.
        paymentData = bundle.getString("data");
        packageKey = bundle.getString("packageKey");
        // Runs after setContentView because it looks up the back button and the WebView from that
        // layout.
        setupPayment();
    }

    private void setupPayment(){
        Button backButton = (Button) findViewById(R.id.btn_Back);
        backButton.setOnClickListener(this);

        // optString gives an empty string for a missing key. If the JSON does not parse, the
        // exception is only printed and both fields stay null.
        try {
            JSONObject json = new JSONObject(paymentData);
            wapUrl = json.optString("wapUrl");
            accountName = json.optString("accountName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Orientation codes 0 to 3 follow the four Surface rotation constants in order.
        int orientation = 0;
        int dimension = 0;

        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                orientation = 0; // Potrait
                break;

            case Surface.ROTATION_90:
                orientation = 1; // Landscape
                break;

            case Surface.ROTATION_180:
                orientation = 2; // Reverse Potrait
                break;

            case Surface.ROTATION_270:
                orientation = 3; // Reverse Landscape
                break;
        }

        // Dimension code for the payment page; the mapping is inverted on emulators
        boolean isEmu = Common.isEmulator(-1);
        // On a device, rotation 0 or 180 gives dimension 1 and rotation 90 or 270 gives dimension
        // 2; on an emulator the two are swapped. For example, ROTATION_90 gives orientation 1,
        // which becomes dimension 2 on a phone and dimension 1 on an emulator.
        if (isEmu) {
            if (orientation == 0 || 2 == orientation) {
                dimension = 2;
            } else if (1 == orientation || 3 == orientation) {
                dimension = 1;
            } else {
                dimension = 2;
            }

        } else {
            if (orientation == 0 || 2 == orientation) {
                dimension = 1;
            } else if (1 == orientation || 3 == orientation) {
                dimension = 2;
            } else {
                dimension = 2;
            }

        }

        // Joins six values with "|" in a fixed order: account id, account name, access token,
        // client id, package key, authen type. The token and authen type are read from preferences
        // at this moment, and the same two values are sent again below as plain params.
        String signString = SDKManager.userModel.getAccountId() + "|" + accountName + "|"
                + Common.getPreferenceUtil(currentActivity).getString(Constants.accessTokenKey) + "|"
                + Constants.clientId + "|" + packageKey + "|"
                + Common.getPreferenceUtil(currentActivity).getString(Constants.authenTypeKey);

        // The encrypted string is what goes out as the "sign" param.
        String finalSign = Encryptor.encrypt(signString);

        Map<String, String> params = new HashMap<>();

        params.put("manufacture", Device.manufacturer);
        params.put("modelName", Device.model);
        params.put("operatingSystem", Constants.platform + " "
                + Device.releaseVersion);
        params.put("operatingSystemVersion", Device.releaseVersion);
        params.put("utm", Common.getPreferenceUtil(currentActivity).getString("url_install"));

        params.put("clientId", Constants.clientId);

        params.put("deviceToken", Constants.deviceToken);

        params.put("deviceType", Constants.deviceType);
        params.put("accountName", accountName);
        params.put("accessToken", Common.getPreferenceUtil(currentActivity).getString(Constants.accessTokenKey));

        params.put("serverGame", Constants.serverGame);
        params.put("packageKey", packageKey);
        params.put("authenType", Common.getPreferenceUtil(currentActivity).getString(Constants.authenTypeKey));
        params.put("sign", finalSign);
        params.put("extendData", Constants.extendData);

        params.put("gameVersion", Constants.gameVersion);
        params.put("sdkVersion", Constants.sdkVersion);
        // Sends the 1 or 2 chosen above as text.
        params.put("dimension", String.valueOf(dimension));
        params.put("lang", Constants.defaultLanguage);
        params.put("accountId", SDKManager.userModel.getAccountId());

        // The query is appended directly to wapUrl; no separator is added here, so the result
        // depends on what buildQuery returns.
        String link = wapUrl + ApiUrls.buildQuery(params);

        Common.showLog("Link: " + link);
        webView = (WebView) findViewById(R.id.webView_Payment);
        webView.getSettings().setJavaScriptEnabled(true);
        // setUseWideViewPort honours the page's viewport meta tag, and setLoadWithOverviewMode
        // zooms out so the content fits the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        loadPaymentPage(currentActivity,webView,link);
    }

    private void loadPaymentPage(final Context context, WebView webView, String link){

        webView.setWebViewClient(new WebViewClient() {
            // Created lazily on the first resource load and only dismissed, never reset to null,
            // so the dialog appears for the first load only.
            ProgressDialog progressDialog;

            // Loading the URL here and returning true keeps every navigation inside this WebView
            // instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Common.showLog("URL: " +url);
                Common.showLog("Titile: "+ view.getTitle());

                // The page reports its result through the document title
                String titileReturn = view.getTitle();
                // Titles are acted on only for pages on wapUrl's host and scheme, so a page from
                // another site cannot end the Activity through its title.
                if(titileReturn != null && !titileReturn.isEmpty() && isPaymentPage(url)){
                    handlePageTitle(titileReturn);
                }
            }
        });

        webView.loadUrl(link);
    }

    /**
     * Compares host and scheme case-insensitively and ignores path, port and query. An http page
     * on the same host as an https wapUrl returns false. A null or empty wapUrl, which happens
     * when the JSON did not parse, makes every page fail the check.
     */
    private boolean isPaymentPage(String url) {
        if (url == null || wapUrl == null || wapUrl.isEmpty()) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(wapUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme());
    }

    /**
     * Reads the page title as a result message. Each recognised form sets its own result code: 2,
     * 1, RESULT_CANCELED, 9 or 10. An unrecognised title, or a result title whose status part is
     * not "1", changes nothing and leaves the page open.
     */
    private void handlePageTitle(String title){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // Matched by prefix and returns code 2 with no data.
        if(title.startsWith("in-app-purchase:")){
            setResult(2);
            finish();
        }

        // Both titles return code 1, and the caller receives the title itself under
        // "titileReturn".
        if(title.equals("closeview") || title.equals("forcelogin")){
            bundle.putString("titileReturn", title);
            intent.putExtras(bundle);
            setResult(1, intent);
            finish();
        }else if(title.equals("backview")){
            setResult(RESULT_CANCELED);
            finish();
        }else if(title.startsWith("vcoin_result")){
            String result = title.substring(title.indexOf(":")+1);
            String[]vcoinResult = result.split("_");

            if(vcoinResult.length > 2 && vcoinResult[1].equals("1") && vcoinResult[1].equals("1") ){
                SDKManager.userModel.setVcoinBalance(Integer.parseInt(vcoinResult[0]));
                bundle.putInt("vcoin",Integer.parseInt(vcoinResult[0]));
                bundle.putInt("result",Integer.parseInt(vcoinResult[1]));
                // With only three parts the amount defaults to 0.
                if(vcoinResult.length > 3){
                    bundle.putInt("amount",Integer.parseInt(vcoinResult[3]));
                }else{
                    bundle.putInt("amount",0);
                }
                bundle.putString("message",vcoinResult[2]);
                intent.putExtras(bundle);
                setResult(9, intent);
                finish();
            }
        }else if(title.startsWith("telco_result")){
            // Same layout as the vcoin case, but part 0 is not read. For example,
            // "telco_result:x_1_done" returns code 10 with result 1, message "done" and amount 0.
            String result = title.substring(title.indexOf(":")+1);
            String[]telcoResult = result.split("_");

            for(int i=0; i < telcoResult.length;i++){
                Common.showLog("TEST: "+i+":"+telcoResult[i]);
            }

            if(telcoResult.length > 2 && telcoResult[1].equals("1") && telcoResult[1].equals("1") ){
                bundle.putInt("result",Integer.parseInt(telcoResult[1]));
                if(telcoResult.length > 3){
                    bundle.putInt("amount",Integer.parseInt(telcoResult[3]));
                }else{
                    bundle.putInt("amount",0);
                }
                bundle.putString("message",telcoResult[2]);
                intent.putExtras(bundle);
                setResult(10, intent);
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Closes without setting a result, so the caller sees the Activity default of
        // RESULT_CANCELED with no data.
        if (v.getId() == R.id.btn_Back) {
            finish();
        }
    }
}
