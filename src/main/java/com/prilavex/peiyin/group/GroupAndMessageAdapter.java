/*
 * Fills one row per ChatGroup from the values stored on the group: a rounded avatar, the name, the
 * latest message text, its time formatted by TimeUtil.getCommentTime, and an unread badge. Nothing
 * is fetched here; the groups must already carry these fields.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.util.TimeUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.List;

/**
 * The user's groups, each with its latest message, when it came and how many are unread.
 */
public class GroupAndMessageAdapter extends BaseListAdapter<ChatGroup> {

    /**
     * A null list leaves the adapter empty, so items can be added later with addList.
     */
    public GroupAndMessageAdapter(Context context, List<ChatGroup> groups) {
        super(context);
        if (groups != null) {
            addList(groups);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_group_message, parent, false);
        }
        ChatGroup group = getItem(position);
        ImageLoadHelper.getImageLoader().loadRoundImage(baseContext, (ImageView) convertView.findViewById(R.id.avatar),
                group.getGroupAvatar(), baseContext.getResources().getDimensionPixelSize(R.dimen.space_group_img_radius));
        ((TextView) convertView.findViewById(R.id.name)).setText(group.getGroupName());
        ((TextView) convertView.findViewById(R.id.content)).setText(group.getLastestMsgContent());
        ((TextView) convertView.findViewById(R.id.time)).setText(
                TimeUtil.getCommentTime(baseContext, group.getLastestMsgCreateTime()));
        TextView unread = (TextView) convertView.findViewById(R.id.unread);
        // The badge is hidden at zero or below, but its text is still set, so a recycled row never
        // keeps an old count.
        unread.setVisibility(group.getMsgUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(group.getMsgUnreadCount()));
        return convertView;
    }
}
