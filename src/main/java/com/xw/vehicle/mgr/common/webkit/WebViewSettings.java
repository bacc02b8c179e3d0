package com.xw.vehicle.mgr.common.webkit;

import android.webkit.WebSettings;

public class WebViewSettings {

    /**
     * Settings for the bundled UTF-8 pages: scripts on, page fitted to the screen width.
     */
    public static void config(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
