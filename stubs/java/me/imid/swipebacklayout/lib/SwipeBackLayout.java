/*
 * Stand-in for the SwipeBackLayout library's layout (not served by any registry): a small working
 * replacement. It wraps an activity's content; a drag from the left edge to past a third of the
 * width finishes the activity. Only the members the app calls are here.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private static final int EDGE_DP = 20;
    private final Activity activity;
    private boolean enableGesture = true;
    private boolean dragging;
    private float startX;

    public SwipeBackLayout(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableGesture && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getX() < EDGE_DP * getResources().getDisplayMetrics().density) {
            dragging = true;
            startX = ev.getX();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.max(0, ev.getX() - startX);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    activity.finish();
                } else {
                    getChildAt(0).setTranslationX(0);
                }
                break;
        }
        return true;
    }
}
