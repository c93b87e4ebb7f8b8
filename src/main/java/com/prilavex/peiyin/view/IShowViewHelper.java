/*
 * Inflates the module's view, fills it once from the given data and makes the whole view one click
 * target. There is no way to rebind, so new data needs a new instance.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.iShow.IShowMainActivity;
import com.prilavex.peiyin.model.HomeIShowData;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

/**
 * The home page's I-show module: icon, title and cover picture. Tapping it opens the I-show's
 * main screen (its courses and its ranks).
 */
public class IShowViewHelper {

	private View vRoot;

	public static IShowViewHelper createInstance(Context context, HomeIShowData data) {
		return new IShowViewHelper(context, data);
	}

	/**
	 * data must be non-null because its fields are read at once. The context is kept by the click
	 * listener, so it must be able to start the I-show screen when tapped.
	 */
	private IShowViewHelper(final Context context, final HomeIShowData data) {
		vRoot = LayoutInflater.from(context).inflate(R.layout.home_ishow_view, null);
		ImageLoadHelper.getImageLoader().loadImage(context, (ImageView) vRoot.findViewById(R.id.iv_module_icon),
				data.icon);
		((TextView) vRoot.findViewById(R.id.tv_module_title)).setText(data.title);
		ImageLoadHelper.getImageLoader().loadImage(context, (ImageView) vRoot.findViewById(R.id.iv_ishow_cover),
				data.cover);
		vRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(IShowMainActivity.createIntent(context));
			}
		});
	}

	public View getView() {
		return vRoot;
	}
}
