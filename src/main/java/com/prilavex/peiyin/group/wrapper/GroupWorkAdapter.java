/*
 * Shows group tasks in a list. Each row has the publisher's avatar and name, a date split into
 * day, month and time, an optional remark, and a nested list of courses built by
 * addCourseListView. Course views are inflated once per holder and reused, and each is tagged with
 * its Work so onClick can open the course. One onClick handles the tappable views, telling them
 * apart by id and reading the bound object from the view's tag. Users of level 1 or 2 see a delete
 * button. Confirming a delete runs DeleGroupTask, then broadcasts the task with a changed remark
 * and removes it from the adapter.
 */
package com.prilavex.peiyin.group.wrapper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.groupCreating.AutoNextLineLayout;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.TimeUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupWorkAdapter extends BaseListAdapter<GroupWork> implements View.OnClickListener {
	private Context context;
	/**
	 * Overwritten by every getView call, so it refers only to the row being bound at that moment.
	 */
	private ViewHolder viewHolder;
	private GroupWork groupWork = null;
	private String groupId;
    private GroupWork group;
	private String gytoGroupId;
	private class ViewHolder {
		private ImageView rivCover;
		private TextView tvName, tvTime,  dele_task;
		private TextView tvDate_day, tvDate_month;
		private TextView tvDescribe;
		private LinearLayout courseList;
		private List<View> views=new ArrayList<View>();
	}

	public GroupWorkAdapter(Context context,String gid,String gytoGroupId,ChatGroup chatGroup) {
		super();
		this.context = context;
		this.groupId=gid;
		this.gytoGroupId=gytoGroupId;
		this.chatGroup=chatGroup;
	}
    /**
     * Read in getView to decide whether the delete button is shown; the constructor sets it, and
     * getView calls getLevel on it directly.
     */
    private ChatGroup chatGroup;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_work_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rivCover = ((ImageView) convertView.findViewById(R.id.avatar));
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.teachername);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
			viewHolder.tvDescribe = (TextView) convertView.findViewById(R.id.describe);

			viewHolder.tvDate_day = (TextView) convertView.findViewById(R.id.date_day);
			viewHolder.tvDate_month = (TextView) convertView.findViewById(R.id.date_month);
			viewHolder.courseList = (LinearLayout)convertView.findViewById(R.id.course_list);
			viewHolder.dele_task= (TextView) convertView.findViewById(R.id.dele_group_task);
			// These listeners are set once per inflated row; the data they act on comes from tags
			// refreshed on each bind.
			viewHolder.dele_task.setOnClickListener(this);
			viewHolder.rivCover.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		groupWork = datas.get(position);
		// Only levels 1 and 2 get the delete button; any other level hides it with GONE so it
		// takes no space.
		if(chatGroup.getLevel() == 1 || chatGroup.getLevel() == 2){
			viewHolder.dele_task.setVisibility(View.VISIBLE);
		}else{
			viewHolder.dele_task.setVisibility(View.GONE);
		}
		// Index 0 is the day, 1 the month and 2 the time. Without a create time the array holds
		// nulls, and the three date views are cleared.
		String[] str = TimeUtil.getGroupWorkDateTime(context,groupWork.create_time);
		if(str!=null && str[0]!=null){
		viewHolder.tvDate_day.setText(str[0]+" ");
		viewHolder.tvDate_month.setText(str[1]);
		viewHolder.tvTime.setText(str[2]);
		}else{
		viewHolder.tvDate_day.setText("");
		viewHolder.tvDate_month.setText("");
		viewHolder.tvTime.setText("");
		}
		
		ImageLoadHelper.getImageLoader().loadCircleImage(context, viewHolder.rivCover, groupWork.img);
		viewHolder.rivCover.setTag(R.id.tag_click, groupWork);
		// The delete button keeps the GroupWork as its plain tag, while the avatar uses the
		// tag_click key; onClick reads each one the same way it was set.
		viewHolder.dele_task.setTag(groupWork);
		viewHolder.tvName.setText(groupWork.nickname);
		if(TextUtils.isEmpty(groupWork.remark)) {
			viewHolder.tvDescribe.setVisibility(View.GONE);
		} else {
			viewHolder.tvDescribe.setVisibility(View.VISIBLE);
			viewHolder.tvDescribe.setText(groupWork.remark);
		}
		addCourseListView(viewHolder, groupWork.course_member_list);
		return convertView;
	}
	
	public void addCourseListView(ViewHolder viewHolder,List<GroupWork.Work> list) {
		// Clears the container first, then adds back one course view per Work. Views are cached by
		// index in the holder. A row that once showed five courses keeps five views, and reuses
		// the first two when it later shows two.
		viewHolder.courseList.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view;
			GroupWork.Work courseIn = list.get(i);
			if(i<viewHolder.views.size()) {
				view=viewHolder.views.get(i);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.group_work_list_item_for_item, null);
				viewHolder.views.add(view);
			}
			ImageView ivIcon = (ImageView) view.findViewById(R.id.course_icon);
			ImageLoadHelper.getImageLoader().loadImage(context, ivIcon, courseIn.img);
			ivIcon.setTag(R.id.tag_click, courseIn);
			ivIcon.setOnClickListener(this);
			TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
			// An isalbum above 0 shows the tag view; zero or less hides it.
			if(courseIn.isalbum <= 0)
				tvTag.setVisibility(View.GONE);
			else tvTag.setVisibility(View.VISIBLE);
			view.findViewById(R.id.course_detail_rly).setTag(R.id.tag_click, courseIn);
			view.findViewById(R.id.course_detail_rly).setOnClickListener(this);
			((TextView)view.findViewById(R.id.tv_name)).setText(courseIn.course_name);
			((TextView)view.findViewById(R.id.tv_name)).setTag(R.id.tag_click, courseIn);
			((TextView)view.findViewById(R.id.tv_name)).setOnClickListener(this);
			((TextView)view.findViewById(R.id.view_count)).setText(courseIn.member_list.size()+"人");
			View triangle = view.findViewById(R.id.triangle);
			AutoNextLineLayout hide=(AutoNextLineLayout)view.findViewById(R.id.members);
			hide.addMemberList(courseIn.member_list,this);
			// The triangle is hidden when the course has no members and shown otherwise.
			if(courseIn.member_list.size() == 0)
				triangle.setVisibility(View.GONE);
			else triangle.setVisibility(View.VISIBLE);
			viewHolder.courseList.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// This view's tag holds the member layout. That layout's tag holds the arrow image, and
		// the arrow's tag holds the triangle view. The casts need that chain to be in place.
		// Tapping toggles the member layout and the triangle together and swaps the arrow icon.
		if (v.getId() == R.id.layout) {//点击了谁参与了
			AutoNextLineLayout hideLayout = (AutoNextLineLayout)v.getTag();
			ImageView imgArrow = (ImageView) hideLayout.getTag();
			View triangle = (View) imgArrow.getTag();
			if(hideLayout.isShown()) {
				hideLayout.setVisibility(View.GONE);
				triangle.setVisibility(View.GONE);
				imgArrow.setImageResource(R.drawable.ic_blue_arrow);
			} else {
				hideLayout.setVisibility(View.VISIBLE);
				triangle.setVisibility(View.VISIBLE);
				imgArrow.setImageResource(R.drawable.ic_blue_arrow_open);
			}
		}else if(v.getId() == R.id.course_icon || v.getId() == R.id.course_detail_rly || v.getId() == R.id.tv_name) {//点击课程
			GroupWork.Work courseIn = (GroupWork.Work) v.getTag(R.id.tag_click);
			context.startActivity(CourseActivity.createIntent(context, courseIn.course_id, groupId, gytoGroupId, courseIn.task_id+""));
			YouMengEvent.youMengEvent("group_Mygroup_duty", "Tap", "video");
		}else if(v.getId()== R.id.tag_member){//点击任务参与成员
			// Member views carry the Member as their plain tag, not under tag_click.
			Member member = (Member) v.getTag();
			SpaceActivity.start(context, member.uid,member.nickname);
			YouMengEvent.youMengEvent("group_Mygroup_duty", "Tap", "works");
		} else if(v.getId() == R.id.avatar){//点击任务发布人头像
			GroupWork groupWork = (GroupWork) v.getTag(R.id.tag_click);
			if(groupWork != null){
				SpaceActivity.start(context, groupWork.uid,groupWork.nickname);
			}

		}else if(v.getId() == R.id.dele_group_task){
			final GroupWork groupWork = (GroupWork) v.getTag();
			if(groupWork != null){
				// The id is kept in a field because the dialog callback runs later and reads
				// group_task_id from there. The GroupWork itself is captured as a final local.
				group_task_id = groupWork.id;
			}
			SimpleAlertDialog dlg = new SimpleAlertDialog(context, new OnButtonClick() {
				
				@Override
				public void onPosBtnClick() {
					new DeleGroupTask(context, groupId, group_task_id,new OnLoadFinishListener() {
						
						@Override
						public void OnLoadFinished(String taskName, Object result) {
							// A non-null result is taken as success: the task is broadcast and
							// then removed from this adapter's data.
							if(result!=null){
								sendDelMsg(groupWork);
								remove(groupWork);
							}
						}
					}).execute();
				}
				
				@Override
				public void onNegBtnClick() {
					
				}
			},context.getString(R.string.text_dlg_is_sure_del_task),context.getString(R.string.btn_text_dlg_sure),context.getString(R.string.btn_text_dlg_app_cancel),context.getString(R.string.text_ps));
			dlg.hideTitleIcon();
			// With both of these off, back and outside taps do not dismiss the dialog, so only its
			// two buttons close it.
			dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
			dlg.show();
			
		}
			
	}
	private DeleGroupTask delTask;
	private int group_task_id;

    private void sendDelMsg(GroupWork group) {
        // Changes the remark of the object being removed, then sends it under the
        // group-task-success action with key_group_task. Receivers get the task with that text as
        // its remark.
        group.remark = context.getString(R.string.text_delete_task);
        BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.GROUP_TASK_SUCCESS", "key_group_task", group);
    }
}
