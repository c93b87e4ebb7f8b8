/*
 * Holds the users picked for an invite, shown as circular avatars. The add and remove methods
 * refresh the view, and getUids turns the current picks into the comma-joined id string used for
 * the invite request.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.SimpleUserInfo;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 * The users picked to be invited into a group, shown by their avatars.
 */
public class GroupInviteMemberSelectedAdapter extends BaseListAdapter<SimpleUserInfo> {

    public GroupInviteMemberSelectedAdapter(Context context) {
        super(context);
    }

    /**
     * No duplicate check: adding the same user twice lists them twice, and their uid appears twice
     * in getUids.
     */
    public void addSimpleUserInfo(SimpleUserInfo user) {
        add(user);
        notifyDataSetChanged();
    }

    public void removeSimpleUserInfo(SimpleUserInfo user) {
        // Only the first item with the same uid is removed, and if none matches the list stays as
        // it was.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).uid == user.uid) {
                remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The picked users' ids joined by commas.
     */
    public String getUids() {
        // For example, uids 3 and 8 give "3,8", and no picks give an empty string.
        StringBuilder uids = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            if (i > 0) {
                uids.append(',');
            }
            uids.append(getItem(i).uid);
        }
        return uids.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_invite_selected, parent, false);
        }
        // The inflated layout's root is itself the ImageView, so convertView is cast directly.
        ImageLoadHelper.getImageLoader().loadCircleImage(baseContext, (ImageView) convertView, getItem(position).avatar);
        return convertView;
    }
}
