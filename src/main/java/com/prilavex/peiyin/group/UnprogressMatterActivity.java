/*
 * Shows the current user's pending group matters and lets the user act on, read or delete them.
 * Improve-data reminders (type -1) are built from local chat groups, and the matters loaded by
 * GetUnprogressMattersTask are appended when that task reports to OnLoadFinished. Wait-process
 * broadcasts update, insert or remove rows while the screen is open. The receiver is registered in
 * initParams and unregistered in onDestroy. Edit mode shows checkboxes, and a confirmed delete
 * runs DeleteUnprogressMatterTask over deleteLists. When the activity closes through finish(), it
 * returns a pending-count summary as an UnprogressMattersInfo.
 */
package com.prilavex.peiyin.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.group.groupDetail.GroupDetailActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_unprogress_matter)
public class UnprogressMatterActivity extends BaseActivity2 implements AdapterView.OnItemClickListener,
		BroadCastReceiverUtil.OnReceiveBroadcast, OnLoadFinishListener,AdapterView.OnItemLongClickListener,ICheckedListChange,ActionBarViewHelper.OnActionBarButtonClick{
	@InjectView(R.id.list)
	private ListView lvMatters;
	private UnprogressedMatterListAdapter adapter;
	private DataBaseHelper baseHelper;
	private User user;
	/**
	 * Request code for the apply and invite detail screens; onActivityResult copies the returned
	 * status and result back onto the row at click_pos.
	 */
	public static final int REQUEST_COMPLETE_MATTER = 17;
	private BroadcastReceiver broadcastReceiver;
	private ActionBarViewHelper actionBarViewHelper;
	private TextView topRightTv;
	private SimpleAlertDialog cancelClearDialog;
	/**
	 * Matters waiting for deletion, taken from the checked rows or from one long-pressed row. It
	 * is read again in OnLoadFinished to remove those rows and to size the count broadcast, so it
	 * has to hold the same items until the delete task reports back.
	 */
	private List<UnprogressedMatter> deleteLists = new ArrayList<UnprogressedMatter>();
	@InjectView(R.id.delete)
	private Button delete;
	@InjectView(R.id.btn_read_all)
	private Button btnReadAll;
	@InjectView(R.id.layout_bottom)
	private ViewGroup layoutBottom;
	
	/**
	 * Confirm handler shared by the delete button and long-press paths; it refuses to start while
	 * a previous delete task is still running.
	 */
	private OnButtonClick cancelClearButtonClick = new OnButtonClick() {
		@Override
		public void onPosBtnClick() {
			if (!TaskUtils.checkIfFinished(cancelTask)) {
				ToastUtils.show(context, R.string.toast_wait_othertask);
			} else {
				String ids = "";
				for(UnprogressedMatter m:deleteLists){
					ids+=m.id + ",";
				}
				// Strips the trailing comma, e.g. ids 12 and 34 give "12,34," (length 6), which
				// becomes "12,34".
				if(ids.length() > 2){
					ids = ids.substring(0, ids.length()-1);
				}
				cancelTask = new DeleteUnprogressMatterTask(context, UnprogressMatterActivity.this, ids).execute();
				// Leaves edit mode, which also clears the adapter's checked list; deleteLists is a
				// separate copy, so the pending deletion survives that clear.
				if(UnprogressMatterActivity.this.topRightTv != null){
					changeCheckBoxToInvisible();
				}
				adapter.notifyDataSetChanged();
			} 
		}
		@Override
		public void onNegBtnClick() {
		}
	};

	/**
	 * Last delete task started; TaskUtils.checkIfFinished on it gates new deletions.
	 */
	private AsyncTask<?, ?, ?> cancelTask;
	@Override
	protected boolean initParams() {
		baseHelper = DataBaseHelper.getInstance();
		broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(context, filters, this);
		user = IShowDubbingApplication.getInstance().getUser_2();
		return true;
	}
	
	/**
	 * Builds improve-data reminders from the user's locally stored groups of level 1 or 2, keeping
	 * only those whose created matter has status 1. A null group list yields an empty list, which
	 * is still sorted and returned.
	 */
	private List<UnprogressedMatter> getImproveMatters(){
		List<UnprogressedMatter> improveMatters = new ArrayList<UnprogressedMatter>();
		List<ChatGroup> gruopList = baseHelper.findChatGroupList(user.uid + "");
		UnprogressedMatter m;
		if(gruopList != null){
			for(ChatGroup g:gruopList){
				if(g.getLevel() == 1 || g.getLevel() == 2){
					m  =UnprogressedMatter.createUnprogressMatterFromGroup(context, g, user.uid);
					if(m != null && m.status == 1){
						improveMatters.add(m);
					}
				}
			}
		}
		// A fresh UnprogressedMatter serves as the Comparator that orders the reminders.
		Collections.sort(improveMatters, new UnprogressedMatter());
		return improveMatters;
	}

	@Override
	protected void initView() {
		actionBarViewHelper = new ActionBarViewHelper(context,getSupportActionBar(),this, getString(R.string.text_unprogressed_matter), R.drawable.ic_back,0,null, getString(R.string.text_edit));
		actionBarViewHelper.show();
		// Kept so edit mode can swap the right-hand label between edit and cancel.
		topRightTv = actionBarViewHelper.getTvRight();
		cancelClearDialog = new SimpleAlertDialog(context,
				cancelClearButtonClick, getResources().getString(
						R.string.text_dlg_removed_unprogress_matter));
		delete.setOnClickListener(this);
		btnReadAll.setOnClickListener(this);
		adapter = new UnprogressedMatterListAdapter(context,this);
		lvMatters.setAdapter(adapter);
		lvMatters.setOnItemClickListener(this);
		lvMatters.setOnItemLongClickListener(this);
		// The bottom delete/read-all bar stays hidden until edit mode is entered.
		layoutBottom.setVisibility(View.GONE);
	}


	@Override
	protected void getData() {
		// Local reminders are added first; the server task later appends its matters after them in
		// OnLoadFinished.
		adapter.addList(getImproveMatters());
		new GetUnprogressMattersTask(context, this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Marks every row read locally, leaves edit mode, and sends all ids joined with commas
		// (e.g. "a,b,") to ReadUnprogressMatter.
		case R.id.btn_read_all:
			StringBuilder sb = new StringBuilder();
			UnprogressedMatter matter;
			for (int i = 0; i < adapter.getCount(); i++) {
				matter = adapter.getItem(i);
				sb.append(matter.id).append(",");
				matter.read_state = 2;
			}
			adapter.notifyDataSetChanged();
			changeCheckBoxToInvisible();
			new ReadUnprogressMatter(context, sb.toString()).execute();
			break;
		case R.id.delete:
			deleteLists.clear();
			// The checked rows are copied because leaving edit mode after confirming clears the
			// adapter's checked list.
			deleteLists.addAll(adapter.getCheckedList());
			if(deleteLists.size() > 0){
				cancelClearDialog.show();
			}else{
				ToastUtils.show(context, R.string.toast_choice_nothing);
			}
			break;
		default:break;
		}
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		int unReadNum = 0;
		int unProgressNum = 0;// 申请和邀请信息
		long latestTime = 0;
		UnprogressedMatter matter;
		UnprogressMattersInfo info = new UnprogressMattersInfo();
		for (int i = 0; i < adapter.getCount(); i++) {
			matter = adapter.getItem(i);
			if (matter.type != -1 && matter.status == 1) {
				if(matter.read_state == 1){
					unReadNum ++;
				}
				unProgressNum ++;
			}
			if(matter.type != -1 && matter.status == 1){
				latestTime = Math.max(latestTime, matter.create_time);
			}
		}
		if(latestTime == 0){
			latestTime = System.currentTimeMillis();
		}
		info.latestTime = latestTime;
		info.requestNum = unProgressNum;
		info.unReadNum = unReadNum;
		intent.putExtra("key_unprogress_matters_info", info);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View convertView,int arg2, long arg3) {
		// The position is saved so onActivityResult can find the row again.
		click_pos = arg2;
		UnprogressedMatter unprogressedMatter = adapter.getItem(arg2);
		// A reminder opens the group detail without expecting a result.
		if (unprogressedMatter.type == -1) {
			startActivity(GroupDetailActivity.createIntent(context, unprogressedMatter.group_id+""));
			return;
		}
		// A pending row is marked read before opening: type 1 opens the apply detail and type 2
		// the invite detail, both for a result. Rows with any other status do nothing on tap.
		if (unprogressedMatter.status == 1) {
			unprogressedMatter.read_state = 2;
			adapter.notifyDataSetChanged();
			if(unprogressedMatter.type == 1){
			    startActivityForResult(ApplyDetailActivity.createIntent(context, unprogressedMatter), REQUEST_COMPLETE_MATTER);
			}
			if(unprogressedMatter.type == 2){
				startActivityForResult(GroupSimpleDetailAcitity.createIntent(context, unprogressedMatter), REQUEST_COMPLETE_MATTER);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context!=null&&intent != null) {
			String action = intent.getAction();
			if (action != null&&action.equals("com.prilavex.peiyin.services.message.WAIT_PROCESS_NOTIFICATION")) {
				String type = intent.getStringExtra("key_system_message_type");
				if (type != null && "key_system_wait_proocess".equals(type)) {
					UnprogressedMatter matter = (UnprogressedMatter) intent.getSerializableExtra("key_system_message_data");
					if(matter == null){
						return;
					}
					// A request without an id cannot be matched, so it is dropped.
					if(matter.type != -1 && matter.id == null){
						return;
					}
					UnprogressedMatter m = null;
					for(UnprogressedMatter _m:adapter.getDatas()){
						if(matter.type == -1){
							if(_m.group_id != matter.group_id){
								continue;
							}
							_m.status = matter.status;
							_m.content = matter.content;
							m = _m;
							break;
						}else{
							if(matter.id.equals(_m.id)){
								_m.status = matter.status;
								_m.result = matter.result;
								m = _m;
								break;
							}
						}
							
					}
					if(m == null){
						adapter.add(matter,0);
					}else{
						if(matter.type == -1 && matter.status == 2){
							adapter.remove(m);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		BroadCastReceiverUtil.unRegisterBroadcastReceiver(context, broadcastReceiver);
		super.onDestroy();
	}
	@Override
	public void OnLoadFinished(String taskName, Object result) {
		if (result != null) {
			if (taskName.equals("GetUnprogressMattersTask")) {
				List<UnprogressedMatter> list = (List<UnprogressedMatter>) result;
				adapter.getDatas().addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				adapter.remove(deleteLists);
				OtherUtils.sendBroadcastNumChange(context,
						"key_collect_course_add", -deleteLists.size());
			}
		}
	}
	/**
	 * Position of the last tapped row, -1 until a row is tapped.
	 */
	int click_pos = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COMPLETE_MATTER:
				UnprogressedMatter matter = (UnprogressedMatter) data.getSerializableExtra("key_unprogress_matter");
				UnprogressedMatter _m = adapter.getItem(click_pos);
				if(matter != null){
					_m.status = matter.status;
					_m.result = matter.result;
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		UnprogressedMatter unprogressedMatter = adapter.getItem(arg2);
		if(unprogressedMatter.type != -1 ){
			if (!TaskUtils.checkIfFinished(cancelTask)) {
				ToastUtils.show(context, R.string.toast_wait_othertask);
				return true;
			}
			deleteLists.clear();
			deleteLists.add(unprogressedMatter);
			cancelClearDialog.show();
		}
		
		return true;
	}
	
	/**
	 * Toggles edit mode. Hiding the checkboxes also clears the adapter's selection. Showing them
	 * resets the delete label to its plain text, without a count.
	 */
	public void changeCheckBoxVisible(){
		 if(adapter.getVisibleCB()){
			 adapter.setCheckBoxVisible(false);
			 if(topRightTv != null){
				 topRightTv.setText(getResources().getString(R.string.text_edit));
				 layoutBottom.setVisibility(View.GONE);
			 }
		 }else{
			 adapter.setCheckBoxVisible(true);
			 if(topRightTv != null){
				 topRightTv.setText(getResources().getString(R.string.btn_text_dlg_app_cancel));
				 delete.setText(getString(R.string.btn_text_delete));
				 layoutBottom.setVisibility(View.VISIBLE);
			 }
		 }
	}
	
	/**
	 * Always leaves edit mode, whatever the current state.
	 */
	public void changeCheckBoxToInvisible(){
		adapter.setCheckBoxVisible(false);
		if(topRightTv != null){
			topRightTv.setText(getResources().getString(R.string.text_edit));
			layoutBottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void changed(int count) {
		if(delete != null){
			String sbuf = getString(R.string.btn_text_delete);
			if(count>0){
				sbuf +=
					"(" + count+ ")";
				delete.setText(sbuf);
			}else{
				delete.setText(sbuf);
			}
		}
	}
	
	private String[] filters = {"com.prilavex.peiyin.services.message.WAIT_PROCESS_NOTIFICATION"};

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// Toggles edit mode and logs an analytics event for the edit button.
		changeCheckBoxVisible();
		YouMengEvent.youMengEvent("group_Mygroup_pending_matters", "click", "editor");
	}
}
