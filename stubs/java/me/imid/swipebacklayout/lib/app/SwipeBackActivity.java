/*
 * Stand-in for the SwipeBackLayout library's SwipeBackActivity (not served by any registry): a
 * small working replacement. The app's screens are RoboGuice screens with an ActionBarSherlock
 * action bar, so it extends RoboSherlockFragmentActivity (RoboGuice injects @ContentView and
 * @InjectView) and puts a SwipeBackLayout around the content once it is set.
 */
package me.imid.swipebacklayout.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends RoboSherlockFragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this, this);
        }
        return swipeBackLayout;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        SwipeBackLayout layout = getSwipeBackLayout();
        if (content != null && content.getChildCount() > 0 && content.getChildAt(0) != layout) {
            View child = content.getChildAt(0);
            content.removeView(child);
            layout.removeAllViews(); // a second setContentView replaces the first content
            layout.addView(child);
            content.addView(layout);
        }
    }
}
