/*
 * Activity that shows a web page from the "url" extra in a WebView, with a title bar and a back
 * button. initView runs initWebView, which configures the settings, registers the "android"
 * JavaScript bridge, loads the URL and installs clients that track the page being loaded and copy
 * its title into the bar. The bridge hands device and build details as JSON only while the current
 * page's host is the app's domain. The back key and back button step back through web history
 * before closing, and onDestroy tears the WebView down.
 */
package com.sollevia.jikelive.main.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.binding2.ActivityWebviewNoVideoBinding;
import com.sollevia.base.base.activity.AbsMvvmActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 只能打开webView的Activity
 */
public class WebNoVideoActivity extends AbsMvvmActivity<BaseViewModel, ActivityWebviewNoVideoBinding> {

    /** The page shown now: the intent's URL, then each page the view starts loading. */
    private volatile String url;

    /**
     * Starting an activity from a non-Activity context, such as an application context, needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebNoVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initWebView() {
        // The field also drives the title check in initView and the bridge's host check.
        url = getUrl();
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        WebSettings webSetting = mBinding.webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(true);
        // Cached copies are used even when expired, and the network only when nothing is cached.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setAllowFileAccess(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= 26) {
            webSetting.setSafeBrowsingEnabled(false);
        }
        // The bridge is added before loadUrl because injected objects appear only from the next
        // page load on.
        addJavascriptBridge();
        mBinding.webView.loadUrl(url);
        mBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default lets the WebView itself load every link instead of handing
                // it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The parameter shadows the field, hence the qualified name; tracking each started
                // page keeps the bridge's host check on the page actually loading, including
                // redirects.
                WebNoVideoActivity.this.url = url;
            }
        });
        mBinding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // This reads the activity's field, as onReceivedTitle has no url parameter.
                if (url != null) {
                    mBinding.titleText.setText(title);
                }
            }
        });
    }

    private String getUrl() {
        return getIntent().getStringExtra("url");
    }

    // The bridge answers pages of the app's own site only.
    private static boolean isAppPage(String url) {
        // A string without a host parses to a null host, which is rejected.
        String host = url == null ? null : Uri.parse(url).getHost();
        // The leading dot in the suffix makes "x.appsvc.example" pass but "xappsvc.example" fail.
        return host != null && (host.equals("appsvc.example") || host.endsWith(".appsvc.example"));
    }

    private void addJavascriptBridge() {
        // Pages reach the bridge as window.android.
        mBinding.webView.addJavascriptInterface(new PhoneInfoBridge(), "android");
    }


    // 网页可后退时后退，否则关闭页面
    private boolean handleBack() {
        // true tells onKeyDown the key was consumed; false reports it unhandled after finishing.
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack();
            return true;
        } else {
            finish();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // JavaScript is switched off and the clients are detached before destroy so no callback
        // reaches this finishing activity.
        if (mBinding.webView != null) {
            mBinding.webView.getSettings().setJavaScriptEnabled(false);
            mBinding.webView.clearCache(true);
            mBinding.webView.setWebChromeClient(null);
            mBinding.webView.setWebViewClient(null);
            mBinding.webView.setVisibility(View.GONE);
            mBinding.webView.removeAllViews();
            mBinding.webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard(this);
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_no_video;
    }

    @Override
    public int initVariableId() {
        return Constants.MODE_DEFAULT;
    }

    @Override
    public void initView() {

        super.initView();

        initWebView();
        String title = getIntent().getStringExtra("title");
        // The check is on url, not title, so a missing title extra can still set empty text.
        if (!TextUtils.isEmpty(url)) {
            mBinding.titleText.setText(title);
        }

        mBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    class PhoneInfoBridge {

        @JavascriptInterface
        public String getPhoneInfo() {
            // Bridge methods run on a WebView background thread, which is why the field is
            // volatile; other hosts get an empty string.
            if (!isAppPage(url)) {
                return "";
            }
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("aid", DeviceInfo.getDeviceIdentifier(WebNoVideoActivity.this));
                jsonObject.put("imei", DeviceInfo.getImeiPreferMain(WebNoVideoActivity.this));
                jsonObject.put("chid", BuildInfo.getDefaultMainChannel(WebNoVideoActivity.this));
                jsonObject.put("subchid", BuildInfo.getDefaultSubChannel(WebNoVideoActivity.this));
                jsonObject.put("vercode", BuildInfo.getPackageVersionCode(WebNoVideoActivity.this));
                jsonObject.put("vername", BuildInfo.getPackageVersionName(WebNoVideoActivity.this));
                // URLEncoder turns spaces into "+", so they are rewritten as "%20", e.g. "Foo Bar"
                // becomes "Foo%20Bar".
                jsonObject.put("manufacturer", URLEncoder.encode(Build.MANUFACTURER, "UTF-8").replaceAll("\\+", "%20"));
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("product", Build.PRODUCT);
                jsonObject.put("api", Build.VERSION.SDK_INT);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure gives the same empty string a page from another host receives.
                return "";
            }
        }

        @JavascriptInterface
        public String getApkName() {
            // Unlike getPhoneInfo, this answers any page, with no host check.
            return "即刻直播";
        }

    }
}
