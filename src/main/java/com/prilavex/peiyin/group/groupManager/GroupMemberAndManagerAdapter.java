/*
 * Grid adapter for picking new managers from a group's full member list. Members at level 1 or 2
 * always show the selected hook and can't be toggled. Any other member flips its choise flag
 * between 0 and 1 when its avatar is tapped, and shows the select hook while the flag is 1.
 * getIdsFromGroupMembersChoise turns the chosen members into a comma-terminated uid string for
 * AddGroupManagerActivity. It returns null when the count of level-2 members would pass five.
 */
package com.prilavex.peiyin.group.groupManager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class GroupMemberAndManagerAdapter extends BaseListAdapter<GroupMember> implements View.OnClickListener {
    class ViewHolder {
        ImageView nvIco; // 头像
        TextView tvName; //名字
        ImageView selectView; //是否选中
    }

    private boolean deleteViewVisible = false;


    public GroupMemberAndManagerAdapter(Context context) {
        super(context);
    }



    public void setDeleteViewVisible(boolean deleteViewVisible) {
        this.deleteViewVisible = deleteViewVisible;
        notifyDataSetChanged();
    }

    public boolean getDeleteViewVisible() {
        return deleteViewVisible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMember groupMember = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_group_member_and_manager, null);
            viewHolder = new ViewHolder();
            viewHolder.nvIco = (ImageView) convertView.findViewById(R.id.ico);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.selectView = (ImageView) convertView.findViewById(R.id.choise);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoadHelper.getImageLoader().loadCircleImage(baseContext, viewHolder.nvIco, groupMember.avatar);
        viewHolder.tvName.setText(groupMember.nickname);
        // Existing managers get a different drawable from picked members. The else branch hides
        // the icon so a recycled view doesn't keep the previous member's mark.
        if (1 == groupMember.level || 2 == groupMember.level) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
            viewHolder.selectView.setImageResource(R.drawable.ic_manager_selected_hook);
        } else {
            if (groupMember.choise == 1 ) {
                viewHolder.selectView.setVisibility(View.VISIBLE);
                viewHolder.selectView.setImageResource(R.drawable.ic_manager_select_hook);
            } else {
                viewHolder.selectView.setVisibility(View.GONE);
            }
        }
        // The member rides on the avatar's tag so onClick acts on the right item after recycling.
        viewHolder.nvIco.setTag(R.id.tag_click, groupMember);
        viewHolder.nvIco.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ico:
                GroupMember groupMember = (GroupMember) v.getTag(R.id.tag_click);
                if (1 != groupMember.level && 2 != groupMember.level) {
                    // 1 - choise turns 0 into 1 and 1 into 0. The flag is kept on the member
                    // object itself and redrawn by notifyDataSetChanged.
                    groupMember.choise = 1 - groupMember.choise;
                    notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Walks the members in list order, appending "uid," for each chosen one, and returns "" when
     * none are chosen. For example, with 3 existing level-2 members and three picks, the first two
     * pass (0+3, 1+3). The third sees 2+3 = 5 and returns null, so the total can reach five but
     * not pass it.
     */
    public String getIdsFromGroupMembersChoise() {
        int currentManager = getCurrentManagerCount();
        int newManager = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            GroupMember groupMember = datas.get(i);
            if (groupMember.choise == 1) {
                if (newManager + currentManager >= 5) {
                    return null;
                }
                sb.append(groupMember.uid+ ",");
                newManager++;
            }
        }
        return sb.toString();
    }

    /**
     * Counts level 2 only, so level-1 members don't take up any of the five manager places.
     */
    private int getCurrentManagerCount() {
        int c = 0;
        for (GroupMember member : datas) {
            if (2 == member.level) {
                c++;
            }
        }
        return c;
    }


}
