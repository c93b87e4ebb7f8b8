/*
 * Renders a ranked list of DubbingArt entries, each row showing avatar, cover, name, rank badge,
 * title, relative time, comment and praise counts, and location. getView reuses rows through a
 * ViewHolder kept as the view's tag, and stores the entity under R.id.tag_click on the avatar and
 * the praise area. onClick reads that tag back: the avatar opens SpaceActivity, and the praise
 * area starts a PraiseTask when the entry is not yet praised. On success the task updates the
 * entity in place and redraws the list.
 */
package com.prilavex.peiyin.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

public class HotRankListAdapter2 extends BaseListAdapter<DubbingArt> implements OnClickListener{

	/**
	 * Indexed by is_support: 0 picks ic_praise and 1 picks ic_support.
	 */
	private int[] praiseResId = { R.drawable.ic_praise, R.drawable.ic_support };
	/**
	 * Indices 0 to 2 are the badges for the first three ranks; index 3 is the shared background
	 * used with a numeric label.
	 */
	private int[] bgSrcId = { R.drawable.ic_num_01, R.drawable.ic_num_02, R.drawable.ic_num_03,
			R.drawable.ic_num_04 };
	private Context context;
	/**
	 * Uses the no-argument BaseListAdapter constructor, so rows are inflated from this context
	 * rather than baseInflater.
	 */
	public HotRankListAdapter2(Activity context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DubbingArt entity = getItem(position);
		ViewHolder viewHolder;
		// Inflates and looks up child views only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_rank_list_item_v2, null);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoadHelper.getImageLoader().loadCircleImage(context, viewHolder.ivAvatar, entity.avatar);
		//画外音封面
		ImageLoadHelper.getImageLoader().loadImage(context, viewHolder.ivCover, entity.pic);
		viewHolder.tvName.setText(entity.nickname);
		// Positions 0 to 2 show a badge image with no text; later positions show ic_num_04 with
		// the padded rank number.
		if (position < 3) {
			viewHolder.tvRankno.setBackgroundResource(bgSrcId[position]);
			viewHolder.tvRankno.setText("");
		} else {
			viewHolder.tvRankno.setBackgroundResource(bgSrcId[3]);
			viewHolder.tvRankno.setText(getStrFromPos(position));
		}
		viewHolder.tvTitle.setText(entity.course_title);
		viewHolder.tvTime.setText(DateFormatUtil.getRelativeDate(entity.create_time));
		viewHolder.tvComment.setText("" + entity.comments);
		viewHolder.tvPraise.setText("" + entity.supports);
		String local = LocationUtil.getProvince(entity.area) + LocationUtil.getSchoolStr(entity.school);
		viewHolder.tvLocal.setText(local);
		// is_support must be 0 or 1 to index praiseResId.
		viewHolder.ivPraise.setImageResource(praiseResId[entity.is_support]);
		
		// The entity is tagged on both clickable views so the one onClick handler can tell which
		// row was tapped; the tags are rewritten on each bind because rows are recycled.
		viewHolder.ivAvatar.setTag(R.id.tag_click, entity);
		viewHolder.llParise.setTag(R.id.tag_click, entity);
		viewHolder.ivAvatar.setOnClickListener(this);
		viewHolder.llParise.setOnClickListener(this);
		return convertView;
	}
	private String getStrFromPos(int pos) {
		// Converts a zero-based position to a two-digit rank: position 3 gives "04" and position 9
		// gives "10".
		if( pos < 9 ){
			return "0"+(pos+1);
		}else{
			return ""+(pos+1);
		}
	}

	public void findViews(View convertView,ViewHolder viewHolder) {
		viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar_img);
		viewHolder.ivPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.nickname);
		viewHolder.tvRankno = (TextView) convertView.findViewById(R.id.rankno);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
		viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
		viewHolder.tvComment = (TextView) convertView.findViewById(R.id.comment_count);
		viewHolder.tvPraise = (TextView) convertView.findViewById(R.id.praise_count);
		viewHolder.tvLocal = (TextView) convertView.findViewById(R.id.local);
		viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
		viewHolder.llParise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
	}
	
	public static class ViewHolder {
		public ImageView ivAvatar;
		public ImageView ivPraise;
		public ImageView ivCover;
		public TextView tvName;
		public TextView tvRankno;
		public TextView tvTitle;
		public TextView tvTime;
		public TextView tvComment;
		public TextView tvPraise;
		public TextView tvLocal;
		public LinearLayout llParise;
	}
	@Override
	public void onClick(View v) {
		// Both handled views carry their row's entity under R.id.tag_click, set in getView.
		final DubbingArt entity =(DubbingArt)v.getTag(R.id.tag_click);
		switch (v.getId()) {
		case R.id.avatar_img:
			SpaceActivity.start(context, entity.uid, entity.nickname);
			break;
		case R.id.ll_praise:
			// Only unpraised entries start a request; once is_support becomes 1, further taps do
			// nothing.
			if(entity.is_support == 0){
				new PraiseTask(context, entity).execute();
			}
			break;

		default:
			break;
		}
	}
	
	private class PraiseTask extends ProgressTask<Result> {
		private DubbingArt dubbingArt;
		protected PraiseTask(Context context,DubbingArt dubbingArt) {
			super(context);
			this.dubbingArt=dubbingArt;
			// Runs without showing the progress dialog.
			setShowProgressDialog(false);
		}

		@Override
		protected Result getData() throws Exception {
			// Sends the entry's id and uid as strings.
			return NetInterface.getInstance().addPraise("" + dubbingArt.id, "" + dubbingArt.uid);
		}

		@Override
		protected void onLoadFinished(Result t) {
			// On a passing result the entity is changed in place, so the redraw shows the
			// incremented count and the ic_support icon.
			if (Result.CheckResult(t, context)) {
				dubbingArt.supports += 1;
				dubbingArt.is_support = 1;
				notifyDataSetChanged();
			}
		}
	};
}
