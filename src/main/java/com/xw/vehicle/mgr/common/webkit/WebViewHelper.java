/*
 * Null-tolerant helpers for a WebView's back navigation and its teardown, which detaches the view
 * from its parent before stopping and destroying it.
 */
package com.xw.vehicle.mgr.common.webkit;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewHelper {

    public static boolean canGoBack(WebView webView) {
        return webView != null && webView.canGoBack();
    }

    /**
     * Detaches the WebView, stops it and frees it.
     */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
