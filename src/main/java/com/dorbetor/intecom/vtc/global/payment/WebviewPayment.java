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
        paymentData = bundle.getString("data");
        packageKey = bundle.getString("packageKey");
        setupPayment();
    }

    private void setupPayment(){
        Button btn_Back = (Button) findViewById(R.id.btn_Back);
        btn_Back.setOnClickListener(this);

        try {
            JSONObject json = new JSONObject(paymentData);
            wapUrl = json.optString("wapUrl");
            accountName = json.optString("accountName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int orientation = 0;
        int dementionIntValue = 0;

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
        if (isEmu) {
            if (orientation == 0 || 2 == orientation) {
                dementionIntValue = 2;
            } else if (1 == orientation || 3 == orientation) {
                dementionIntValue = 1;
            } else {
                dementionIntValue = 2;
            }

        } else {
            if (orientation == 0 || 2 == orientation) {
                dementionIntValue = 1;
            } else if (1 == orientation || 3 == orientation) {
                dementionIntValue = 2;
            } else {
                dementionIntValue = 2;
            }

        }

        String signString = SDKManager.userModel.getAccountId() + "|" + accountName + "|"
                + Common.getPreferenceUtil(currentActivity).getString(Constants.accessTokenKey) + "|"
                + Constants.clientId + "|" + packageKey + "|"
                + Common.getPreferenceUtil(currentActivity).getString(Constants.authenTypeKey);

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
        params.put("dimension", String.valueOf(dementionIntValue));
        params.put("lang", Constants.defaultLanguage);
        params.put("accountId", SDKManager.userModel.getAccountId());

        String link = wapUrl + ApiUrls.buildQuery(params);

        Common.showLog("Link: " + link);
        webView = (WebView) findViewById(R.id.webView_Payment);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        loadPaymentPage(currentActivity,webView,link);
    }

    private void loadPaymentPage(final Context context, WebView webView, String link){

        webView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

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
                if(titileReturn != null && !titileReturn.isEmpty() && isPaymentPage(url)){
                    handleResultUrl(titileReturn);
                }
            }
        });

        webView.loadUrl(link);
    }

    private boolean isPaymentPage(String url) {
        if (url == null || wapUrl == null || wapUrl.isEmpty()) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(wapUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme());
    }

    private void handleResultUrl(String resultUrl){
        Intent intent = null;
        Bundle bundle = null;
        intent = new Intent();
        bundle = new Bundle();

        if(resultUrl.startsWith("in-app-purchase:")){
            setResult(2);
            finish();
        }

        if(resultUrl.equals("closeview") || resultUrl.equals("forcelogin")){
            bundle.putString("titileReturn", resultUrl);
            intent.putExtras(bundle);
            setResult(1, intent);
            finish();
        }else if(resultUrl.equals("backview")){
            setResult(0);
            finish();
        }else if(resultUrl.startsWith("vcoin_result")){
            int pos = resultUrl.indexOf("_",resultUrl.indexOf("_")+1);
            String temp = resultUrl.substring(resultUrl.indexOf(":")+1);
            String[]vcoinResult = temp.split("_");

            if(vcoinResult.length > 2 && vcoinResult[1].equals("1") && vcoinResult[1].equals("1") ){
                SDKManager.userModel.setVcoinBalance(Integer.parseInt(vcoinResult[0]));
                bundle.putInt("vcoin",Integer.parseInt(vcoinResult[0]));
                bundle.putInt("result",Integer.parseInt(vcoinResult[1]));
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
        }else if(resultUrl.startsWith("telco_result")){
            int pos = resultUrl.indexOf("_",resultUrl.indexOf("_")+1);
            String temp = resultUrl.substring(resultUrl.indexOf(":")+1);
            String[]telcoResult = temp.split("_");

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
            setResult(0);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_Back) {
            finish();
        }
    }
}
