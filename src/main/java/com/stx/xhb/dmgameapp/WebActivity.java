/*
 * Fills the screen with one WebView and loads the URL passed as the "Aciton_Value" intent extra.
 */
package com.stx.xhb.dmgameapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code rather than from a layout, so it is the only child of the
        // content view.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("Aciton_Value"));
    }
}
