/*
 * Shows an explanatory web page whose address is fetched at startup. onCreate starts
 * GetHtml5UrlTask, builds the action bar, looks up the WebView and then configures it. When the
 * task reports back through OnLoadFinished, the bestshow_url of the returned Html5UrlBean is
 * loaded into that WebView. Links tapped inside the page open in the same WebView and change the
 * bar title, and both the back key and the bar's left button close the activity.
 */
package com.prilavex.peiyin.hotRank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.me.GetHtml5UrlTask;
import com.prilavex.peiyin.me.Html5UrlBean;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class HowToBeBestShowActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick,
		OnLoadFinishListener {

	private WebView webview;
	private ActionBarViewHelper actionBarViewHelper;
	private TextView feedbackTitleTv;

	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, HowToBeBestShowActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howtobestshow);
		init();
		findView();
		initWebView();
	}

	private void init(){
		// The activity is passed twice, as context and as the listener whose OnLoadFinished
		// receives the result; that callback dereferences webview, which findView assigns.
		new GetHtml5UrlTask(this, this).execute();
	}

	private void findView(){
		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(),
				this, getString(R.string.text_explain),
				R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		// Kept so shouldOverrideUrlLoading can retitle the bar once the user follows a link.
		feedbackTitleTv = actionBarViewHelper.getTvTitle();
		webview = (WebView)findViewById(R.id.feedback_wv);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		if (null != webview) {
			WebSettings webSettings = webview.getSettings();
			if (null != webSettings) {
				// JavaScript and zoom are enabled before any page is loaded, and the two clients
				// are attached only when the settings object is not null.
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(true);
				WebChromeClient wcc = getWebChromeClient();
				if (null != wcc) {
					webview.setWebChromeClient(wcc);
				}
				WebViewClient wvc = getWebViewClient();
				if (null != wvc) {
					webview.setWebViewClient(wvc);
				}
			}
		}
	}

	private WebChromeClient getWebChromeClient(){
		WebChromeClient wcc = new WebChromeClientDemo();
		return wcc;
	}

	private WebViewClient getWebViewClient(){
		WebViewClient wvc = new WebViewClientDemo();
		return wvc;
	}

	private class WebChromeClientDemo extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}

	private class WebViewClientDemo extends WebViewClient{

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			errorWebSet(view);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL keeps navigation inside this WebView; a null or empty
			// URL is simply dropped and the title is left unchanged.
			if (null != view && null != url && !url.equals("")) {
				view.loadUrl(url);
			feedbackTitleTv.setText(R.string.text_question_detail);
			}
			return true;
		}

		private void errorWebSet(WebView wv){
			if (null != wv) {
				// After a load error, the default font size drops to 10 for whatever the WebView
				// shows next.
				wv.getSettings().setDefaultFontSize(10);
			}
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object obj) {
		// Only a GetHtml5UrlTask result carrying an Html5UrlBean is acted on; other task names and
		// a null result are ignored.
		if (TextUtils.equals(taskName, "GetHtml5UrlTask") && null != obj && obj instanceof Html5UrlBean) {
			Html5UrlBean html5UrlBean = (Html5UrlBean)obj;
			if (null != html5UrlBean) {
				webview.loadUrl(html5UrlBean.bestshow_url);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
			finish();
		}
		// False is returned for every key, so even after finish() the event is not marked as
		// consumed.
		return false;
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
	}
}
