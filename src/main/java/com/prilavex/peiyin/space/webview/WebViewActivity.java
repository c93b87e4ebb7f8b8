/*
 * Shows a web page whose URL and title arrive as intent extras, with a back button and, for
 * intents built with day and money figures, a share button in the action bar. onCreate reads the
 * extras, builds the action bar and finds the WebView, configures it, then loads the URL. Back
 * navigation, from the action bar, the hardware back key or a returning activity result, steps
 * back through the WebView history before finishing. Links stay inside the WebView except those
 * starting with englishtalk, which go out as a view intent, and page scripts can close the screen
 * through an injected object.
 */
package com.prilavex.peiyin.space.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.util.ShareUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.brivirix.loginshare.entity.ShareEntity;

public class WebViewActivity  extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick{

    private static final String TAG = "WebViewActivity";
    /**
     * Extra keys shared by the createIntent factories and init; when an extra is absent, init
     * falls back to 0 for day and money and false for is_can_share.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DAY = "day";
    private static final String KEY_MONEY = "money";
    private static final String KEY_IS_CAN_SHARE = "is_can_share";
    /**
     * Name under which JavaScriptJump is exposed to page scripts, so a page closes this screen by
     * calling clientInterface.back().
     */
    private static final String JS_OBJ = "clientInterface";
    private static final int WEBVIEW_REQUESTCODE = 1150;

    private WebView webview;
    private String mainUrl;
    private String mTitle;
    private int day;
    private int money;
    private boolean isCanShare;

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    /**
     * Adds the figures used in the share text and sets is_can_share to true; intents from the
     * three-argument overload never set it, so only this overload makes init turn sharing on.
     */
    public static Intent createIntent(Context context, String url, String title, int day, int money) {
        Intent intent = createIntent(context, url, title);
        intent.putExtra(KEY_DAY, day);
        intent.putExtra(KEY_MONEY, money);
        intent.putExtra(KEY_IS_CAN_SHARE, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Order matters: init must fill isCanShare and mTitle before findView builds the action
        // bar, and findView must assign webview before initWebView configures it and LoadData
        // loads the URL.
        init();
        findView();
        initWebView();
        LoadData();

    }

    @SuppressLint("UseSparseArrays")
    private void init() {
        mainUrl = getIntent().getStringExtra(KEY_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        day = getIntent().getIntExtra(KEY_DAY, 0);
        money = getIntent().getIntExtra(KEY_MONEY, 0);
        isCanShare = getIntent().getBooleanExtra(KEY_IS_CAN_SHARE, false);
    }

    private void findView() {
        // With sharing off, 0 is passed in place of the share icon resource.
        int rightResId = isCanShare ? R.drawable.ic_chat_share : 0;
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, mTitle, R.drawable.ic_back, rightResId, null, null);
        actionBarViewHelper.show();
        webview = (WebView) findViewById(R.id.webview);

    }

    private void LoadData() {
        webview.loadUrl(mainUrl);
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
        // setLayerType exists from API level 11, so older devices skip it and keep the default
        // layer.
        if (Build.VERSION.SDK_INT >= 11) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Script access to JavaScriptJump depends on setJavaScriptEnabled(true) above.
        webview.addJavascriptInterface(new JavaScriptJump(this), JS_OBJ);
    }

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClientDemo();
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClientDemo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result arriving while sharing is off counts as a back press: one page back
        // in the WebView, or finish when there is no history.
        if (!isCanShare) {
            onBackEvent();
        }
    }

    private void onBackEvent() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack(); //goBack()表示返回WebView的上一页面
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        boolean isFinish = false;
        // The back key first walks the WebView history; only when there is no page to return to
        // does the base class handle it, which normally closes the activity.
        if ((e.getKeyCode() == KeyEvent.KEYCODE_BACK) && (webview != null && webview.canGoBack())) {
            //返回键退回
            webview.goBack();
            isFinish = true;
        } else {
            isFinish = super.onKeyDown(keyCode, e);
        }
        return isFinish;
    }

    private class WebViewClientDemo extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            errorWebSet(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the WebView never handles a link itself: a URL
            // beginning with englishtalk is handed to startActivity as ACTION_VIEW, and any other
            // URL is loaded again in this same WebView.
            if (url.startsWith("englishtalk")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * The only reaction to a load error is setting the default font size to 10 on the failing
         * WebView's settings.
         */
        private void errorWebSet(WebView wv) {
            if (wv != null) {
                wv.getSettings().setDefaultFontSize(10);
            } else {
                Log.e(TAG, "wv is null!");
            }


        }
    }

    private class WebChromeClientDemo extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }
    }

    public static class JavaScriptJump {
        private Activity activity;

        public JavaScriptJump(Activity activity){
            this.activity = activity;
        }

        /**
         * On API 17 and later only methods with this annotation can be called from page
         * JavaScript.
         */
        @JavascriptInterface
        public void back(){
            activity.finish();
        }
    }
    @Override
    public void onLeftButtonClick() {
        onBackEvent();
    }

    @Override
    public void onRightButtonClick() {
        share();
    }

    private void share() {
        Bitmap avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ishow_logo);
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.webUrl = mainUrl;
        // day and money fill the format arguments of the share text; they are only meaningful when
        // the intent came from the five-argument createIntent, which is also the only way the
        // share button appears.
        shareEntity.text = getString(R.string.text_share_activity, day, money);
        shareEntity.title = getString(R.string.title_share_activity);
        shareEntity.avatarBitmap = avatarBitmap;
        ShareUtils shareUtils = new ShareUtils(this, shareEntity);
        shareUtils.share();
    }
}
