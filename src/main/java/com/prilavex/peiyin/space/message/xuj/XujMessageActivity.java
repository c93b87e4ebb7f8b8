package com.prilavex.peiyin.space.message.xuj;

import android.content.Context;
import android.content.Intent;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.message.ChatMessage;
import com.prilavex.peiyin.space.message.user.UserMessageActivity;

/**
 * The conversation with the app's assistant (user id 0), where feedback is written and answered.
 */
public class XujMessageActivity extends UserMessageActivity {

    public static Intent createIntent(Context context) {
        ChatMessage assistant = new ChatMessage();
        assistant.setUserId("0");
        assistant.setUserName(context.getString(R.string.text_assistant));
        return new Intent(context, XujMessageActivity.class).putExtra("chat_message", assistant);
    }
}
