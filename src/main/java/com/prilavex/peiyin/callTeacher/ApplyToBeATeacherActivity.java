/*
 * Screen where a user applies to become a teacher: it fetches eligibility data in the background,
 * shows a checklist of bound phone, dubbing count and fan count, and enables submit only when all
 * three are met. The apply status passed in the intent chooses which panel of the ViewAnimator is
 * shown, or closes the screen outright. Submitting posts the application and switches to the
 * submitted panel on success. Binding a phone runs SignActivity for a result, after which the
 * cached data is marked as bound and the checklist is redrawn without fetching again.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.login.SignActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.apply_to_a_teacher_activity)
public class ApplyToBeATeacherActivity extends BaseActivity implements
		ActionBarViewHelper.OnActionBarButtonClick, View.OnClickListener {

	@InjectView(R.id.iv_dubbing_ok)
	private ImageView ivDubbingOk;
	@InjectView(R.id.iv_fans_ok)
	private ImageView ivFansOk;
	@InjectView(R.id.iv_bind_ok)
	private ImageView ivBingOk;
	@InjectView(R.id.btn_apply_again)
	private Button btnApplyAgain;

	@InjectView(R.id.tv_dubbing_art_min)
	private TextView tvDubbingArtMin;
	@InjectView(R.id.tv_dubbing_art_last)
	private TextView tvDubbingArtLast;
	@InjectView(R.id.tv_fans_min)
	private TextView tvFansMin;
	@InjectView(R.id.tv_fans_last)
	private TextView tvFansLast;

	@InjectView(R.id.btn_bind_now)
	private Button btnBindNow;
	@InjectView(R.id.btn_dubbing_now)
	private Button btnDubbingNow;

	private static final int REQUEST_CODE_TIEUP_MOBILE = 17;

	private ApplyTeacherBean applyTeacherBean = null;
	/**
	 * -2 is also the fallback when the intent carries no "ApplyStatus", and it selects the first
	 * panel.
	 */
	private int applyStatus = -2;
	private ViewAnimator commitAnimator;

	private Button btnCommit;

	/**
	 * The status is stored under "ApplyStatus", the key getIntentDatas reads back.
	 */
	public static Intent createIntent(Context mContext, int applyStatus) {
		Intent mIntent = new Intent(mContext,ApplyToBeATeacherActivity.class);
		mIntent.putExtra("ApplyStatus", applyStatus);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults show zero requirements until the network data arrives.
		setDefaultData();
		getIntentDatas();
		// initViews must run before initDatas because setText, reached from the background task,
		// uses btnCommit, which is only looked up in initViews.
		initViews();
		initDatas();
	}

	private void setDefaultData() {
		tvDubbingArtMin.setText(String.format(getString(R.string.text_dubingart_count_over_30), 0));
		tvFansMin.setText(String.format(getString(R.string.text_fans_count_over_30), 0));
	}

	private void getIntentDatas() {
		applyStatus = getIntent().getIntExtra("ApplyStatus", -2);
	}

	private void initDatas() {
		new AsyncTask<Void, Void, ApplyTeacherBean>() {
			@Override
			protected ApplyTeacherBean doInBackground(Void... params) {
				// The result is also kept in the field so onActivityResult can update and redraw
				// it later.
				applyTeacherBean = NetInterface.getInstance()
						.getBecomeATeacherInfo();
				return applyTeacherBean;
			}

			@Override
			protected void onPostExecute(ApplyTeacherBean result) {
				super.onPostExecute(result);
				// onPostExecute runs on the UI thread, so the views can be updated here directly.
				setText(result);
			}
		}.execute();
	}

	private void setText(ApplyTeacherBean result) {
		// A null result, such as a failed fetch, leaves the default texts and the commit button as
		// they are.
		if(result != null){
			// Enabled first, then each unmet requirement disables it, so it stays enabled only
			// when all three checks pass.
			btnCommit.setEnabled(true);
			if(result.is_mobile == 0){
				ivBingOk.setVisibility(View.GONE);
				btnBindNow.setVisibility(View.VISIBLE);
				btnCommit.setEnabled(false);
			}
			else{
				ivBingOk.setVisibility(View.VISIBLE);
				btnBindNow.setVisibility(View.GONE);
			}
			//配音数
			int needShows = result.need_shows;
			int nowShows = result.total_shows;
			// Example: need_shows 30 and total_shows 12 show 30 as the minimum, 18 as still
			// missing and the dubbing button.
			if(needShows > nowShows){
				tvDubbingArtMin.setVisibility(View.VISIBLE);
				tvDubbingArtLast.setVisibility(View.VISIBLE);
				tvDubbingArtMin.setText(String.format(getString(R.string.text_dubingart_count_over_30), needShows));
				tvDubbingArtLast.setText(String.format(getString(R.string.text_dubingart_count_not_enough), (needShows-nowShows)));
				ivDubbingOk.setVisibility(View.GONE);
				btnDubbingNow.setVisibility(View.VISIBLE);
				btnCommit.setEnabled(false);
			}
			else{
				tvDubbingArtMin.setVisibility(View.VISIBLE);
				tvDubbingArtLast.setVisibility(View.GONE);
				tvDubbingArtMin.setText(String.format(getString(R.string.text_dubingart_count_over_30), needShows));
				ivDubbingOk.setVisibility(View.VISIBLE);
				btnDubbingNow.setVisibility(View.GONE);
			}
			//粉丝数
			int needFans = result.need_fans;
			int nowFans = result.total_fans;
			// Same rule as the dubbing count, but no shortcut button is offered for fans.
			if(needFans > nowFans){
				tvFansMin.setVisibility(View.VISIBLE);
				tvFansLast.setVisibility(View.VISIBLE);
				tvFansMin.setText(String.format(getString(R.string.text_fans_count_over_30), needFans));
				tvFansLast.setText(String.format(getString(R.string.text_fans_count_not_enough), (needFans-nowFans)));
				ivFansOk.setVisibility(View.GONE);
				btnCommit.setEnabled(false);
			}
			else{
				tvFansMin.setVisibility(View.VISIBLE);
				tvFansLast.setVisibility(View.GONE);
				tvFansMin.setText(String.format(getString(R.string.text_fans_count_over_30), needFans));
				ivFansOk.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initViews() {
		ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this,
				getSupportActionBar(), this,
				getString(R.string.text_apply_become_teacher),
				R.drawable.ic_back,0, null, null);
		actionBarViewHelper.show();
		// Looked up by id rather than injected, which is why it is only usable after this point.
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
		btnApplyAgain.setOnClickListener(this);
		btnBindNow.setOnClickListener(this);
		btnDubbingNow.setOnClickListener(this);
		commitAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
		// Mapping: -2 shows panel 0, -1 or 2 show panel 2, 0 shows panel 1, 1 closes the screen;
		// any other value leaves the layout's default panel.
		if (applyStatus == -2) {
			commitAnimator.setDisplayedChild(0);
		} else if (applyStatus == -1 || applyStatus == 2) {
			commitAnimator.setDisplayedChild(2);
		} else if (applyStatus == 0) {
			commitAnimator.setDisplayedChild(1);
		} else if (applyStatus == 1) {
			finish();
		}
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {

	}
	@Override
	public void onClick(View v) {
		// Submit and apply again send the same request and log the same analytics event.
		if (v == btnCommit || v == btnApplyAgain) {
			YouMengEvent.youMengEvent("teacher_chineseteacher_apply_teacher", "Q", "Submitapplications");
			applyToBeATeacher();
		} else if (v == btnBindNow) {
			// SignActivity is started with type 1, and its result is checked against
			// REQUEST_CODE_TIEUP_MOBILE.
			startActivityForResult(new Intent(this,
					SignActivity.class).putExtra("type", 1),
					REQUEST_CODE_TIEUP_MOBILE);
		}
		else if(v == btnDubbingNow){
			YouMengEvent.youMengEvent("teacher_chineseteacher_apply_teacher", "Q", "dubbing");
			startActivity(new Intent(this, MainActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	private void applyToBeATeacher() {
		new ProgressTask<Result>(this) {
			@Override
            protected Result getData() throws Exception {
                return NetInterface.getInstance().applyToBeATeacher();
            }

            @Override
            protected void onLoadFinished(Result result) {
                if (null != result) {
                    // Status 1 switches to panel 1, the same panel shown when the screen opens
                    // with status 0; any other status shows the server message in a toast.
                    if(result.status == 1){
                        commitAnimator.setDisplayedChild(1);
                    }
                    else{
                    	ToastUtils.show(ApplyToBeATeacherActivity.this, result.msg);
                    }
                }
            }
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful phone bind counts; the phone flag is set locally and the checklist
		// redrawn, and setText does nothing if the first fetch had not returned data.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TIEUP_MOBILE) {
			if (applyTeacherBean != null) {
				applyTeacherBean.is_mobile = 1;
			}
			setText(applyTeacherBean);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
