/*
 * Builds a home-page section of dubbing works from a HomePageContent, using the same
 * home_module_view layout as course sections but with the "more" link hidden. The caller supplies
 * the grid's adapter through setAdapter. A tap on an item reads it back from that adapter as a
 * DubbingArt and opens HotRankInfoActivity with the work's id.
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
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.model.HomePageContent;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

/**
 * A section of dubbing works on the home page (the latest or the best): its title and a grid of
 * works, each opening its page.
 */
public class DubbingViewHelper implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final View view;
    private final NoScrollGridView gridView;

    private DubbingViewHelper(Activity activity, HomePageContent entity, ViewGroup parent) {
        this.activity = activity;
        // Inflated against parent for its layout params but not attached; the caller adds
        // getView() itself.
        view = LayoutInflater.from(activity).inflate(R.layout.home_module_view, parent, false);
        ImageLoadHelper.getImageLoader().loadImage(activity, (ImageView) view.findViewById(R.id.iv_module_icon), entity.icon);
        ((TextView) view.findViewById(R.id.tv_module_title)).setText(entity.title);
        // This section has no "more" page, so only the grid takes taps.
        view.findViewById(R.id.tv_module_more).setVisibility(View.GONE);
        gridView = (NoScrollGridView) view.findViewById(R.id.gv_module);
        gridView.setOnItemClickListener(this);
    }

    public static DubbingViewHelper createInstance(Activity activity, HomePageContent entity, ViewGroup parent) {
        return new DubbingViewHelper(activity, entity, parent);
    }

    public View getView() {
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The item comes from the adapter, so each item it holds must be a DubbingArt, or this
        // cast throws ClassCastException.
        DubbingArt art = (DubbingArt) parent.getItemAtPosition(position);
        activity.startActivity(HotRankInfoActivity.createIntent(activity, art.getId()));
    }
}
