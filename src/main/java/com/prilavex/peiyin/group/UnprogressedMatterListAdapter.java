/*
 * Adapter for the pending-matters list. A reminder row (type -1) shows an improve-data link, and a
 * request row shows its time plus either an agree button, a result text (status 2) or neither
 * (status 3). It keeps the rows checked in edit mode and reports their count through
 * ICheckedListChange. Tapping agree starts AgreeApplyTask or AgreeInviteTask, one at a time, with
 * this adapter as the listener. On a non-null result the listener marks the remembered matter
 * agreed, broadcasts the wait-process action and removes the row.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.group.groupDetail.GroupDetailActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.ArrayList;

public class UnprogressedMatterListAdapter extends BaseListAdapter<UnprogressedMatter>
		implements View.OnClickListener, OnLoadFinishListener,CompoundButton.OnCheckedChangeListener{
	/**
	 * Position and matter of the row being agreed to. The agree-task callback updates and removes
	 * this row.
	 */
	private int process_pos = 0;
	/**
	 * The single agree task in flight; new agree taps are ignored until TaskUtils reports it
	 * finished.
	 */
	private AsyncTask task;
	/**
	 * The matter being agreed, read later by OnLoadFinished and sendMatterBroadcast; the local
	 * variables named matter in getView and onClick shadow it.
	 */
	private UnprogressedMatter matter;
	/**
	 * Rows ticked in edit mode. It is cleared whenever the checkboxes are hidden, and the activity
	 * copies it before deleting.
	 */
	private ArrayList<UnprogressedMatter> checkedList;
	private DataBaseHelper baseHelper;
	private User user;
	private ICheckedListChange checkedListChange;
	private boolean cbVisible;
	
	public UnprogressedMatterListAdapter(Context context,ICheckedListChange checkedListChange) {
		super(context);
		checkedList = new ArrayList<UnprogressedMatter>();
		baseHelper = DataBaseHelper.getInstance();
		user = IShowDubbingApplication.getInstance().getUser_2();
		this.checkedListChange = checkedListChange;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TextView tvTitle;
		TextView tvInfo1;
		TextView tvInfo2;
		TextView tvTime;
		TextView tvAgree;
		TextView tvResult;
		TextView tvReadState;
		TextView tvImproveData;
		ImageView ivThumb;
		CheckBox cb;
		View checkview;
		ViewHolder viewHolder;
		
		if (view == null) {
			view = baseInflater.inflate(R.layout.adapter_unprogress_matter_list,
					null);
			viewHolder = setView(view);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ivThumb = viewHolder.nvAvatar;
		tvTitle = viewHolder.tvName;
		tvInfo1 = viewHolder.tvInfo1;
		tvInfo2 = viewHolder.tvInfo2;
		tvTime = viewHolder.tvTime;
		tvAgree = viewHolder.tvAgree;
		tvResult = viewHolder.tvResult;
		tvReadState = viewHolder.tvReadState;
		tvImproveData = viewHolder.tvImproveData;
		cb = viewHolder.checkBox;
		checkview = viewHolder.checkview;
		final UnprogressedMatter matter = getItem(position);
		if(matter.type == -1){
			// 补充资料提醒
			tvAgree.setVisibility(View.INVISIBLE);
			tvResult.setVisibility(View.INVISIBLE);
			tvTime.setVisibility(View.INVISIBLE);
			tvImproveData.setVisibility(View.VISIBLE);
		}else{
			// 待处理的申请与邀请
			tvTime.setVisibility(View.VISIBLE);
			if (matter.status == 3) {
				tvResult.setVisibility(View.INVISIBLE);
				tvAgree.setVisibility(View.INVISIBLE);
				tvImproveData.setVisibility(View.INVISIBLE);
			} else if(matter.status == 2){
				tvResult.setVisibility(View.VISIBLE);
				tvAgree.setVisibility(View.INVISIBLE);
				// result indexes the decision string array, so it must lie within that array's
				// bounds.
				tvResult.setText(baseContext.getResources().getStringArray(R.array.desicion_made)[matter.result]);
			} else{
				tvResult.setVisibility(View.INVISIBLE);
				tvAgree.setVisibility(View.VISIBLE);
			} 
			tvTime.setVisibility(View.VISIBLE);
			tvImproveData.setVisibility(View.INVISIBLE);
		}
				

		ImageLoadHelper.getImageLoader().loadRoundImage(baseContext, ivThumb,
				matter.path_img, baseContext.getResources()
						.getDimensionPixelSize(R.dimen.space_group_img_radius),
				R.drawable.img_default_group_avatar,R.drawable.img_default_group_avatar);
		tvTitle.setText(matter.title);
		tvInfo1.setText(matter.content);
		tvInfo2.setText(matter.info);
		long timestamp = matter.getCreate_time();
		tvTime.setText(DateFormatUtil.getTimeContent(baseContext, timestamp));
		// Position tags are rewritten on each bind because a recycled view may now show another
		// position; onClick reads them back.
		tvAgree.setTag(position);
		tvImproveData.setTag(position);
		tvAgree.setOnClickListener(this);
		tvImproveData.setOnClickListener(this);
		// Checkboxes appear only in edit mode and never for reminders, so reminders cannot be
		// selected for deletion.
		if(cbVisible && (matter.type != -1)){
			cb.setVisibility(View.VISIBLE);
			checkview.setVisibility(View.VISIBLE);
		}else{
			cb.setVisibility(View.GONE);
			checkview.setVisibility(View.GONE);
		}
		// The check state comes from checkedList rather than the recycled view, so checks do not
		// move to other rows.
		if(checkedList.contains(matter)){
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		cb.setTag(position);
		cb.setOnClickListener(this);
		checkview.setTag(position);
		checkview.setOnClickListener(this);
		// The unread badge shows for any read_state other than 2.
		if (matter.read_state == 2) {
			tvReadState.setVisibility(View.INVISIBLE);
		} else {
			tvReadState.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Looks the child views up once per inflated row and caches them in the row's tag.
	 */
	private ViewHolder setView(View v){
		ViewHolder vh = new ViewHolder();
		vh.nvAvatar = (ImageView) v.findViewById(R.id.avatar);
		vh.checkBox = (CheckBox) v.findViewById(R.id.cb_delete);
		vh.checkview = v.findViewById(R.id.checkview);
		vh.tvName =  (TextView) v.findViewById(R.id.name);
		vh.tvInfo1 = (TextView) v.findViewById(R.id.info_1);
		vh.tvInfo2 = (TextView) v.findViewById(R.id.info_2);
		vh.tvTime = (TextView) v.findViewById(R.id.time);
		vh.tvAgree = (TextView) v.findViewById(R.id.agree);
		vh.tvResult = (TextView) v.findViewById(R.id.result);
		vh.tvReadState = (TextView) v.findViewById(R.id.tv_message_num);
		vh.tvImproveData = (TextView) v.findViewById(R.id.to_improve_data);
		v.setTag(vh);
		return vh;
	}
	
	/**
	 * Hiding the checkboxes drops the selection, so leaving edit mode never keeps stale choices.
	 */
	public void setCheckBoxVisible(boolean visible){
		cbVisible = visible; 
		if(!visible){
			checkedList.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public boolean getVisibleCB(){
		return cbVisible; 
	}
	
	public ArrayList<UnprogressedMatter> getCheckedList(){
		return this.checkedList;
	}


	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		UnprogressedMatter matter = getItem(pos);
		switch(v.getId()){
		case R.id.cb_delete:
		case R.id.checkview:
			if(checkedList.contains(matter)){
				checkedList.remove(matter);
			}else{
				checkedList.add(matter);
			}
			if(checkedListChange != null){
				checkedListChange.changed(checkedList.size());
			}
			notifyDataSetChanged();
			break;
		case R.id.agree:
		// Taps made while an agree task runs are silently ignored.
		if (TaskUtils.checkIfFinished(task)) {
			if(matter != null){
				process_pos = pos;
				this.matter = matter;
				// Type 1 rows are applications, agreed through AgreeApplyTask; any other type goes
				// through AgreeInviteTask.
				if(matter.type == 1) {
					task =
							new AgreeApplyTask(baseContext, this,getItem(process_pos)).execute();
					}
				else {
					task = new AgreeInviteTask(baseContext, this,getItem(process_pos)).execute();
				}
			}
		}
		break;
		case R.id.to_improve_data:
			baseContext.startActivity(GroupDetailActivity.createIntent(baseContext, matter.group_id+""));
			break;
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		if (result != null) {
			if ("AgreeApplyTask".equals(taskName)) {
				ChatGroup g = (ChatGroup) result;
				if(g != null) {
					matter.status = 2;
					matter.result = 1;
					matter.read_state = 2;
					sendMatterBroadcast(null);
				}
				remove(process_pos);
			} else if ("AgreeInviteTask".equals(taskName)) {
				ChatGroup chatGroup = (ChatGroup) result;
				if (chatGroup != null) {
					chatGroup.setAccountName(user.uid + "");
					chatGroup.setNickName(user.nickname);
					baseHelper.saveOrUpdateChatGroup(chatGroup);
					matter.status = 2;
					matter.result = 1;
					sendMatterBroadcast(chatGroup);
					ToastUtils.show(baseContext, R.string.toast_success);
				}
				remove(process_pos);
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 当用户对申请或邀请进行操作后发送广播，通知更新待处理事项
	 * 
	 * @param chatGroup 可为 null
	 */
	private void sendMatterBroadcast(ChatGroup chatGroup) {
		Intent intent = new Intent();
		intent.setAction("com.prilavex.peiyin.services.message.WAIT_PROCESS_NOTIFICATION");
		if(chatGroup != null){
			intent.putExtra("key_chat_group", chatGroup);
		}
		intent.putExtra("key_system_message_type",
				"key_system_wait_proocess");
		intent.putExtra("key_system_message_data", matter);
		BroadCastReceiverUtil.sendBroadcast(baseContext, intent);
	}

	@Override  
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
         UnprogressedMatter d=(UnprogressedMatter)buttonView.getTag();  
         if(isChecked){  
             if(!checkedList.contains(d)){  
            	 checkedList.add(d);  
             }  
         }else{  
             if(checkedList.contains(d)){  
            	 checkedList.remove(d);
             }  
         }
    }
	
	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	private class ViewHolder{
		ImageView nvAvatar;
		CheckBox checkBox;
		View checkview;
		TextView tvName;
		TextView tvInfo1;
		TextView tvInfo2;
		TextView tvTime;
		TextView tvAgree;
		TextView tvResult;
		TextView tvReadState;
		TextView tvImproveData;
	}

}
