package com.prilavex.peiyin.database.group.unprogressmatter;

import android.content.Context;
import android.text.TextUtils;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.ChatGroup;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A group matter waiting for the user, as the server sends it: type 1 a request to join a group
 * the user manages, 2 an invitation to the user. status 1 pending, 2 decided (result 1 agreed,
 * 0 refused), 3 done elsewhere; read_state 1 unread, 2 read. Type -1 is made here: a reminder to
 * complete a group's data, pending (status 1) while avatar, description or tags are missing.
 * As a Comparator it orders matters newest first.
 */
public class UnprogressedMatter implements Serializable, Comparator<UnprogressedMatter> {

    public String id;
    public int type;
    public int status;
    public int result;
    public int read_state;
    public int group_id;
    public int from_uid;
    public String title;
    public String content;
    public String info;
    public String remark;
    public String path_img;
    public long create_time;

    public long getCreate_time() {
        return create_time;
    }

    public static UnprogressedMatter createUnprogressMatterFromGroup(Context context, ChatGroup group, int uid) {
        if (group == null) {
            return null;
        }
        UnprogressedMatter matter = new UnprogressedMatter();
        matter.type = -1;
        matter.group_id = Integer.parseInt(group.getGroupId());
        matter.title = group.getGroupName();
        matter.path_img = group.getGroupAvatar();
        matter.create_time = group.getCreateTime();
        matter.content = context.getString(R.string.text_group_improve_data);
        matter.status = TextUtils.isEmpty(group.getGroupAvatar()) || TextUtils.isEmpty(group.getGroupDesc())
                || TextUtils.isEmpty(group.getGroupLabel()) ? 1 : 2;
        return matter;
    }

    @Override
    public int compare(UnprogressedMatter lhs, UnprogressedMatter rhs) {
        return Long.compare(rhs.create_time, lhs.create_time);
    }
}
