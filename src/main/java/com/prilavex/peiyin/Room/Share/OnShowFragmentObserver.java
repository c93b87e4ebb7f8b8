/*
 * Callback interface that ShowActivity implements so it can pause its player when sharing is
 * tapped.
 */
package com.prilavex.peiyin.Room.Share;

/**
 * 发表页面观察者
 */
public interface OnShowFragmentObserver {
    void onShareClicked();
}
