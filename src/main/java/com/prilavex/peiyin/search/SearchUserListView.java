/*
 * Shows a paged list of users, either matches for a search text or a hot-user list, with a follow
 * button on each row. The parent LoadMoreListView2 calls loadData for each page and
 * getAdapterItemView for each row. setSearchContent and setSearchRecommend choose the source, and
 * each clears the other's setting. Every row's head icon and follow button share one click
 * listener, which finds the row's user through the ViewHolder stored under tag_click. The follow
 * and unfollow tasks report back through OnResultSuccess, which flips the cached follow flag for
 * that user and redraws the list.
 */
package com.prilavex.peiyin.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.SearchUserInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.task.AttentionTask;
import com.prilavex.peiyin.task.DelAttentionTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.IResuleSuccess;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.onButtonClickDelAttention;

import java.util.List;

public class SearchUserListView extends LoadMoreListView2<SearchUserInfo> implements IResuleSuccess{

	private String searchContent;

	public SearchUserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Rows draw their own backgrounds, so the divider, cache hint and selector highlight are
		// removed; each side gets 4 units of padding converted through AppUtils.getPx.
		setDividerHeight(0);
		setCacheColorHint(0);
		setSelector(R.drawable.drawable_transparent);
		setPadding(AppUtils.getPx(4), 0, AppUtils.getPx(4), 0);
	}


	@Override
	public View getAdapterItemView(int position, View view, ViewGroup viewgroup) {

		ViewHolder holder;
		// Inflating with a null parent gives the row no layout params, so AbsListView params are
		// set by hand; the holder is cached in the view tag for reuse.
		if (view == null) {

			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.userlistviewitem, null);
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			findViews(view, holder);
			view.setTag(holder);

		}else {
			holder = (ViewHolder)view.getTag();
			// A recycled view with no holder is returned as it is, without binding this position's
			// data.
			if(holder == null){ return view;}
		}

		SearchUserInfo data1 = data.get(position);
		// Views are recycled, so the holder records which user it shows now; the click listener
		// reads this field to act on the right uid.
		holder.data1 = data1;
		
		holder.userName.setText(data1.nickname);
		
       String str_space = "·";
		
		// The second line joins province and school with "·" only when both are present: province
		// "A" and school "B" give "A·B", school alone gives "B", and if both are empty the label
		// is hidden.
		String school = "";
		String province = LocationUtil.getProvince(data1.area);
		boolean DistrictEmpty = true;
		if(province.length() > 0){
			school += province;
			DistrictEmpty = false;
		}
		String schoolReal = data1.school_str;
		if (schoolReal != null && schoolReal.length() > 0) {
			if(!DistrictEmpty){
				school +=str_space;
			}
			school += schoolReal;
		}
		if("".equals(school)){
			holder.userSchool.setVisibility(View.GONE);
		}else{
			holder.userSchool.setVisibility(View.VISIBLE);
			holder.userSchool.setText(school);
		}
		
		// Concatenating with "" turns the counts into strings, since TextView.setText(int) would
		// treat the number as a resource id.
		holder.countNum.setText(""+data1.shows);
		holder.fanNum .setText(""+data1.fans ); 
		
		// is_following: 1 已关注, 0 未关注
		// is_follow: 1 相互关注, 0 只是关注, 仅当 is_following 为 1 时有意义
		if (data1.is_following == 1) {
			if(data1.is_follow == 1){
				holder.attention.setText(getResources().getString(R.string.btn_text_attention_eachother));
			}else{
				holder.attention.setText(getResources().getString(R.string.btn_text_attentioned));
			}
			holder.attention.setBackgroundResource(R.drawable.bg_attentioned);
		} else {
			holder.attention.setText(getResources().getString(R.string.text_add_attention));
			holder.attention.setBackgroundResource(R.drawable.bg_attentions);
		}
		
		// The viewer's own row hides the follow button with INVISIBLE rather than GONE, so the row
		// layout keeps its space.
		if (data1.uid == NetInterface.getInstance().getUid() ) {
			holder.attention.setVisibility(View.INVISIBLE);
		} else {
			holder.attention.setVisibility(View.VISIBLE);
		}
		
		
		// 1 shows the male icon, 2 the female icon, and any other value hides the icon.
		if(data1.sex == 1){
			holder.ivSex.setImageResource(R.drawable.ic_male_circle);
			holder.ivSex.setVisibility(View.VISIBLE);
		}else if(data1.sex == 2){
			holder.ivSex.setImageResource(R.drawable.ic_female_circle);
			holder.ivSex.setVisibility(View.VISIBLE);
		}else{
			holder.ivSex.setVisibility(View.GONE);
		}

		ImageLoadHelper.getImageLoader().loadCircleImage(context, holder.userHeadIcon, data1.avatar);
		return view;
	}

	protected void findViews(View convertView, ViewHolder holder) {
		holder.userHeadIcon = (ImageView) convertView.findViewById(R.id.userHeadIcon);
		holder.userName = (TextView) convertView.findViewById(R.id.user_name);
		holder.userSchool = (TextView) convertView.findViewById(R.id.user_school);
		holder.countNum = (TextView) convertView.findViewById(R.id.count_num);
		holder.attention = (Button) convertView.findViewById(R.id.attention);
		holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
		holder.fanNum = (TextView) convertView.findViewById(R.id.fan_num);
		
		// Both clickable views carry the holder under tag_click, so the one shared listener can
		// find the row's data.
		holder.userHeadIcon.setTag(R.id.tag_click, holder);
		holder.attention.setTag(R.id.tag_click, holder);
		
		holder.userHeadIcon.setOnClickListener(onClickListener);
		holder.attention.setOnClickListener(onClickListener);
	}
	
	/**
	 * When true, loadData fetches hot users and ignores searchContent.
	 */
	private boolean recommend = false;
	protected final class ViewHolder {
		public SearchUserInfo data1;
		public ImageView userHeadIcon;
		public TextView userName, fanNum;
		public TextView userSchool;
		public TextView countNum;
		public Button attention;
		public ImageView ivSex;
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder)v.getTag(R.id.tag_click);
			SearchUserInfo itemData = holder.data1;
			switch (v.getId()) {
			case R.id.attention:
				// An unfollowed user is followed at once; a followed user first gets a
				// confirmation dialog, whose positive button reaches buttonClick with the uid.
				if (itemData.is_following == 0) {
					new AttentionTask(context, itemData.uid, SearchUserListView.this).execute();
				} else {
					new SimpleAlertDialog(context, buttonClick, getResources().getString(R.string.text_dlg_cancel_attention), itemData.uid).show();
				}
				break;
			case R.id.userHeadIcon: {
				SpaceActivity.start(context, itemData.uid, itemData.nickname);
				break;
			}
			default:
				break;
			}
		}
	};
	
	private onButtonClickDelAttention buttonClick  = new onButtonClickDelAttention() {

		@Override
		public void onPosBtnClick(int uid) {
			// The result comes back through OnResultSuccess on this view, the same path a follow
			// takes.
			new DelAttentionTask(context, uid,
					SearchUserListView.this).execute();
		}

		@Override
		public void onNegBtnClick() {
		}
	};
	
	@Override
	public List<SearchUserInfo> loadData(int currentPage, int lastId, int pageCount) throws Exception {
		if(recommend){
			return NetInterface.getInstance().searchHotUsers((currentPage)*pageCount, pageCount);
		}else if(searchContent!=null){
			return NetInterface.getInstance().searchUsers(searchContent, (currentPage)*pageCount, pageCount);
		}
		return null;
	}

	@Override
	protected int getListItemCount() {
		return data.size();
	}
	
	public void setSearchContent(String searchContent) {
		recommend = false;
		this.searchContent = searchContent;
	}
	public void setSearchRecommend(boolean recommend) {
		this.searchContent = null;
		this.recommend = recommend;
	}

	@Override
	protected int getSourceId(SearchUserInfo t) {
		return 0;
	}


	@Override
	public void OnResultSuccess(Object object) {
		for(int i = 0; i< data.size(); i++){
			if(data.get(i).uid == (Integer)object){
				data.get(i).is_following = 1 - data.get(i).is_following;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
}
