/*
 * Shows the message thread with the user named by the ChatMessage extra and sends new text
 * messages to that user. initParams must succeed first, because initView, getData and onClick all
 * read chatMessage for its name and id. getData fetches the whole thread and replaces the
 * adapter's list. After a successful send, the input is cleared and getData runs again, so the
 * sent message appears as loaded from the server.
 */
package com.prilavex.peiyin.space.message.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.message.ChatMessage;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.space.message.data.SystemMessage;
import com.prilavex.peiyin.space.message.xuj.XujMessageAdapter;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The private messages between the user and another user (named by the ChatMessage it is opened
 * with): the conversation so far, and a box to write the next message.
 */
public class UserMessageActivity extends BaseActivity2 implements ActionBarViewHelper.OnActionBarButtonClick,
        XujMessageAdapter.OnBtnClickListener {
    /**
     * XujMessageActivity writes the same literal string when it builds its intent, so both must
     * stay equal.
     */
    private static final String EXTRA_MESSAGE = "chat_message";
    protected ChatMessage chatMessage;
    private XujMessageAdapter adapter;
    private EditText etContent;
    private ListView listView;

    public static Intent createIntent(Context context, ChatMessage message) {
        return new Intent(context, UserMessageActivity.class).putExtra(EXTRA_MESSAGE, message);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_message);
    }

    @Override
    protected boolean initParams() {
        chatMessage = (ChatMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // False when the extra is missing, leaving the screen with no partner to show or write to.
        return chatMessage != null;
    }

    @Override
    protected void initView() {
        new ActionBarViewHelper(context, getSupportActionBar(), this, chatMessage.getUserName(), R.drawable.ic_back,
                0, null, null).show();
        listView = (ListView) findViewById(R.id.message_list);
        etContent = (EditText) findViewById(R.id.message_input);
        findViewById(R.id.message_send).setOnClickListener(this);
        // Starts with an empty list, which getData replaces once the thread loads.
        adapter = new XujMessageAdapter(this, IShowDubbingApplication.getInstance().getUser_2(), this,
                new ArrayList<SystemMessage>(), getResources().getDisplayMetrics().density);
        listView.setAdapter(adapter);
    }

    @Override
    protected void getData() {
        new ProgressTask<List<SystemMessage>>(this) {
            @Override
            protected List<SystemMessage> getData() throws Exception {
                // The thread is looked up by the partner's user id from the extra.
                return netInterface.getUserMessages(chatMessage.getUserId());
            }

            @Override
            protected void onLoadFinished(List<SystemMessage> result) {
                if (result != null) {
                    adapter.setDataList(result);
                    adapter.notifyDataSetChanged();
                    // Jumps to the last row of the loaded list.
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        final String content = etContent.getText().toString().trim();
        // Only the send button acts here, and text that is empty after trimming is not sent.
        if (v.getId() != R.id.message_send || content.isEmpty()) {
            return;
        }
        new ProgressTask<Result>(this) {
            @Override
            protected Result getData() throws Exception {
                // content is the trimmed text captured at tap time, so typing after the tap does
                // not change what is sent.
                return netInterface.sendUserMessage(chatMessage.getUserId(), content);
            }

            @Override
            protected void onLoadFinished(Result result) {
                if (Result.CheckResult(result, context)) {
                    etContent.setText(null);
                    // Reloads the whole thread instead of appending locally. The qualified call
                    // reaches the activity's getData, not this task's.
                    UserMessageActivity.this.getData();
                }
            }
        }.execute();
    }

    /**
     * The adapter's reply, resend and head-picture buttons do nothing on this screen.
     */
    @Override
    public void onReppleBtnClick(View view, SystemMessage message) {
    }

    @Override
    public void onReSendBtnClick(View view, SystemMessage message) {
    }

    @Override
    public void onUserLogoClick(View view, SystemMessage message) {
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
    }
}
