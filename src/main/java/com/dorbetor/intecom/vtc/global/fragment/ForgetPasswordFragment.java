/*
 * Shows the password-recovery web page in a WebView and returns to the previous screen when that
 * page signals an outcome. The start URL is built from the wap link, client id, language and
 * screen dimension. When a page finishes loading, its document title is read as the result, but
 * only if the page has the same scheme, host and port as the start URL. handleWebResult then sends
 * the recovered password to the callback with code 1, or simply goes back, depending on the
 * title's prefix.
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {

	private Callback callback;
	private View			rootView;
	private WebView			webView;
	private String			wapUrl;

	/**
	 * Used when the opener wants the recovered password back through onHandlerCallBack.
	 */
	@SuppressLint("ValidFragment")
	public ForgetPasswordFragment(Callback callback) {
		this.callback = callback;
	}

	/**
	 * The system uses this constructor when it recreates the fragment; callback stays null then.
	 */
	public ForgetPasswordFragment() {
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

		((Button) view.findViewById(R.id.btn_Back)).setOnClickListener(this);

		// wapUrl is also the reference that isFromStartOrigin compares each finished page against.
		wapUrl = Constants.linkWap + "/Home/Password?clientId=" + Constants.clientId + "&lang=" + Constants.defaultLanguage
				+ "&dimension=" + Common.checkDimension(getActivity());

		Common.showLog("wapUrl: " + wapUrl);

		webView = (WebView) view.findViewById(R.id.webview_forget);
		// JavaScript is enabled so that scripts on the recovery page can run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		setupWebView(getContext(), webView, wapUrl);
	}

	private void setupWebView(Context context, WebView webView, String url) {

		webView.setWebViewClient(new WebViewClient() {

			ProgressDialog progressDialog;

			// Every navigation is loaded inside this WebView; returning true tells WebView the
			// load was handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Only the first resource load creates and shows the dialog; once dismissed it
				// stays non-null, so later page loads show no dialog.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The page reports its result through the document title
				String title = view.getTitle();
				// A result is taken only from a non-empty title on a page whose origin matches the
				// start URL.
				if (title != null && !title.isEmpty() && !title.equals("") && isFromStartOrigin(url)) {
					handleWebResult(title);
					Common.showLog("title: " + title);
				}
			}
		});
		webView.loadUrl(url);
	}

	private boolean isFromStartOrigin(String pageUrl) {
		if (pageUrl == null || wapUrl == null) {
			return false;
		}
		Uri start = Uri.parse(wapUrl);
		Uri page = Uri.parse(pageUrl);
		return start.getHost() != null && start.getHost().equalsIgnoreCase(page.getHost())
				&& start.getScheme() != null && start.getScheme().equalsIgnoreCase(page.getScheme())
				&& start.getPort() == page.getPort();
	}

	private void handleWebResult(String result) {
		if (result.startsWith("password_result")) {
			// Takes the text after the first colon, e.g. "password_result:abc" gives "abc"; with
			// no colon, indexOf returns -1 and the whole title is kept.
			String password = result.substring(result.indexOf(":") + 1);
			// A fragment made again by the system through the no-argument constructor has no callback
			if (callback != null)
				callback.onHandlerCallBack(1, new String[] { password });
			Navigator.goBack();
		} else if (result.startsWith("closeview") || result.startsWith("forcelogin") || result.startsWith("backview")) {
			Navigator.goBack();
		}
	}

	@Override
	public void onClick(View view) {
		// The back button leaves without reporting anything to the callback.
		if (view.getId() == R.id.btn_Back) {
			Navigator.goBack();
		}
	}
}
