/*
 * Shows the help page in a WebView and keeps its own back stack of visited pages. onCreate sets up
 * the action bar, starts GetHtml5UrlTask, finds the views and configures the WebView. The task's
 * result arrives in OnLoadFinished, which puts the help URL at the bottom of urlList and loads it.
 * Each link tapped inside the page is appended to urlList by WebViewClientDemo. Both the action
 * bar back button and the hardware back key pop that list through gotoTopActivity, and the
 * feedback button opens the message screen.
 */
package com.prilavex.peiyin.setting.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.me.GetHtml5UrlTask;
import com.prilavex.peiyin.me.Html5UrlBean;
import com.prilavex.peiyin.space.message.xuj.XujMessageActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
		ActionBarViewHelper.OnActionBarButtonClick,OnLoadFinishListener{

	private final static String TAG = "FeedBackActivity";

	private TextView feedbackTitleTv;

	private ActionBarViewHelper actionBarViewHelper;

	private WebView webview;

	private String mainUrl;

	/**
	 * Back stack of loaded URLs: index 0 is the help page and the last entry is the page on
	 * screen.
	 */
	private LinkedList<String> urlList;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);

		actionBarViewHelper = new ActionBarViewHelper(this,
				getSupportActionBar(), this,
				getString(R.string.text_help_feedback), R.drawable.ic_back, 0,
				null, null);
		actionBarViewHelper.show();
		init();
		findView();
		initWebView();
	}

	@SuppressLint("UseSparseArrays")
	private void init() {
		// The task reports back through OnLoadFinished on this activity, which supplies the help
		// page URL.
		new GetHtml5UrlTask(this, this).execute();
		urlList = new LinkedList<String>();
	}

	private void findView() {
		webview = (WebView) findViewById(R.id.feedback_wv);
		findViewById(R.id.feedback_btn).setOnClickListener(this);
		feedbackTitleTv = actionBarViewHelper.getTvTitle();
	}

	private void initWebView() {
		if (webview == null) {
			Log.e(TAG, "webview is null!");
			return;
		}

		WebSettings webSettings = webview.getSettings();

		if (webSettings == null) {
			Log.e(TAG, "webSettings is null!");
			return;
		}

		// JavaScript and zoom are turned on and both clients attached before any page is loaded.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		WebChromeClient wcc = getWebChromeClient();
		if (wcc != null) {
			webview.setWebChromeClient(wcc);
		}

		WebViewClient wvc = getWebViewClient();
		if (wvc != null) {
			webview.setWebViewClient(wvc);
		}

	}

	private WebChromeClient getWebChromeClient() {
		return new WebChromeClientDemo();
	}

	private WebViewClient getWebViewClient() {
		return new WebViewClientDemo();
	}

	/***
	 * 代理类，监听加载进度
	 * 
	 */
	private class WebChromeClientDemo extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 在当前WebView中打开页面内的链接，并记录访问过的地址
	 *
	 */
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			errorWebSet(view);
		}

		/**
		 * Returning true stops the WebView from navigating by itself; this method loads the URL
		 * instead, so it can record it in urlList and switch the title to the question detail
		 * text. A null or empty URL is ignored but still blocked.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			CLog.d(TAG, "shouldOverrideUrlLoading url:" + url);
			if (view != null && url!= null && !url.equals("")) {
				urlList.addLast(url);
				view.loadUrl(url);
				feedbackTitleTv.setText(R.string.text_question_detail);
			}
			return true;
		}

		/**
		 * 设置wv字体为10px
		 */
		private void errorWebSet(WebView wv) {
			if (wv == null) {
				Log.e(TAG, "wv is null!");
				return;
			}

			wv.getSettings().setDefaultFontSize(10);

		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// Only a GetHtml5UrlTask result of type Html5UrlBean is used; other tasks and results are
		// ignored.
		if(TextUtils.equals(taskName, "GetHtml5UrlTask") && result != null && result instanceof Html5UrlBean){
			Html5UrlBean html5UrlBean = (Html5UrlBean)result;
			if(html5UrlBean != null){
					mainUrl = html5UrlBean.help_url;
					// addFirst keeps the help page at the bottom of the stack even if links were
					// followed before the task returned.
					urlList.addFirst(mainUrl);
					webview.loadUrl(mainUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn:
			YouMengEvent.youMengEvent("me_setting", "click", "opinionfeedback");
			startActivity(XujMessageActivity.createIntent(this));
			break;
		default:
			break;
		}

	}

	@Override
	public void onLeftButtonClick() {
		gotoTopActivity();
	}

	@Override
	public void onRightButtonClick() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key acts, so holding the key does not pop several
		// pages.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0) {
					CLog.d(TAG,
							"onKeyDown repeat count:" + event.getRepeatCount());
					gotoTopActivity();
				}
			}
		}
		return false;
	}

	/**
	 * Pops the current page and shows the one below it. With [help, a, b] it removes b, loads a
	 * and keeps the detail title; the next call leaves [help], loads it and restores the help
	 * title; the call after that empties the list and finishes the activity.
	 */
	private void gotoTopActivity() {
		CLog.d(TAG, "gotoTopActivity");
		if (urlList == null || urlList.size() == 0)
			finish();
		try {
			urlList.removeLast();
			if (urlList.size() == 0)
				finish();
			String url = urlList.getLast();
			webview.loadUrl(url);
			if (urlList.size() == 1)
				feedbackTitleTv.setText(R.string.text_help_feedback);
		} catch (NoSuchElementException e) {
			finish();
		}

	}

}
