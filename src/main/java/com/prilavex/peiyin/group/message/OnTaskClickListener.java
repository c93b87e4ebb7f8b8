/*
 * Callback that receives a View together with a GroupChatMessage.
 */
package com.prilavex.peiyin.group.message;

import android.view.View;

import com.prilavex.peiyin.database.group.message.GroupChatMessage;

public interface OnTaskClickListener {
    void onTaskClick(View v, GroupChatMessage message);
}
