package com.cyrorel.trainer.fitness.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;

/**
 * 网页详情，显示intent中"url"的页面（消息页的官方推送图片打开）
 */
public class WebAct extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = findViewById(R.id.web_view);
    }

    @Override
    public void initData() {
        super.initData();
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开，不跳转浏览器
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void initToolBar() {
        TextView title = findTitleTextView();
        Toolbar toolbar = findToolbar();
        title.setText("详情");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
