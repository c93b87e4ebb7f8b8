package com.prilavex.peiyin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.iShow.IShowMainActivity;
import com.prilavex.peiyin.model.HomeIShowData;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

/**
 * The iShow section of the home page: its title and cover, leading into iShow.
 */
public class IShowViewHelper implements View.OnClickListener {
    private final Activity activity;
    private final View view;

    private IShowViewHelper(Activity activity, HomeIShowData data) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.home_ishow_view, null);
        ImageLoadHelper.getImageLoader().loadImage(activity, (ImageView) view.findViewById(R.id.iv_module_icon), data.icon);
        ((TextView) view.findViewById(R.id.tv_module_title)).setText(data.title);
        ImageView cover = (ImageView) view.findViewById(R.id.iv_ishow_cover);
        ImageLoadHelper.getImageLoader().loadImage(activity, cover, data.cover);
        cover.setOnClickListener(this);
    }

    public static IShowViewHelper createInstance(Activity activity, HomeIShowData data) {
        return new IShowViewHelper(activity, data);
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(IShowMainActivity.createIntent(activity));
    }
}
