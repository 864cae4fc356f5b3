/*
 * Shows either the privacy policy page or the terms page in a WebView. The intent's COMING_FROM
 * extra chooses the page, and its "toolbar_title" extra gives the title. The back button just
 * closes the screen.
 */
package com.zalnoro.common.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.helper.keys.IntentKeys;

public class PrivacyTermsActivity extends BaseActivity {

    private String comingFrom;
    private WebView mWebView;
    private TextView mToolbarTitle;
    private String toolbarTitle;
    private ImageView leftButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        initViews();
    }

    private void initViews() {
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mWebView = findViewById(R.id.webView);
        leftButton = findViewById(R.id.leftButton);
        toolbarTitle = getIntent().getStringExtra("toolbar_title");
        comingFrom = getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey());

        mToolbarTitle.setText(toolbarTitle);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(v -> {
            finish();
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport fits the page to the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser. The three overrides do nothing.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            }
        });

        // The match ignores case. A COMING_FROM value that is neither key loads nothing, which
        // leaves the WebView blank.
        if (comingFrom.equalsIgnoreCase(IntentKeys.PRIVACY_POLICY.getKey())) {
            mWebView.loadUrl("https://www.salon-app.example/privacy-policy.html");
        } else if (comingFrom.equalsIgnoreCase(IntentKeys.TERM_CONDITION.getKey())) {
            mWebView.loadUrl("https://www.salon-app.example/terms-of-use.html");
        }
    }
}
