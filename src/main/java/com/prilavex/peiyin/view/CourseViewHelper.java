/*
 * Builds one home-page section for a HomeCategory from home_module_view. It loads the icon, sets
 * the title, and routes the "more" link and grid item taps back to this helper. The caller
 * supplies the grid's adapter through setAdapter. Item taps look up the entry by position in
 * category.categories, not in the adapter, so the adapter must list the same items in the same
 * order.
 */
package com.prilavex.peiyin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubCourse.CourseListActivity;
import com.prilavex.peiyin.model.AlbumOrCourse;
import com.prilavex.peiyin.model.HomeCategory;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

/**
 * A course or album section of the home page: its icon and title, "more" leading to the whole
 * category, and a grid of its courses or albums.
 */
public class CourseViewHelper implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final Activity activity;
    private final HomeCategory category;
    private final View view;
    private final NoScrollGridView gridView;

    private CourseViewHelper(Activity activity, HomeCategory category, ViewGroup parent, String icon, String title) {
        this.activity = activity;
        this.category = category;
        // Inflated against parent for its layout params but not attached to it; the caller adds
        // getView() itself.
        view = LayoutInflater.from(activity).inflate(R.layout.home_module_view, parent, false);
        ImageLoadHelper.getImageLoader().loadImage(activity, (ImageView) view.findViewById(R.id.iv_module_icon), icon);
        ((TextView) view.findViewById(R.id.tv_module_title)).setText(title);
        view.findViewById(R.id.tv_module_more).setOnClickListener(this);
        gridView = (NoScrollGridView) view.findViewById(R.id.gv_module);
        gridView.setOnItemClickListener(this);
    }

    public static CourseViewHelper createInstance(Activity activity, HomeCategory category, ViewGroup parent,
                                                  String icon, String title) {
        return new CourseViewHelper(activity, category, parent, icon, title);
    }

    public View getView() {
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // "more" is the only view with this listener, so any click opens the full list of the
        // category.
        activity.startActivity(CourseListActivity.createIntent(activity, category));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position indexes category.categories directly, so an adapter with more items than that
        // list would go out of range.
        AlbumOrCourse.startActivity(activity, category.categories.get(position));
    }
}
