/*
 * Shows one of three bundled HTML agreement pages in a WebView, chosen by a string the static
 * action factory methods put into the launching Intent. onCreate binds the views, configures the
 * WebView and ties a progress bar to page loading. It then matches that string against the three
 * type constants to set the banner title and load the matching asset file. Back presses walk the
 * WebView history before finishing, and onDestroy hands the WebView to WebViewHelper.
 */
package com.xw.changba.bus.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.xw.changba.bus.R;
import com.xw.vehicle.mgr.common.webkit.WebViewHelper;
import com.xw.vehicle.mgr.common.webkit.WebViewSettings;
import com.xw.vehicle.mgr.common.widget.BannerView;

public class WebViewActivity extends Activity {
    /**
     * Intent extra key; its value is one of the three EXTRA_ constants below, which serve as type
     * tags rather than as extra keys of their own.
     */
    private static final String PROTOCOL_TYPE = "protocol_type";
    private static final String EXTRA_TOS_PROTOCOL = "extra_tos_protocol";
    private static final String EXTRA_AGREE_PAY_PROTOCOL = "extra_agree_pay_protocol";
    private static final String EXTRA_AGREE_REFUND_PROTOCOL = "extra_agree_refund_protocol";

    private WebView webView;
    private ProgressBar progressBar;
    private BannerView bannerView;

    public static Intent actionTosProtocol(Context context) {
        return new Intent(context, WebViewActivity.class).putExtra(PROTOCOL_TYPE, EXTRA_TOS_PROTOCOL);
    }

    public static Intent actionAgreePayProtocol(Context context) {
        return new Intent(context, WebViewActivity.class).putExtra(PROTOCOL_TYPE, EXTRA_AGREE_PAY_PROTOCOL);
    }

    public static Intent actionAgreeRefundProtocol(Context context) {
        return new Intent(context, WebViewActivity.class).putExtra(PROTOCOL_TYPE, EXTRA_AGREE_REFUND_PROTOCOL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_webview);
        initViews();

        WebViewSettings.config(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100, and no code in this class shows it
                // again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());

        // TextUtils.equals accepts null, so a missing extra simply falls through every match to
        // the last branch.
        String protocolType = getIntent().getStringExtra(PROTOCOL_TYPE);
        if (TextUtils.equals(protocolType, EXTRA_AGREE_PAY_PROTOCOL)) {
            bannerView.setTitle("冰城定制公交用户购票协议");
            webView.loadUrl("file:///android_asset/agree_pay_protocol.htm");
        } else if (TextUtils.equals(protocolType, EXTRA_AGREE_REFUND_PROTOCOL)) {
            bannerView.setTitle("冰城定制公交购票退款协议");
            webView.loadUrl("file:///android_asset/agree_refund_protocol.htm");
        } else if (TextUtils.equals(protocolType, EXTRA_TOS_PROTOCOL)){
            bannerView.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/tos.html");
        } else {
            // An unknown or absent type gets an empty title and loads nothing, leaving a blank
            // page.
            bannerView.setTitle("");
        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        bannerView = (BannerView) findViewById(R.id.banner_view);
    }

    @Override
    protected void onDestroy() {
        // Teardown of the WebView is left to WebViewHelper and runs before the superclass call.
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView; the screen finishes only when
        // WebViewHelper reports no history.
        if (WebViewHelper.canGoBack(webView)) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
