/*
 * Lists the chat groups of one group type taken from the launching intent, optionally filtered by
 * one tag, and pages them through LoadMoreListViewHelper, which calls back into loadData, getView,
 * getCount and onHasNoData. onCreate finishes at once if the type extra is absent; otherwise it
 * builds the action bar, the tag strip and the list, in that order. Choosing or clearing a tag
 * rewrites selectedId and selectGroupTags and then calls resetState on the helper, so later loads
 * use the new filter. A tapped row opens the group chat when the local database already holds that
 * group for the current user, and the group's detail page otherwise.
 */
package com.prilavex.peiyin.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.groupCreating.AutoNextLineLayout;
import com.prilavex.peiyin.group.groupCreating.GroupTag;
import com.prilavex.peiyin.group.groupCreating.GroupTempBean;
import com.prilavex.peiyin.group.groupCreating.GroupType;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.LoadMoreListViewHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapterWithGetViewInterface;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_tag_groups)
public class TagGroupsActivity extends BaseActivity implements View.OnClickListener,
		BaseListAdapterWithGetViewInterface.GetCountAndView<ChatGroup>, LoadMoreListViewHelper.ILoadMore<ChatGroup> ,ActionBarViewHelper.OnActionBarButtonClick{
	public static final String TAG = "TagGroupsActivity";
	/**
	 * Extras key for the serializable GroupType; createIntent writes it and initParams reads it
	 * back, so both must use this same key.
	 */
	public static final String GROUP_TYPE = "group_type";

	private ActionBarViewHelper actionBarViewHelper;
	private Context context;
	private LayoutInflater inflater;
	private LoadMoreListViewHelper<ChatGroup> loadMoreListViewHelper;
	private User user;

	@InjectView(R.id.list)
	private ListView lvGroupAndTag;
	@InjectView(R.id.ll_create_group)
	private LinearLayout llCreateGroup;
	@InjectView(R.id.tags)
	private AutoNextLineLayout autoNextLineLayout;

	/**
	 * Set only in initParams and never null afterwards, because onCreate finishes instead of
	 * building views when the extra is missing; its name, id and tag list drive the title, the tag
	 * strip, analytics and every list request.
	 */
	private GroupType groupType;

	/**
	 * Holds zero or one tag, since textChoice clears it before adding; onClick hands this same
	 * list object to GroupTempBean.
	 */
	private List<GroupTag> selectGroupTags =new ArrayList<GroupTag>();
	/**
	 * Tag id sent as the filter in loadData; 0 means no tag is chosen, which is also its value
	 * when the type has no tags.
	 */
	private int selectedId;

	public static Intent createIntent(Context context, GroupType groupType) {
		Intent intent = new Intent(context, TagGroupsActivity.class);
		intent.putExtra(GROUP_TYPE, groupType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must be skipped when initParams fails, because it reads groupType, which would
		// still be null.
		if (!initParams()) {
			finish();
		} else {
			initViews();
		}
	}

	private boolean initParams() {
		context = this;
		user = IShowDubbingApplication.getInstance().getUser_2();
		Object object = getIntent().getSerializableExtra(GROUP_TYPE);
		if (object == null) {
			return false;
		}
		groupType = (GroupType) object;
		inflater = LayoutInflater.from(context);
		return true;
	}

	private void initViews() {
		actionBarViewHelper=new ActionBarViewHelper(context, getSupportActionBar(), this,
				groupType.name, R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		initTagsView();
		initListView();
	}

	private void initListView(){
		loadMoreListViewHelper = new LoadMoreListViewHelper<ChatGroup>(context, this, this, lvGroupAndTag);
		lvGroupAndTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is checked against the helper's current data before get, so a tap
				// on a row outside that list does nothing.
				if(OtherUtils.isValidIndex(loadMoreListViewHelper.getData(), position)){
					ChatGroup chatGroup=loadMoreListViewHelper.getData().get(position);
					// Looks the group up by its Gotye id and the user's uid as a string; a
					// non-null result means the user already has this group locally, so the chat
					// opens by group id, and a null result leads to the simple detail page.
					ChatGroup memberChatGroup=DataBaseHelper.getInstance().findChatGroupByGotyGroupId(chatGroup.getGotyeId(),user.uid+"");
					if(memberChatGroup==null){
						startActivity(GroupSimpleDetailAcitity.createIntent(context, chatGroup));
					}else{
						startActivity(GroupChatWrapperActivity.createIntent(context, chatGroup.getGroupId()));
					}
				}
			}
		});
	}

	/**
	 * 小组标签
	 */
	private void initTagsView() {
		// With no tags the strip is hidden and no ChoiceListener is set, so selectedId stays 0 and
		// every load is unfiltered.
		if (groupType.tag == null || groupType.tag .size() == 0) {
			autoNextLineLayout.setVisibility(View.GONE);
			return;
		} else {
			autoNextLineLayout.setViewMargin(AppUtils.getPx(8));
			autoNextLineLayout.addChildList(groupType.tag);
			// Single selection matches the one-element selectGroupTags list kept by textChoice.
			autoNextLineLayout.setSingleSelectable(true);
			autoNextLineLayout.setMyChoiceListener(onclickListener);
		}
	}


	private AutoNextLineLayout.ChoiceListener onclickListener=new AutoNextLineLayout.ChoiceListener() {

		@Override
		public void textChoice(GroupTag choice) {
			// choice == 1 marks a newly selected tag; any other value is treated as deselection.
			// Example: picking a tag with id 5 sets selectedId to 5 and the list to that tag;
			// tapping it again with choice 0 resets selectedId to 0 and empties the list.
			if(choice.choice==1){
				selectedId=choice.id;
				selectGroupTags.clear();
				selectGroupTags.add(choice);
				youMengEvent(choice.name);
			}
			else{
				selectedId=0;
				selectGroupTags.clear();
			}
			// Runs after selectedId is updated, so the next loadData call already sees the new
			// filter.
			loadMoreListViewHelper.resetState();
		}
	};


	@Override
	public int getCount(List<ChatGroup> datas) {
		return datas.size();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_group:
			// The bean takes the current type and whatever tag is selected, possibly none, and
			// CheckCanCreateGroupTask is started with it.
			GroupTempBean groupTempBean=new GroupTempBean();
			groupTempBean.groupType=this.groupType;
			groupTempBean.groupTag=selectGroupTags;
			new CheckCanCreateGroupTask(context, groupTempBean).execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the group type name and the chosen tag name, both compared against localized string
	 * resources, to one analytics event id and a fixed English value; each of the four types has
	 * its own event id, and a type or tag matching no branch sends no event.
	 */
	private void youMengEvent(String name){
		if(getString(R.string.text_work_race).equals(groupType.name)){
			if(getString(R.string.text_doctor).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","doctor");
			}else if(getString(R.string.text_law).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","law");
			}else if(getString(R.string.text_foreign_trade).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","foreigntrade");
			}else if(getString(R.string.text_it).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","IT");
			}else if(getString(R.string.text_servant).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","servant");
			}else if(getString(R.string.text_teacher).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","Teacher");
			}else if(getString(R.string.text_police).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","police");
			}else if(getString(R.string.text_farm_worker).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","farmworker");
			}else if(getString(R.string.text_other).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_worker", "B","other");
			}
		}
		else if(getString(R.string.text_beikaodang).equals(groupType.name)){
			if(getString(R.string.text_CET46).equals(name)){
				YouMengEvent.youMengEvent("group_findchgroup_exam", "B","CET4-6");
			}else if(getString(R.string.text_TEM48).equals(name)){
				YouMengEvent.youMengEvent("group_findchgroup_exam", "B","TEM4-8");
			}else if(getString(R.string.text_tofel).equals(name)){
				YouMengEvent.youMengEvent("group_findchgroup_exam", "B","Tofel");
			}else if(getString(R.string.text_postgrudate).equals(name)){
				YouMengEvent.youMengEvent("group_findchgroup_exam", "B","postgrudate");
			}else if(getString(R.string.text_BEC).equals(name)){
				YouMengEvent.youMengEvent("group_findchgroup_exam", "B","BEC");
			}else if(getString(R.string.text_interpret).equals(name)){
				YouMengEvent.youMengEvent("group_findchgroup_exam", "B","interpret");
			}else if(getString(R.string.text_middle_exam).equals(name)){
				YouMengEvent.youMengEvent("group_findchgroup_exam", "B","Middleexam");
			}else if(getString(R.string.text_other).equals(name)){
				YouMengEvent.youMengEvent("group_findchgroup_exam", "B","other");
			}
		}
		else if(getString(R.string.text_laowaiquliao).equals(groupType.name)){
			if(getString(R.string.text_pronunce).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_oral", "B","pronunce");
			}else if(getString(R.string.text_business_english).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_oral", "B","bisuness");
			}else if(getString(R.string.text_ielts).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_oral", "B","IELTS");
			}else if(getString(R.string.text_dailylife).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_oral", "B","dailylife");
			}else if(getString(R.string.text_travel_english).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_oral", "B","travel");
			}else if(getString(R.string.text_other).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_oral", "B","other");
			}
		}
		else if(getString(R.string.text_shadouyou).equals(groupType.name)){
			if(getString(R.string.text_love_sing).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_all", "B","sing");
			}else if(getString(R.string.text_poem).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_all", "B","poem");
			}else if(getString(R.string.text_english).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_all", "B","english");
			}else if(getString(R.string.text_america).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_all", "B","America");
			}else if(getString(R.string.text_chenwandu).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_all", "B","me");
			}else if(getString(R.string.text_manhua).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_all", "B","cartoon");
			}else if(getString(R.string.text_other).equals(name)){
				YouMengEvent.youMengEvent("group_findgroup_all", "B","other");
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(List<ChatGroup> datas, int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The ViewHolder holds the row's looked-up child views so that recycled rows skip
		// inflating and calling findViewById; a new row is inflated with a null parent.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_group, null);
			viewHolder = new ViewHolder();
			viewHolder.nvAvatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.tvInfo = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.tvNum = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.tvGroupNumber = (TextView) convertView
					.findViewById(R.id.group_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChatGroup chatGroup = datas.get(position);
		// Loads the avatar with rounded corners whose radius comes from a dimension resource,
		// passing the default group avatar for both drawable arguments.
		ImageLoadHelper.getImageLoader().loadRoundImage(context,
				viewHolder.nvAvatar, chatGroup.getGroupAvatar(),context.getResources().getDimensionPixelSize(R.dimen.space_group_img_radius) ,R.drawable.img_default_group_avatar, R.drawable.img_default_group_avatar);
		viewHolder.tvName.setText(chatGroup.getGroupName());
		viewHolder.tvInfo.setText(chatGroup.getGroupDesc());
		// Shows members as current over maximum, for example 12/50.
		viewHolder.tvNum.setText(chatGroup.getCurNum()+"/"+chatGroup.getMaxNum());
		// The label is joined to the group id with a full-width colon.
		viewHolder.tvGroupNumber.setText(getResources().getString(R.string.text_group_num)+"："
                +chatGroup.getGroupId());
		return convertView;
	}

	@Override
	public List<ChatGroup> loadData(int page, long lastId, int count)
			throws Exception {
		CLog.v("selectedId", selectedId+"");
		// Converts the page into a start offset of page * count, so page 2 with count 20 requests
		// groups from offset 40; selectedId 0 asks for the whole type.
		return NetInterface.getInstance().getGroupList(groupType.id, selectedId, page * count, count);
	}

	@Override
	public void onHasNoData(boolean hasNoData) {
		// Swaps the list for the create-group panel when there is nothing to show; INVISIBLE keeps
		// each view's layout space, unlike GONE.
		if (hasNoData) {
			lvGroupAndTag.setVisibility(View.INVISIBLE);
			llCreateGroup.setVisibility(View.VISIBLE);
		} else {
			lvGroupAndTag.setVisibility(View.VISIBLE);
			llCreateGroup.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getSourceId(ChatGroup t) {
		// Returns 0 for every group, so no per-item id is given to the helper.
		return 0;
	}

	class ViewHolder {
		ImageView nvAvatar;
		TextView tvName;
		TextView tvInfo;
		TextView tvNum;
		TextView tvGroupNumber;
	}

	@Override
	public void onLeftButtonClick() {
		// The left action-bar button, built with the back icon, simply finishes the activity.
		finish();
	}

	@Override
	public void onRightButtonClick() {
		
	}
}
