/*
 * Shows a web page in a WebView. The URL and the title bar text come from the "showUrl" and
 * "title" intent extras. JavaScript is enabled, and cached content is preferred over the network.
 * Links open inside the same view, and the back key steps through history before closing.
 */
package com.garnolor.activity.alone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.view.TitleBar;

/**
 * description ： 展示海报图
 * 
 */
public class ShowPosterActivity extends BaseAcitivity {
    private String showUrl = "";
    private WebView mWebView;
    private String title;
    private TitleBar mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.show_poster_activity);
	showUrl = getIntent().getStringExtra("showUrl");
	title = getIntent().getStringExtra("title");
	mTitle = (TitleBar) findViewById(R.id.show_poster_title);
	mTitle.setTitleText(title);
	mWebView = (WebView) findViewById(R.id.show_poster);
	if (showUrl.startsWith("http://") || showUrl.startsWith("https://")) {
	    mWebView.loadUrl(showUrl);
	} else {
	    mWebView.loadUrl("http://" + showUrl);
	}

	// 设置纵向滚动条为无
	mWebView.setVerticalScrollBarEnabled(false);

	WebSettings webSet = mWebView.getSettings();

	webSet.setJavaScriptEnabled(true);

	// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network only
	// when nothing is cached.
	webSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

	mWebView.setWebViewClient(new WebViewClient() {

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Link taps are loaded in this same WebView instead of being handed to another app.
		view.loadUrl(url);
		return false;
	    }
	});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back returns to the previous page while history exists. Otherwise the screen finishes, and
	// the key still reaches the base handler.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    if (mWebView.canGoBack()) {
		mWebView.goBack();
		return true;
	    } else {
		finish();
	    }
	}
	return super.onKeyDown(keyCode, event);
    }
}
