/*
 * Shows comments on a foreign teacher as list rows. getView inflates a row only when no view is
 * reused, fills a ViewHolder through findViews and keeps it in the tag, then sets avatar,
 * nickname, star rating, text and a relative posting time from the comment at that position.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.loadImageView.IImageLoader;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.Date;

public class ForeignerCommentListAdapter extends
		BaseListAdapter<ForeignerCommentBean> {
	private IImageLoader imageLoader = ImageLoadHelper.getImageLoader();
	private Context context;

	public ForeignerCommentListAdapter(Context context) {
		super(context);
        this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForeignerCommentBean entity = (ForeignerCommentBean) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = baseInflater.inflate(
					R.layout.talk_comment_item, null);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.loadCircleImage(context, viewHolder.avatarImg,entity.avatar);
		viewHolder.tvNickName.setText(entity.nickname);				
		// The bar's maximum of 5 is set in findViews, matching the 1 to 5 range of teach_star.
		viewHolder.rbStar.setProgress(entity.teach_star);
		// A create_time of 0 below leaves the time text empty; any other value is turned into
		// milliseconds for Date, e.g. 1,600,000,000 becomes 1,600,000,000,000, in long arithmetic
		// so it does not overflow.
		viewHolder.commentContext.setText(entity.content);
		// create_time is in seconds
		if (entity.create_time != 0)
			viewHolder.commentTime.setText(
					DateFormatUtil.getRelativeDate(new Date(entity.create_time * 1000)));
		else
			viewHolder.commentTime.setText("");
		return convertView;
	}

	/**
	 * Looks up the five row views of talk_comment_item and sets the rating bar's maximum, once per
	 * inflated row.
	 */
	public void findViews(View convertView, ViewHolder viewHolder){
	    viewHolder.tvNickName = (TextView)convertView
                .findViewById(R.id.nickname);
	    viewHolder.avatarImg = (ImageView)convertView
                .findViewById(R.id.avatar);
	    viewHolder.commentContext = (TextView)convertView
                .findViewById(R.id.content);
	    viewHolder.commentTime = (TextView)convertView
                .findViewById(R.id.commentTime);
	    viewHolder.rbStar = (RatingBar)convertView
                .findViewById(R.id.star);
        viewHolder.rbStar.setMax(5);
    }
	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	public static class ViewHolder{
		public TextView tvNickName;
		public ImageView avatarImg;
		public RatingBar rbStar;
		public TextView commentContext;
		public TextView commentTime;
	}
	
}
