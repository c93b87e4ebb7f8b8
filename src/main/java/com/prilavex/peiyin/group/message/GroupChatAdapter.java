/*
 * Turns each GroupChatMessage in the list into a row showing its sender and text. Each row view
 * keeps its two TextViews in a ViewHolder stored as the view's tag.
 */
package com.prilavex.peiyin.group.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 * The rows of a group chat: the sender's nickname over the message.
 */
public class GroupChatAdapter extends BaseListAdapter<GroupChatMessage> {

    public GroupChatAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list passes no recycled view. Its TextViews are looked
        // up once and kept in the tag, so a reused row skips findViewById.
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_group_chat_msg, parent, false);
            holder = new ViewHolder();
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupChatMessage item = getItem(position);
        // A message with a null nickname is shown under its sender's uid, e.g. a fromUid of 1024
        // shows "1024".
        holder.tvNickname.setText(item.getNickname() != null ? item.getNickname() : String.valueOf(item.getFromUid()));
        holder.tvContent.setText(item.getContent());
        return convertView;
    }

    public class ViewHolder {
        TextView tvNickname;
        TextView tvContent;
    }
}
