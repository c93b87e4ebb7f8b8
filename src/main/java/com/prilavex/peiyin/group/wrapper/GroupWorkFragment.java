/*
 * Lists a chat group's tasks with pull-to-refresh paging through GroupWorkAdapter, and lets users
 * of level 1 or 2 start adding a task. The ChatGroup comes from newInstance and is saved in the
 * instance state, so onCreateView can recover it after the fragment is recreated. onCreateView
 * builds the adapter and the list helper. onViewCreated then starts the first load, which needs
 * the helper to exist already. A broadcast for a newly added task puts that task at the top of the
 * list.
 */
package com.prilavex.peiyin.group.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.task.AddGroupTaskCourseListActivity;
import com.prilavex.peiyin.group.task.TaskDetailActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;

import java.util.List;

public class GroupWorkFragment extends RoboSherlockFragment implements View.OnClickListener, BroadCastReceiverUtil.OnReceiveBroadcast{
	
	private GroupWorkAdapter groupWorkAdapter;
	private PullToRefreshListViewLayoutHelper2<GroupWork> groupWorkListHelper;
	private PullToRefreshListViewLayoutHelper2.IHepler<GroupWork> groupWorkIHelper=new PullToRefreshListViewLayoutHelper2.IHepler<GroupWork>(){

		@Override
		public List<GroupWork> loadData(int page,int lastId,int count) throws Exception {
			// The offset is page times page size, so with the size of 10 set in onCreateView, page
			// 2 requests items from offset 20.
			return NetInterface.getInstance().getGroupWorkList(chatGroup.getGroupId(), page*count, count);
		}

		@Override
		public int getSourceId(GroupWork t) {
			// Every item reports source id 0; loadData ignores lastId and pages by offset instead.
			return 0;
		}

	};
	private ChatGroup chatGroup;
	/**
	 * The group is passed through a private constructor rather than arguments. onSaveInstanceState
	 * keeps it for when the system recreates the fragment through the empty constructor.
	 */
	public static GroupWorkFragment newInstance(ChatGroup group) {
		GroupWorkFragment GroupWorkFragment = new GroupWorkFragment(group);
		return GroupWorkFragment;
	}
	@SuppressLint("ValidFragment")
	private GroupWorkFragment(ChatGroup chatGroup) {
		super();
		this.chatGroup = chatGroup;
	}
	@SuppressLint("ValidFragment")
	public GroupWorkFragment() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(chatGroup!=null)
		outState.putSerializable("key_chat_group", chatGroup);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After recreation chatGroup is null, so it is read back from the saved state under
		// key_chat_group.
		if(chatGroup == null)
			chatGroup = (ChatGroup) savedInstanceState.getSerializable("key_chat_group");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_group_work, container,false);
		LinearLayout recyclerViewContaner = (LinearLayout)view.findViewById(R.id.contaner);
		LinearLayout addWork=(LinearLayout) view.findViewById(R.id.add_work);
		// Uses the same level rule as the adapter's delete button: levels 1 and 2 see the add-task
		// entry.
		if(chatGroup.getLevel() == 1 || chatGroup.getLevel() == 2){
			addWork.setVisibility(View.VISIBLE);
			addWork.setOnClickListener(this);
		}else{
			addWork.setVisibility(View.GONE);
		}
		groupWorkAdapter = new GroupWorkAdapter(getActivity(), chatGroup.getGroupId(), chatGroup.getGotyeId(),chatGroup);
		groupWorkListHelper = new PullToRefreshListViewLayoutHelper2<GroupWork>(getActivity(), groupWorkAdapter, groupWorkIHelper, 10);
		groupWorkListHelper.setNoMessageAndIcoDrawableResid("暂时还没有任务哦", 0);
		groupWorkListHelper.getListView().setDividerHeight(0);
		recyclerViewContaner.addView(groupWorkListHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		groupWorkListHelper.loadingFirstTime();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_work:
			// The group id is handed over through a static field on TaskDetailActivity, so it has
			// to be set before startActivity.
			TaskDetailActivity.grouId =chatGroup.getGroupId();
			startActivity(AddGroupTaskCourseListActivity.createIntent(getActivity()));
			YouMengEvent.youMengEvent("group_Mygroup_duty", "Tap", "addduty");
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.ADD_GROUP_TASK_SUCCESS")) {
			GroupWork groupWork = (GroupWork) intent.getSerializableExtra("key_group_task");
			if(groupWork != null){
				// A new task goes to position 0, and the empty-state message is hidden since the
				// list now has an item.
				groupWorkAdapter.add(groupWork, 0);
				groupWorkListHelper.hideNothing();
			}
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
