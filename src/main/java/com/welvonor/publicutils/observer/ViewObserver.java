/*
 * An Observer that, on each notification, hands its fixed view to the callback and ignores the
 * notified data.
 */
package com.welvonor.publicutils.observer;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 观察Activity数据变化, 变化时把所观察的view交给回调更新
 */
public class ViewObserver implements Observer {

    public interface UpdateViewCallback {
        void onDataChanged(View v);
    }

    private View view;
    private UpdateViewCallback callback;

    public ViewObserver(View view, UpdateViewCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (callback != null) {
            callback.onDataChanged(view);
        }
    }

    /**
     * 观察同一个view且回调相同的两个观察者视为相同
     */
    public static boolean checkEquality(ViewObserver a, ViewObserver b) {
        // Compares references, not equals, so two observers match only when they hold the very
        // same view and callback objects.
        return a.view == b.view && a.callback == b.callback;
    }
}
