/*
 * Shows one web page described by the launching intent. onCreate reads the "url", "title" and
 * "site" extras into fields before calling setListener and processBusiness, because both of those
 * read them. setListener installs the clients, and processBusiness sets the title, switches
 * JavaScript and loads the page.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.net.RequestCoreBean;

/**
 * 网页: opens "url" inside the app. The title bar shows "title", else the page's own title;
 * the app's own pages ("site" = "thelSite") may run their scripts.
 */
public class WebViewActivity extends BaseActivity {

    private TextView txt_title;
    private WebView webview;
    private String url;
    private String title;
    private String site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        site = intent.getStringExtra("site");
        // Both calls dereference webview and txt_title, so the views must already be bound when
        // onCreate gets here.
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.webview_activity);
    }

    @Override
    protected void findViewById() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void setListener() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title passed in the intent wins; the page's own title is used only when that
                // extra was null or empty.
                if (TextUtils.isEmpty(title)) {
                    txt_title.setText(pageTitle);
                }
            }
        });
    }

    @Override
    protected void processBusiness() {
        txt_title.setText(title);
        // JavaScript is on only when site is exactly "thelSite"; any other value, or none, leaves
        // it off.
        webview.getSettings().setJavaScriptEnabled("thelSite".equals(site));
        // With a null or empty url nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
