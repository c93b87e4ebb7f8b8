/*
 * Edits the current user's nickname inside one group. The screen opens with the old name and
 * limits input to 20 characters. The confirm button is enabled only while the trimmed text is
 * non-empty. On confirm, the trimmed name is stored and sent by GroupMyNickNameChangeTask. When
 * the task reports a non-null result, the name is written to the local chat-group table for this
 * user, broadcast with the group id, and the screen closes.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;

/**
 * 修改群昵称
 *
 */
public class GroupMyNickNameChangeActivity extends BaseActivity implements View.OnClickListener, OnLoadFinishListener, ActionBarViewHelper.OnActionBarButtonClick {
	/**群id*/
    private String groupId;
    /**
     * Starts as the name passed in and is replaced by the trimmed input just before the task runs,
     * so OnLoadFinished reads the value that was sent.
     */
    private String myNickName;
    private EditText etInput;
	private ImageView ivClean;
	private ActionBarViewHelper actionBarViewHelper;
	private TextView tvRight;

	public static Intent createIntent(Context context, String groupId, String name) {
		Intent intent = new Intent(context, GroupMyNickNameChangeActivity.class);
		intent.putExtra("GroupId", groupId);
		intent.putExtra("NickName", name);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the group creation layout, which supplies the input field and clean button looked
		// up in initViews.
		setContentView(R.layout.group_create_activity);
        groupId = getIntent().getStringExtra("GroupId");
        myNickName = getIntent().getStringExtra("NickName");
		initViews();
	}

	private void initViews() {
		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.text_my_nickname),
				R.drawable.ic_back, 0, null, getString(R.string.text_app_ok));
		actionBarViewHelper.show();
		tvRight = actionBarViewHelper.getTvRight();
		
		etInput = (EditText) findViewById(R.id.et_input);
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		etInput.setText(myNickName);
		ivClean = (ImageView) findViewById(R.id.iv_clean);
		ivClean.setOnClickListener(this);
		etInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only text counts as empty, so e.g. "  " disables the button.
				if(s != null && s.toString().trim().length() != 0) {
					tvRight.setEnabled(true);
				} else {
					tvRight.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Focus and keyboard are requested on every resume, so the keyboard reopens whenever the
		// user returns to the screen.
		etInput.requestFocus();
        AppUtils.showInput(this, etInput);
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.iv_clean:
			// Clearing the text fires onTextChanged, which disables the confirm button.
			etInput.setText(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// Any non-null result is treated as success, because no Result check is made here.
		if(result != null) {
			ToastUtils.show(this, R.string.toast_nickname_modifysucceed);
			// The name that onRightButtonClick sent is used for the local database and the
			// broadcast.
			String name = myNickName;
			// The user id is passed as a decimal string.
			DataBaseHelper.getInstance().updateChatGroupNickName(groupId, IShowDubbingApplication.getInstance().getUser_2().uid + "", name);
            BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.moviepeiyin.intent.action.CHANGE_NICKNAME_GROUP_SUCCESS", "NickName", name, "groupId", groupId);
			finish();
		}
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		String name = etInput.getText().toString().trim();
		if(name.length() > 0) {
			myNickName = name;
			new GroupMyNickNameChangeTask(this, this, groupId, name).execute();
		} else {
			// The watcher is added after the initial setText, so the button starts enabled even
			// when the passed name is empty. In that case this branch shows a prompt instead of
			// sending.
			ToastUtils.show(this, R.string.toast_your_nickname);
		}
	}
}
