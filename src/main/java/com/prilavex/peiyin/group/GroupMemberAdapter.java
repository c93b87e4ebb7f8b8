/*
 * Binds group members to a grid with an avatar, a nickname and an optional delete icon. Delete
 * mode is a single flag; each change refreshes every row. Tapping the icon starts
 * GroupMemberDeleteTask with this adapter as its listener. When that task reports a non-null
 * result, the member is removed locally, a broadcast carries the remaining attach 0 members, and a
 * toast confirms.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.groupEdit.GroupMemberDeleteTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseListAdapter<GroupMember> implements
        View.OnClickListener,OnLoadFinishListener {

    private Context context;
    private String groupId;
    /**
     * Compared with each member's level: the delete icon shows only when this value is smaller.
     * The two-argument constructor sets 0.
     */
    private int level;
    private boolean deleteViewVisible = false; // 默认不显示删除

    public GroupMemberAdapter(Context context, String gid, int level) {
        super(context);
        this.groupId = gid;
        this.context = context;
        this.level = level;
    }

    public GroupMemberAdapter(Context context, String gid) {
        this(context, gid, 0);
    }

    public void setDeleteViewVisible(boolean visible) {
        deleteViewVisible = visible;
        notifyDataSetChanged();
    }

    public boolean changeDeleteViewVisible() {
        deleteViewVisible = !deleteViewVisible;
        notifyDataSetChanged();
        return deleteViewVisible;
    }
    
    public boolean getDeleteViewVisible(){
      return deleteViewVisible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMember groupMember = getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = baseInflater
                    .inflate(R.layout.adapter_group_member, null);
            viewHolder = new ViewHolder();
            viewHolder.nvIco = (ImageView) convertView.findViewById(R.id.ico);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.deleteView = (View) convertView
                    .findViewById(R.id.delete_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // attach 0 rows load the avatar URL as a circle image; any other attach value shows the
        // bundled resId drawable.
        if(groupMember.attach == 0){
          ImageLoadHelper.getImageLoader().loadCircleImage(context, viewHolder.nvIco,
              groupMember.avatar);
        }else{
            viewHolder.nvIco.setImageResource(groupMember.resId);
        }
        viewHolder.tvName.setText(groupMember.nickname);
        // The icon shows only when all of these hold: the member is not the current user, delete
        // mode is on, attach is neither 1 nor 2, and this.level is below the member's level. For
        // example, level 1 against a member at level 3 shows it, and equal levels hide it.
        // INVISIBLE keeps the icon's space in the layout.
        if (groupMember.uid != IShowDubbingApplication
                .getInstance().getUser_2().uid && deleteViewVisible && groupMember.attach != 1 && groupMember.attach != 2
                && this.level < groupMember.level) {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteView.setVisibility(View.INVISIBLE);
        }
        // The member rides on the icon's tag so onClick can recover it from whichever recycled row
        // was tapped.
        viewHolder.deleteView.setTag(groupMember);
        viewHolder.deleteView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_icon:
            GroupMember groupMember = (GroupMember) v.getTag();
            // The member object itself is handed to the task; OnLoadFinished casts the result back
            // to a GroupMember and removes it.
            new GroupMemberDeleteTask(context,this,groupId,groupMember.uid,1,groupMember).execute();
            break;
        }
    }
    class ViewHolder {
        ImageView nvIco;
        TextView tvName;
        View deleteView;
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
      // A null result removes nothing and sends no broadcast or toast.
      if(result != null){
              GroupMember member = (GroupMember)result;
              remove(member);
              //公会设置页面动态更新成员列表
              BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.CHANGE_MEMBER_GROUP_SUCCESS", "GroupMembers", getRealMember());
              ToastUtils.show(context, R.string.toast_delete_membersuccess);
      }
    }
    /**
     * Keeps only attach 0 entries. For example, three real members plus one attach 1 entry yield
     * three.
     */
    private ArrayList<GroupMember> getRealMember(){
      ArrayList<GroupMember> list = new ArrayList<GroupMember>();
      for(GroupMember member :this.getDatas()){
        if(member.attach == 0){
          list.add(member);
        }
      }
      return list;
    }

}
