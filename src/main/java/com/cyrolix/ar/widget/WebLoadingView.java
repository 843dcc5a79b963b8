package com.cyrolix.ar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 网页加载控件：页面在 mWebView 中打开，加载期间中间显示进度圈
 */
public class WebLoadingView extends FrameLayout {

    /**
     * Callers may load into it directly; the spinner follows every page load either way.
     */
    public WebView mWebView;
    private ProgressBar mProgressBar;

    public WebLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links open inside mWebView instead of in a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(GONE);
            }
        });
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * 释放 WebView；之后不能再使用本控件
     */
    public void destroy() {
        removeView(mWebView);
        mWebView.destroy();
    }
}
