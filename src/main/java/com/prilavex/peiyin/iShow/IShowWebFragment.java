/*
 * Displays a single web page in a WebView. newInstance stores the address on the instance, and
 * onViewCreated configures the view's settings and loads the address once the layout exists.
 */
package com.prilavex.peiyin.iShow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;

public class IShowWebFragment extends BaseFragment {

    /**
     * Never null, because newInstance maps null to an empty string.
     */
    private String webContant = "";

    public static IShowWebFragment newInstance(String webContant) {
        IShowWebFragment fragment = new IShowWebFragment();
        fragment.webContant = webContant == null ? "" : webContant;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ishow_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView ishowWebView = (WebView) view.findViewById(R.id.ishow_web);
        WebSettings wSet = ishowWebView.getSettings();
        // JavaScript is on. A wide viewport with overview mode makes pages open zoomed out to the
        // screen width, and NARROW_COLUMNS keeps text columns no wider than the screen where
        // possible.
        wSet.setJavaScriptEnabled(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wSet.setAppCacheEnabled(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        ishowWebView.loadUrl(webContant);
    }

}
