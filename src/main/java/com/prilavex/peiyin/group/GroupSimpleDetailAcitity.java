/*
 * Shows a group's summary card (name, number, avatar, tags, description, member count and the
 * first five members), either for browsing a group or for answering an invitation. The intent's
 * ChatGroup extra takes priority and gives a join button. Only without it is an UnprogressedMatter
 * read; that mode shows agree and refuse buttons, sends ReadUnprogressMatter and fetches the group
 * details before the card is filled. Every listener task reports through OnLoadFinished, which
 * switches on the task name. Agree and refuse write status and result into the matter, return it
 * as the activity result and finish.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.group.groupCreating.AutoNextLineLayout;
import com.prilavex.peiyin.group.groupCreating.GroupTag;
import com.prilavex.peiyin.group.groupDetail.GetGroupDetailTask;
import com.prilavex.peiyin.group.groupDetail.GetGroupMenberTask;
import com.prilavex.peiyin.group.groupEdit.GroupMemberActivity;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Function:公会 
 */
@ContentView(R.layout.activity_simple_group_detail)
public class GroupSimpleDetailAcitity extends BaseActivity implements View.OnClickListener, OnLoadFinishListener,ActionBarViewHelper.OnActionBarButtonClick
{
	@InjectView(R.id.group_name)
	private TextView tvGroupName;
	@InjectView(R.id.group_num)
	private TextView tvGroupNum;
	@InjectView(R.id.pic)
	private ImageView nvPic;
	@InjectView(R.id.group_detail)
	private TextView tvGroupDetail;
	@InjectView(R.id.group_member_num)
	private TextView tvGroupMembers;
	@InjectView(R.id.join)
	private Button btnJoin;
	@InjectView(R.id.agree_apply)
	private Button btnAgree;
	@InjectView(R.id.refuse_apply)
	private Button btnRefuse;
	@InjectView(R.id.group_tags)
	private AutoNextLineLayout autoNextLineLayout;
	
	@InjectView(R.id.grid)
	private GridView gvMembers;
	
	private TextView tvTitle;
	
	private ActionBarViewHelper actionBarViewHelper;
	
	private Context context;

    private User user;
    /**
     * Holds whichever agree or refuse request started last; both buttons check it through
     * TaskUtils.checkIfFinished before starting another, otherwise a please-wait toast appears.
     */
    private AsyncTask<?, ?, ?> task;
	private ChatGroup chatGroup;
	private Result inGroupErrorCode;
	private String groupId;
	/**
	 * The full member list from GetGroupMenberTask; the grid itself gets at most five of them.
	 */
	private List<GroupMember> groupMembers;
	private GroupMemberAdapter adapter;
	private UnprogressedMatter matter;
	
	public static final String CHAT_GROUP = "chat_group";
	public static final String UNPROGRESS_MATTER = "unprogress_matter";
	private  AsyncTask<?, ?, ?> checkCanJoinGroupTask;
	/**
	 * Browse mode: the group is already known, so the card is filled at once and the join button
	 * appears.
	 */
	public static Intent createIntent(Context context, ChatGroup chatGroup)
	{
		Intent intent = new Intent(context, GroupSimpleDetailAcitity.class);
		intent.putExtra(CHAT_GROUP, chatGroup);
		return intent;
	}
	
	/**
	 * Invitation mode: only the matter is passed, and its group_id drives the detail and member
	 * requests.
	 */
	public static Intent createIntent(Context context, UnprogressedMatter matter){
       Intent intent = new Intent(context, GroupSimpleDetailAcitity.class);
       intent.putExtra(UNPROGRESS_MATTER, matter);
       return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without either extra there is nothing to show, so the activity closes immediately.
		if (initParams())
		{
			initViews();
			getData();
		}
		else
		{
			finish();
		}
	}

	private boolean initParams()
	{
		context = this;
		user = IShowDubbingApplication.getInstance().getUser_2();
		
		chatGroup = (ChatGroup)getIntent().getSerializableExtra(CHAT_GROUP);
		
		if(chatGroup == null){
		    matter = (UnprogressedMatter)getIntent().getSerializableExtra(UNPROGRESS_MATTER);
		    
		    if(matter == null){
		      return false;
		    }
		}
		
		// matter is non-null whenever chatGroup is null, because initParams has already returned
		// false otherwise; the int group_id becomes a string by concatenation.
		groupId = chatGroup != null ?chatGroup.getGroupId() : "" + matter.group_id;
		
		return true;
	}

	private void initViews()
	{
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, "", R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		
		tvTitle = actionBarViewHelper.getTvTitle();
		
		// In invitation mode this runs twice. The first run comes from onCreate with no group yet.
		// The second comes after GetGroupDetailTask, when the chatGroup block fills the card while
		// the title keeps the invitation text.
		if(matter != null){
		    tvTitle.setText(getResources().getString(R.string.text_invite_of_join_group));
		    btnAgree.setVisibility(View.VISIBLE);
		    btnRefuse.setVisibility(View.VISIBLE);
		}else{
		    btnJoin.setVisibility(View.VISIBLE);
		}
		if (chatGroup != null)
		{
			if(matter == null){  
			  tvTitle.setText(chatGroup.getGroupName());
			}
			tvGroupName.setText(chatGroup.getGroupName());
			tvGroupNum.setText(chatGroup.getGroupId());
			ImageLoadHelper.getImageLoader().loadRoundImage(this,nvPic,chatGroup.getGroupAvatar(),
					getResources().getDimensionPixelSize(R.dimen.space_group_img_radius),R.drawable.img_default_group_avatar,R.drawable.img_default_group_avatar);
			try
			{
				// Labels are stored as a JSON array of GroupTag; any exception while parsing or
				// adding them leaves the tag row empty.
				List<GroupTag> groupTags = OkHttpAndVolley.getGson().fromJson(chatGroup.getGroupLabel(), new TypeToken<List<GroupTag>>(){}.getType());
				autoNextLineLayout.setViewMargin(AppUtils.getPx(5));
				autoNextLineLayout.addChildList(groupTags);
			}
			catch (Exception e)
			{
			}
			
			tvGroupDetail.setText(chatGroup.getGroupDesc());
			// Shows current over maximum, e.g. 12/50.
			tvGroupMembers.setText(chatGroup.getCurNum() + "/" + chatGroup.getMaxNum());
		}
	}
	
	private void getData(){
	    // Invitation mode knows only the group id, so it also fetches the details; members are
	    // fetched in both modes.
	    if(matter != null){
	      new ReadUnprogressMatter(context,matter).execute();
	      new GetGroupDetailTask(context, this,groupId).execute();
	    }
	    new GetGroupMenberTask(context, this,groupId,"all").execute();
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		
		case R.id.rl_less_members: //查看全部公会成员
		    // This row's listener is attached only after the member task succeeds, so groupMembers
		    // is set by then; a copy of the full list goes to the member screen.
		    startActivity(GroupMemberActivity.createIntent(context,new ArrayList<GroupMember>(groupMembers), chatGroup)); 
			break;
		case R.id.join:
		    // Guest accounts are asked to bind a mobile number instead of joining; the click event
		    // is logged either way.
		    if(new LoginCtrl().isGuestUser()){
                IShowDubbingApplication.getInstance().showBindMobileDialog(context.getString(R.string.text_dlg_bind_mobile_joinGroup), 
                        context.getString(R.string.btn_text_bind_now), context.getString(R.string.btn_text_dlg_cancel_bind));
            }else if(TaskUtils.checkIfFinished(checkCanJoinGroupTask)){
                checkCanJoinGroupTask = new CheckCanJoinGroupTask(context, this).execute();
            }
            YouMengEvent.youMengEvent("click_apply_join_group");
			break;

		case R.id.refuse_apply:
		    if(TaskUtils.checkIfFinished(task)){
		        task = new RefuseApplyOrInviteTask(context,this,matter).execute();
		    }else{
		        ToastUtils.show(context, R.string.toast_do_requesting_please_waiting);
		    }
			break;
		case R.id.agree_apply:
	            if(TaskUtils.checkIfFinished(task)){
	                task = new AgreeInviteTask(context,this,matter).execute();
	            }else{
	                ToastUtils.show(context, R.string.toast_do_requesting_please_waiting);
	            }
			    break;
		default:
			break;
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object result)
	{
		// Null results from any task are ignored and the screen stays as it was.
		if (result != null){
		    if (taskName.equals("GetGroupMenberTask"))
            {
		        adapter = new GroupMemberAdapter(context, groupId);
		        gvMembers.setAdapter(adapter);
		        findViewById(R.id.rl_less_members).setOnClickListener(this);
		        groupMembers  =  (List<GroupMember>) result;
		        // Only the first five go to the grid. For example, eight members show five, and
		        // the full list stays in groupMembers for the see-all row.
		        if (groupMembers.size() > 5)
              {
		            adapter.addList(groupMembers.subList(0,5));
              }else{
                adapter.addList(groupMembers);
              }
            }else if (taskName.equals("GetGroupDetailTask")){
                chatGroup = (ChatGroup) result;
                // chatGroup is now set, so running initViews again fills the card fields.
                initViews();
            }else if("AgreeInviteTask".equals(taskName)){
                final ChatGroup chatGroup = (ChatGroup) result;
                if(chatGroup != null){
                    ToastUtils.show(context, R.string.toast_success);
                    // The returned group is stamped with the current user's uid and nickname
                    // before it is broadcast. The matter gets status 2 with result 1, against
                    // result 0 in the refuse branch.
                    chatGroup.setAccountName("" + user.uid);
                    chatGroup.setNickName(user.nickname);
                    matter.status = 2;
                    matter.result = 1;
                    sendMatterBroadcast(chatGroup);
                    setResultAndFinish();
                }
            }else if(taskName.equals("CheckCanJoinGroupTask")){
			    inGroupErrorCode = (Result)result;
			    // status 1 opens the apply screen, 0 opens InClassDialog, and any other status
			    // shows msg as a toast.
			    if(inGroupErrorCode.status == 1){
		                startActivity(ApplyJoinGroupActivity.createIntent(context, this.chatGroup));
			    }else if(inGroupErrorCode.status == 0){
		                context.startActivity(InClassDialog.createIntent(this));
                }else{
			        ToastUtils.show(context, inGroupErrorCode.msg);
			    }
			}else{
                Result ret = (Result) result;
                if (Result.CheckResult(ret, context))
                {
                    ToastUtils.show(context, R.string.toast_success);
                    matter.status = 2;
                    matter.result = 0;
                    setResultAndFinish();
                }
		    }
		}
	}

	/**
	 * Returns the updated matter under key_unprogress_matter so the launching screen receives its
	 * new status and result.
	 */
	private void setResultAndFinish() {
	    Intent intent = new Intent();
	    intent.putExtra("key_unprogress_matter", matter);
	    setResult(RESULT_OK, intent);
	    finish();
    }
	
	/**
	 * Broadcasts the updated matter as a waiting-process system message; the group extra is added
	 * only when non-null.
	 */
	private void sendMatterBroadcast(ChatGroup chatGroup){
	    Intent intent = new Intent();
	    intent.setAction("com.prilavex.peiyin.services.message.WAIT_PROCESS_NOTIFICATION");
	    if (chatGroup != null) {
	        intent.putExtra("key_chat_group",
	              chatGroup);
	    }
	    intent.putExtra("key_system_message_type",
	          "key_system_wait_proocess");
	    intent.putExtra("key_system_message_data",
	          matter);
	    BroadCastReceiverUtil.sendBroadcast(this,intent);
	}

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
    }

}
