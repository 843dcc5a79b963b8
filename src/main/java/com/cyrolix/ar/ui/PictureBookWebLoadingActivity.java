/*
 * Full-screen activity that loads a web page from the URL passed in the intent extra keyed by
 * LINK_HTML_URL into a WebLoadingView. Both the return image and the back key close it.
 */
package com.cyrolix.ar.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyrolix.ar.R;
import com.cyrolix.ar.widget.WebLoadingView;

public class PictureBookWebLoadingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Callers put the page URL under this key in the intent extras.
     */
    public static String LINK_HTML_URL = "link_html_url";
    private String htmlUrl;
    private ImageView mDynamicAlbumInfoReturn;
    private WebLoadingView mWebLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the title bar is removed and
        // full-screen set before the layout is inflated.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qicture_book_web_loading_ui);
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            htmlUrl = bundle.getString(LINK_HTML_URL);
            // A missing or empty URL leaves the web view with nothing loaded.
            if (!TextUtils.isEmpty(htmlUrl)) {
                mWebLoading.mWebView.loadUrl(htmlUrl);
            }
        }

    }

    private void initView() {
        mWebLoading = (WebLoadingView) findViewById(R.id.web_loading);
        mDynamicAlbumInfoReturn = (ImageView) findViewById(R.id.dynamic_album_info_return);
        mDynamicAlbumInfoReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_album_info_return:
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes the activity, even if the web view has page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
