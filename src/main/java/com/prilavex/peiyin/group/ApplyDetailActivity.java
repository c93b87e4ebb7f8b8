/*
 * Detail screen for one pending group application or invitation, passed in as a serialized
 * UnprogressedMatter. initParams must find that extra or the activity finishes. initView fills the
 * header from it, and getData starts ReadUnprogressMatter for it. The agree and refuse actions
 * each run one network task at a time. OnLoadFinished updates the matter's status and result,
 * returns it to the caller and closes the screen.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 申请/邀请详情页
 */
@ContentView(R.layout.activity_apply_detail)
public class ApplyDetailActivity extends BaseActivity2 implements OnLoadFinishListener,ActionBarViewHelper.OnActionBarButtonClick{	
	public static final String UNPROGRESSED_MATTER = "unprogressed_matter";
	@InjectView(R.id.pic) private ImageView nvPic;
	@InjectView(R.id.nickname) private TextView tvName;
	@InjectView(R.id.time) private TextView tvTime;
	@InjectView(R.id.line) private View vLine;
	@InjectView(R.id.apply_info) private TextView tvApplyInfo;
	@InjectView(R.id.authentication_information) private TextView tvInfoContent;
	@InjectView(R.id.text_authentication_information) private TextView tvTextAuthInfo;
	private UnprogressedMatter matter;
	private ActionBarViewHelper actionBarViewHelper;
	private AsyncTask<?, ?, ?> task;
	/**
	 * Packs the matter as a Serializable extra under UNPROGRESSED_MATTER, the key that initParams
	 * reads back.
	 */
	public static Intent createIntent(Context context,UnprogressedMatter matter){
		Intent intent = new Intent(context,ApplyDetailActivity.class);
		intent.putExtra(UNPROGRESSED_MATTER, matter);
		return intent;
	}
	@Override
	protected boolean initParams() {
		matter = (UnprogressedMatter) getIntent().getSerializableExtra(UNPROGRESSED_MATTER);
		// Without a matter nothing can be shown, so the activity closes and reports false.
		if(matter == null){
			finish();
			return false;
		}
		return true;
	}
	@Override
	protected void initView() {
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this,getString(R.string.text_apply_to_join_group_2), R.drawable.ic_back,0,null,null);
		actionBarViewHelper.show();
		vLine.setVisibility(View.VISIBLE);
		tvInfoContent.setVisibility(View.VISIBLE);
		tvTextAuthInfo.setVisibility(View.VISIBLE);
		tvInfoContent.setText(matter.remark);
		ImageLoadHelper.getImageLoader().loadCircleImage(this, nvPic, matter.path_img);
		tvName.setText(matter.title);
		tvName.setOnClickListener(this);
		tvApplyInfo.setText(matter.content);
		// create_time is handed to Date as epoch milliseconds before it is formatted.
		tvTime.setText(DateFormatUtil.format1(new Date(matter.create_time)));
		nvPic.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		if(matter != null){
			new ReadUnprogressMatter(context, matter).execute();
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.pic:
		case R.id.nickname:
			// Only type 1 matters open the sender's space page when the avatar or name is tapped.
			// For other types the tap does nothing.
			if(matter.type == 1){
				//申请
				SpaceActivity.start(context,matter.from_uid, matter.title);
			}
			break;
		case R.id.agree_apply:
			// task holds the last request started from this screen. A new agree or refuse request
			// runs only when TaskUtils reports that request finished; otherwise a wait toast
			// appears.
			if(TaskUtils.checkIfFinished(task)){
				task = new AgreeApplyTask(context, this, matter).execute();
			}else{
				ToastUtils.show(context, R.string.toast_do_requesting_please_waiting);
			}
			break;
		case R.id.refuse_apply:
			if(TaskUtils.checkIfFinished(task)){
				task = new RefuseApplyOrInviteTask(context, this, matter).execute();
			}else{
				ToastUtils.show(context, R.string.toast_do_requesting_please_waiting);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void OnLoadFinished(String taskName, Object result) {
		if(result != null){
			if("AgreeApplyTask".equals(taskName)){
				ChatGroup chatGroup = (ChatGroup) result;
				if(chatGroup != null){
					ToastUtils.show(context, R.string.toast_success);
					// After the agree task succeeds, this screen records status 2 with result 1.
					// The other branch records result 0 after the refuse task.
					matter.status = 2;
					matter.result = 1;
					setResultAndFinish();
				}
			}else{
				// Any task name other than AgreeApplyTask is treated as a Result and checked with
				// Result.CheckResult.
				Result ret = (Result) result;
				if(Result.CheckResult(ret, context)){
					ToastUtils.show(context, R.string.toast_success);
					matter.status = 2;
					matter.result = 0;
					setResultAndFinish();
				}
			}
		}
	}
	private void setResultAndFinish(){
		Intent intent = new Intent();
		// The matter goes back under key_unprogress_matter, not under UNPROGRESSED_MATTER, so the
		// caller must read that key.
		intent.putExtra("key_unprogress_matter", matter);
		setResult(RESULT_OK,intent);
		finish();
	}
	@Override
	public void onLeftButtonClick() {
		finish();
	}
	@Override
	public void onRightButtonClick() {
	}
	

}
