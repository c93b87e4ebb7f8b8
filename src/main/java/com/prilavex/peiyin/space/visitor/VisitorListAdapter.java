/*
 * Binds visitor rows and handles clicks on them. getView fills a recycled row and tags the avatar,
 * name and follow button with that row's Visitor; onClick reads the tag back to open the visitor's
 * space or to follow or unfollow. Unfollowing goes through a confirmation dialog whose positive
 * callback starts the delete task. Both tasks are handed the adapter as their IResuleSuccess, and
 * OnResultSuccess flips the local follow flag for the given uid and redraws the list.
 */
package com.prilavex.peiyin.space.visitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.me.SpaceActivity;
import com.prilavex.peiyin.model.Visitor;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.AttentionTask;
import com.prilavex.peiyin.task.DelAttentionTask;
import com.prilavex.peiyin.util.IResuleSuccess;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;
import com.prilavex.peiyin.view.onButtonClickDelAttention;

public class VisitorListAdapter extends BaseListAdapter<Visitor> implements View.OnClickListener , IResuleSuccess{
    private Context context;

    public VisitorListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its child views once per new row; a reused convertView
        // brings its ViewHolder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_visitor_list_item,null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tvAction = (TextView) convertView.findViewById(R.id.action);
            holder.tvTime = (TextView) convertView.findViewById(R.id.time);
            holder.btnAttention = (Button) convertView.findViewById(R.id.attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Visitor user = getItem(position);
        holder.tvName.setText(user.nickname);
        holder.tvTime.setText(DateFormatUtil.getRelativeDate(user.update_time));
        ImageLoadHelper.getImageLoader().loadCircleImage(context,holder.ivAvatar,user.avatar);
        holder.tvAction.setText(user.info);
        // is_following 1 shows the mutual label when is_follow is also 1 and the followed label
        // otherwise, both unselected. Any other value shows the add label with the button
        // selected.
        if(user.is_following == 1){
            if(user.is_follow == 1){
                holder.btnAttention.setText(context.getString(R.string.btn_text_attention_eachother));
            }else{
                holder.btnAttention.setText(context.getString(R.string.btn_text_attentioned));
            }
            holder.btnAttention.setSelected(false);
        }else{
            holder.btnAttention.setText(context.getString(R.string.text_add_attention));
            holder.btnAttention.setSelected(true);
        }

        // On the signed-in user's own row the button is INVISIBLE rather than GONE, so it keeps
        // its space and the row layout does not shift.
        if(user.visitor_uid == NetInterface.getInstance().getUid()){
            holder.btnAttention.setVisibility(View.INVISIBLE);
        }else{
            holder.btnAttention.setVisibility(View.VISIBLE);
        }
        // Any sex value other than 2 gets the male icon.
        holder.ivSex.setImageResource(user.sex != 2 ? R.drawable.ic_male_circle : R.drawable.ic_female_circle);

        // The tags are reset on every bind, so a recycled view always carries the Visitor at its
        // current position.
        holder.ivAvatar.setTag(R.id.tag_click,user);
        holder.ivAvatar.setOnClickListener(this);

        holder.tvName.setTag(R.id.tag_click,user);
        holder.tvName.setOnClickListener(this);

        holder.btnAttention.setTag(R.id.tag_click,user);
        holder.btnAttention.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Visitor user = (Visitor) v.getTag(R.id.tag_click);
        switch (v.getId()){
            case R.id.avatar:
            case R.id.name:
                context.startActivity(SpaceActivity.createIntent(context,user.visitor_uid));
                break;
            case R.id.attention:
                // Only is_following 0 follows at once; any other value asks for confirmation
                // first. The dialog is given the visitor uid, and onPosBtnClick deletes the follow
                // for the uid it receives.
                if(user.is_following == 0){
                    new AttentionTask(context,user.visitor_uid,this).execute();
                }else{
                    SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(context,buttonClick,context.getString(R.string.text_dlg_cancel_attention),user.visitor_uid);
                    simpleAlertDialog.show();
                }
                break;
        }
    }

    private onButtonClickDelAttention buttonClick = new onButtonClickDelAttention() {
        @Override
        public void onPosBtnClick(int uid) {
            new DelAttentionTask(context , uid, VisitorListAdapter.this).execute();
        }

        @Override
        public void onNegBtnClick() {

        }
    };

    @Override
    public void OnResultSuccess(Object object) {
        // object is cast to the visitor uid. Every entry with that uid has is_following toggled, 1
        // to 0 or 0 to 1, before the list is redrawn.
        for(int i=0;i<datas.size();i++){
            if(datas.get(i).visitor_uid == (int)object){
                datas.get(i).is_following = 1 - datas.get(i).is_following;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views so getView does not look them up again when the row is reused.
     */
    private class ViewHolder {
        public ImageView ivSex;
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvAction;
        private TextView tvTime;
        private Button btnAttention;
    }
}
