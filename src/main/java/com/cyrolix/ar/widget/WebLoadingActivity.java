/*
 * Shows a page in a WebLoadingView, taking the url and a title from the launching intent's extras,
 * and closes when the return container is tapped. onCreate binds the views before reading the
 * extras, because initData writes to them. The lifecycle callbacks pass resume and destroy on to
 * the loading view.
 */
package com.cyrolix.ar.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.ar.R;
import com.cyrolix.ar.theme.BaseWhiteThemeActivity;

public class WebLoadingActivity extends BaseWhiteThemeActivity implements View.OnClickListener {

    private static final String TAG = WebLoadingActivity.class.getCanonicalName();
    public static final String TYPE_WEB_PATH = "TYPE_WEB_PATH";
    public static final String TYPE_WEB_NAME = "TYPE_WEB_NAME";

    private WebLoadingView mWebLoading;
    private LinearLayout mLlRetrun;
    private TextView mLlText;
    private LinearLayout mLlEdit;
    private String mTypeWebLoadingPath;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_loading_ui);
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            // Missing extras default to empty strings. An empty path loads nothing, and an empty
            // name keeps the layout's own title text.
            mTypeWebLoadingPath = bundle.getString(TYPE_WEB_PATH, "");
            String webName = bundle.getString(TYPE_WEB_NAME, "");
            if(!TextUtils.isEmpty(webName)){
                if(null != mLlText){
                    mLlText.setText(null == webName ? "" : webName);
                }
            }
            if(!TextUtils.isEmpty(mTypeWebLoadingPath)){
                mWebLoading.loadUrl(mTypeWebLoadingPath);
            }
        }
    }

    private void initView() {

        mWebLoading = (WebLoadingView) findViewById(R.id.web_loading);
        mLlRetrun = (LinearLayout) findViewById(R.id.ll_retrun);
        mLlText = (TextView) findViewById(R.id.ll_text);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlRetrun.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebLoading.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is passed straight to the loading view's inner mWebView field.
        mWebLoading.mWebView.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the return container registers this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()){
            case R.id.ll_retrun:
                finish();
                break;
        }
    }
}
