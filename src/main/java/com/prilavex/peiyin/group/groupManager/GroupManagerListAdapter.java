/*
 * Binds group managers to list rows and handles removing them. Each row shows the avatar, rank and
 * nickname, and the change-level hint appears only when the viewer's level passed to the
 * constructor is 1. An edit flag, flipped by changeEditStatu or cleared by cancelEditStatu from
 * GroupManagerActivity, shows a delete icon on level-2 rows. Tapping that icon runs
 * GroupManagerDeleteTask, which asks the server to remove that manager and drops the row from the
 * list on success.
 */
package com.prilavex.peiyin.group.groupManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class GroupManagerListAdapter extends BaseListAdapter<GroupMember> implements View.OnClickListener {
    /**
     * Used for inflating rows, loading avatars and running the delete task.
     */
    private Context context;
    private String groupId;
    private boolean editStatu = false;
    /**
     * The viewer's own level in the group; 1 shows the change-level hint on every row.
     */
    private int meLevel;
    public GroupManagerListAdapter(Context context, String gid, int myLevel) {
        this.context = context;
        this.groupId = gid;
        this.meLevel = myLevel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMember menber = getItem(position);
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder stored in their tag. That is why every view below is
        // set on each call, including hiding views, so no state is left over from the previous
        // member.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_manager_item, null);
            viewHolder = new ViewHolder();
            viewHolder.civIcon = (ImageView) convertView.findViewById(R.id.manager_icon);
            viewHolder.tvLevel = (TextView) convertView.findViewById(R.id.manager_level);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.manager_name);
            viewHolder.tvClick = (TextView)convertView.findViewById(R.id.manager_change_level);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.delete_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoadHelper.getImageLoader().loadCircleImage(context, viewHolder.civIcon, menber.avatar);
        viewHolder.tvLevel.setText(menber.rank);
        viewHolder.tvName.setText(menber.nickname);
        if(meLevel == 1){
            viewHolder.tvClick.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvClick.setVisibility(View.GONE);
        }
        // Only level-2 members get a delete icon, so level-1 rows can't be removed here. The
        // icon's tag carries the member for onClick.
        if(editStatu && 2 == menber.level){
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
            viewHolder.ivDelete.setTag(menber);
            viewHolder.ivDelete.setOnClickListener(this);
        }else{
            viewHolder.ivDelete.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_iv) {
            // The member comes from the tag set in getView rather than from a position, so it
            // stays correct after rows are recycled.
            final GroupMember member = (GroupMember) v.getTag();
            new GroupManagerDeleteTask(context, member).execute();
        }
    }

    /**
     * Returns the new state so the caller can update its button. notifyDataSetChanged redraws the
     * rows to show or hide the delete icons.
     */
    public boolean changeEditStatu(){
        editStatu = !editStatu;
        this.notifyDataSetChanged();
        return editStatu;
    }

    public void cancelEditStatu(){
        editStatu = false;
        this.notifyDataSetChanged();
    }
    
    public boolean getEditStatu(){
        return editStatu;
    }

    private class ViewHolder {
        public ImageView civIcon;// 头像
        public TextView tvLevel; //等级
        public TextView tvName; //名字
        public TextView tvClick; //点击进入修改等级页面
        public ImageView ivDelete;
    }

    /**
     * Runs without a progress dialog. When Result.CheckResult passes, the member is removed from
     * this adapter's data; on failure the row stays.
     */
    private class GroupManagerDeleteTask extends ProgressTask<Result> {
        private GroupMember member;

        protected GroupManagerDeleteTask(Context context, GroupMember member) {
            super(context);
            setShowProgressDialog(false);
            this.member = member;
        }

        @Override
        protected Result getData() throws Exception {
            return NetInterface.getInstance().deleteGroupManager(groupId, member.uid + "");
        }

        @Override
        protected void onLoadFinished(Result t) {
            if (Result.CheckResult(t, context))
                GroupManagerListAdapter.this.remove(member);
        }
    }
}
