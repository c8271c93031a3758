// Stand-in for Capacitor's BridgeActivity: shows a WebView with JavaScript on and keeps it in a Bridge.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {
    private Bridge bridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        bridge = new Bridge(webView);
    }

    public Bridge getBridge() {
        return bridge;
    }
}
