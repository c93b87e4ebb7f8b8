/*
 * Binds AttentionUser entries into rows with avatar, name, province and school, show and fan
 * counts, sex icon and a follow button, using one of two header label pairs chosen by
 * isAttentionList. When the list belongs to the logged-in user, getView draws a header above the
 * first pinned row (nonzero sort) and the first unpinned row; top and cancelTop keep pinned
 * entries ahead of the rest by editing sort and reordering datas. Follow-button clicks run
 * AttentionTask directly, or DelAttentionTask after a confirm dialog, with this adapter as the
 * result callback; OnResultSuccess then flips the matching entry's following flag and redraws.
 */
package com.prilavex.peiyin.space.attention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.AttentionUser;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.task.AttentionTask;
import com.prilavex.peiyin.task.DelAttentionTask;
import com.prilavex.peiyin.util.IResuleSuccess;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;
import com.prilavex.peiyin.view.onButtonClickDelAttention;

import java.util.Collections;
import java.util.Comparator;

public class AttentionListAdapter extends BaseListAdapter<AttentionUser> implements IResuleSuccess{
	/**
	 * Uid of the logged-in user, read once at construction and compared with uid to decide whether
	 * section headers are drawn.
	 */
	private int localUid;
	private Context context;
	/**
	 * Owner of the list being shown.
	 */
	private int uid;
	private boolean isAttentionList;
	/**
	 * Header texts: index 0 goes above the pinned block, index 1 above the unpinned block.
	 */
	private String[] topPop = new String[2];
	public AttentionListAdapter(Context context,int uid,boolean isAttentionList) {
		super();
		this.context = context;
		this.uid = uid;
		localUid = IShowDubbingApplication.getInstance().getUser_2().uid;
		this.isAttentionList = isAttentionList;
		if(isAttentionList){
			topPop[0] = context.getResources().getString(R.string.text_dlg_top_attention);
			topPop[1] = context.getResources().getString(R.string.text_normal_attention);
		}else{
			topPop[0] = context.getResources().getString(R.string.text_top_fans);
			topPop[1] = context.getResources().getString(R.string.text_normal_fans);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.userlistviewitem, null);
			// Inflated without a parent, the row has no layout params, so full-width, wrap-height
			// AbsListView params are set here.
			ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(layoutParams);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row that carries no holder is handed back as it is, without rebinding.
			if (viewHolder == null) {
				return convertView;
			}
		}
		// get datas
		final AttentionUser user = getItem(position);
		// The previous row decides whether this row starts a new pinned or unpinned block.
		AttentionUser preUser = null;
		if(position > 0){
			preUser = getItem(position-1);
		}
		viewHolder.user = user;
		// userName
		viewHolder.userName.setText(user.nickname);
		// userSchool
		String prov = LocationUtil.getProvince(user.area);
		String school = user.school_str;
		String symbol = "";
		// The separator appears only when both parts are nonempty: province "A" with school null
		// gives "A", and two empty parts hide the line.
		if (prov.length() > 0 && school != null && school.length() > 0) {
			symbol = "·";
		}
		String infoStr = prov + symbol + (school == null ? "" : school);
		if ("".equals(infoStr)) {
			viewHolder.userSchool.setVisibility(View.GONE);
		} else {
			viewHolder.userSchool.setVisibility(View.VISIBLE);
			viewHolder.userSchool.setText(infoStr);
		}
		// countNum
		viewHolder.countNum.setText("" + user.shows);
		// fanNum
		viewHolder.fanNum.setText("" + user.fans);
		// attention button
		if (user.is_following == 1) { // attentioned
			if (user.is_follow == 1) {// each other
				viewHolder.attention.setText(context
						.getString(R.string.btn_text_attention_eachother));   
			} else {
				viewHolder.attention.setText(context
						.getString(R.string.btn_text_attentioned));
			}
			viewHolder.attention
					.setBackgroundResource(R.drawable.bg_attentioned);
		} else {
			viewHolder.attention.setText(context
					.getString(R.string.text_add_attention));
			viewHolder.attention.setBackgroundResource(R.drawable.bg_attentions);
		}
		// The entry for the signed-in account gets no follow button; INVISIBLE still keeps its
		// space in the row layout.
		if(user.uid == NetInterface.getInstance().getUid()){
			viewHolder.attention.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.attention.setVisibility(View.VISIBLE);
		}
		// userSex
		viewHolder.ivSex.setImageResource(user.sex == 2 ? R.drawable.ic_female_circle
				: R.drawable.ic_male_circle);
		// userIcon
		ImageLoadHelper.getImageLoader().loadCircleImage(context, viewHolder.userHeadIcon,
				user.avatar);
		// Headers are handled only on the logged-in user's own list. With sorts 5, 3, 0, 0, row 0
		// shows topPop[0], row 2 shows topPop[1], and rows 1 and 3 hide the header.
		if(uid == localUid){
			if(user.sort != 0 && (preUser == null || preUser.sort == 0)){
				viewHolder.tv_head.setVisibility(View.VISIBLE);
				viewHolder.tv_head.setText(topPop[0]);
			}else if(user.sort == 0 && (preUser == null || preUser.sort != 0)){
				viewHolder.tv_head.setVisibility(View.VISIBLE);
				viewHolder.tv_head.setText(topPop[1]);
			}else{
				viewHolder.tv_head.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Holds one row's views plus the user it currently shows, so the shared click listener can
	 * tell which entry was tapped.
	 */
	protected final class ViewHolder {
		public ImageView userHeadIcon;
		public TextView userName;
		public TextView userSchool;
		public TextView countNum;
		public Button attention;
		public ImageView ivSex;
		public TextView fanNum;
		private TextView tv_head;
		public AttentionUser user;
	}
	/**
	 * Runs once per inflated row; tagging the avatar and the follow button with the holder lets
	 * onClickListener read the row's current user from the clicked view.
	 */
	protected void findViews(View v, ViewHolder holder) {
		holder.userHeadIcon = (ImageView) v.findViewById(R.id.userHeadIcon);
		holder.userName = (TextView) v.findViewById(R.id.user_name);
		holder.userSchool = (TextView) v.findViewById(R.id.user_school);
		holder.countNum = (TextView) v.findViewById(R.id.count_num);
		holder.attention = (Button) v.findViewById(R.id.attention);
		holder.ivSex = (ImageView) v.findViewById(R.id.iv_sex);
		holder.fanNum = (TextView) v.findViewById(R.id.fan_num);
		holder.tv_head = (TextView) v.findViewById(R.id.item_head);
		//tag
		holder.userHeadIcon.setTag(R.id.tag_click, holder);
		holder.attention.setTag(R.id.tag_click, holder);
		
		//click
		holder.userHeadIcon.setOnClickListener(onClickListener);
		holder.attention.setOnClickListener(onClickListener);
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public void top(AttentionUser user) {
		if(user != null){
			datas.remove(user);
			user.sort = getMaxSort() + 1;
			datas.add(0, user);
			notifyDataSetChanged();
		}
	}
	/**
	 * Returns the sort of the first pinned entry, which is the highest only while pinned entries
	 * stay at the front in descending order; returns 0 when nothing is pinned.
	 */
	private int getMaxSort(){
		for(AttentionUser user : datas){
			if(user.sort != 0){
				return user.sort;
			}
		}
		return 0;
	}
	/**
	 * Unpins user and re-sorts the whole list, so the entry falls back among the unpinned ones by
	 * id.
	 */
	public void cancelTop(AttentionUser user) {
		if(user != null){
			user.sort = 0;
			reSort();
		}
	}
	private void reSort() {
		Collections.sort(datas, new AttentionUserComparator());
		notifyDataSetChanged();
	}
	/**
	 * Puts pinned entries before unpinned ones, pinned by descending sort and unpinned by
	 * descending id: two sort-0 entries with ids 7 and 9 put 9 first, and sort 3 comes before any
	 * sort 0.
	 */
	class AttentionUserComparator implements Comparator<AttentionUser>{
		@Override
		public int compare(AttentionUser c1, AttentionUser c2) {
			return ((c1.sort == 0 && c2.sort == 0)?(c2.id - c1.id):(
					(c1.sort == 0 && c2.sort != 0)?1:((c1.sort != 0 && c2.sort == 0)?-1:(c2.sort - c1.sort))));
		}
	}
	/**
	 * Shared by every row: the avatar opens that user's space, and the follow button follows at
	 * once when is_following is 0 and otherwise asks for confirmation before unfollowing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder viewHolder =(ViewHolder) v.getTag(R.id.tag_click);
			final AttentionUser user = viewHolder.user;
			switch(v.getId()){
			case R.id.userHeadIcon:
				SpaceActivity.start(context,user.uid,user.nickname);
				break;
			case R.id.attention:
				if (user.is_following == 0) {// to attention
					new AttentionTask(context, user.uid,AttentionListAdapter.this).execute();
				} else {// to del
					new SimpleAlertDialog(context, buttonClick,
							context.getString(R.string.text_dlg_cancel_attention), user.uid).show();
				}
				break;
			}
		}
	};
	/**
	 * Dialog callback: a confirmed unfollow runs DelAttentionTask for the uid the dialog was
	 * given, and cancel does nothing.
	 */
	private onButtonClickDelAttention buttonClick = new onButtonClickDelAttention() {
		@Override
		public void onPosBtnClick(int uid) {
			new DelAttentionTask(context, uid,AttentionListAdapter.this).execute();// del attention
		}
		@Override
		public void onNegBtnClick() {}
	};

	@Override
	public void OnResultSuccess(Object object) {
		// Treats the result as an Integer uid and toggles is_following between 0 and 1 on the
		// first matching entry, so 0 becomes 1 after a follow, then redraws once; a uid not in
		// datas changes nothing.
		for(int i = 0;i<datas.size();++i){
			if(datas.get(i).uid == (Integer)object){
				datas.get(i).is_following = 1 - datas.get(i).is_following;
				notifyDataSetChanged();
				break;
			}
		}
	}

}
