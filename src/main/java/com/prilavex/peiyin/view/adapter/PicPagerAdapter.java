package com.prilavex.peiyin.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prilavex.peiyin.view.CustomImageView;

import java.util.List;

/**
 * One zoomable CustomImageView page per picture url. curImageView is the page on screen, which
 * PicViewPager zooms and pans.
 */
public class PicPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> urls;
	public CustomImageView curImageView;

	public PicPagerAdapter(Context context, List<String> urls) {
		this.mContext = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls != null ? urls.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final CustomImageView v = new CustomImageView(mContext);
		// CustomImageView sizes its zoom from the bitmap it is given, so the picture comes as a
		// bitmap.
		Glide.with(mContext).load(urls.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				v.setImageBitmap(resource);
			}
		});
		container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return v;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		curImageView = (CustomImageView) object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}
}
