/*
 * Supplies the pages of a ViewPager from a list of HomeTopItem entries, one ImageView per page
 * loaded from the item's pic URL. instantiateItem adds the view to the container and returns it as
 * the page key. isViewFromObject compares that key by identity, and destroyItem removes it. Page
 * taps are forwarded with their position to the optional IViewPagerItemClickListener.
 */
package com.prilavex.peiyin.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavex.peiyin.model.HomeTopItem;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

import java.util.List;

public class TopViewPagerAdapter extends PagerAdapter{
	private Context mContext;
	private List<HomeTopItem> topItems;
	private IViewPagerItemClickListener viewPagerItemClickListener;
	
	public TopViewPagerAdapter(Context mContext,List<HomeTopItem> courses) {
		this.mContext=mContext;
		this.topItems=courses;
	}
	
	public void setViewPagerItemClickListener(IViewPagerItemClickListener clickListener){
		this.viewPagerItemClickListener=clickListener;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero pages.
		return topItems!=null ? topItems.size():0;
	}
    @Override  
    public boolean isViewFromObject(View arg0, Object arg1) {  
        // The page key is the view itself, so comparing by identity is enough.
        return arg0 == arg1;  
    }  
    @Override  
    public Object instantiateItem(ViewGroup container, final int position) {  
        ImageView v = new ImageView(mContext);  
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  
                ViewGroup.LayoutParams.MATCH_PARENT);  
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);  
        v.setLayoutParams(param);
        String url = topItems.get(position).pic;  
        ImageLoadHelper.getImageLoader().loadImage(mContext, v,url);
        // The listener is read at click time, so one set after the pages exist still receives
        // clicks.
        v.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewPagerItemClickListener!=null){
					viewPagerItemClickListener.onPagerItem(v,position);
				}
			}
		});
        // The view must be added to the container here, because the ViewPager does not add the
        // returned object itself.
        container.addView(v);
        return v;
    }  
    @Override  
    public void destroyItem(ViewGroup container, int position, Object view) {  
        container.removeView((View) view);  
    }
    public static interface IViewPagerItemClickListener{
        void onPagerItem(View v,int position );
    }
}
