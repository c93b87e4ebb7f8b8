/*
 * Binds DubbingArt items to list rows that show the author's avatar and name, a time, the course
 * title between two string resources, a cover image and a praise count. getView reuses rows
 * through a ViewHolder tag. It stores each row's item under R.id.tag_click on the avatar, cover
 * and count views, so the single onClick can tell which item was tapped. Tapping the avatar opens
 * the author's space and the cover opens the work's page. Tapping the count toggles praise: local
 * state changes first, then PraiseTask runs, and its result check can undo the change.
 */
package com.prilavex.peiyin.group.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class GroupDubAdapter extends BaseListAdapter<DubbingArt> implements View.OnClickListener{
    private Context context;
    /**
     * Holds the views of one inflated row so a recycled row skips findViewById; it is stored as
     * the row's tag.
     */
    private class ViewHolder {
        public ImageView imgHead;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvTitle;
        public ImageView imgCover;
        public TextView tvPraiseCount;
    }

    public GroupDubAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated without a parent. The holder is filled once here and then read
            // back from the tag whenever Android passes in a recycled row.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_art, null);
            viewHolder = new ViewHolder();
            findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DubbingArt art = datas.get(position);
        viewHolder.tvName.setText(art.nickname);
        // The count text is rebuilt on each bind, so the optimistic change made in onClick shows
        // as soon as notifyDataSetChanged redraws the list.
        viewHolder.tvPraiseCount.setText(formatCount(art.supports));
        try {
            // Drops the first five characters of create_time. If the string is null or shorter
            // than five characters, the call throws and the catch shows DateFormatUtil's relative
            // form instead.
            viewHolder.tvTime.setText(art.create_time.substring(5));
        } catch (Exception e) {
            viewHolder.tvTime.setText(DateFormatUtil.getRelativeDate(art.create_time));
        }
        viewHolder.tvTitle.setText(context.getString(R.string.text_publish_left) + art.course_title + context.getString(R.string.text_publish_right));

        ImageLoadHelper.getImageLoader().loadImage(context, viewHolder.imgCover, art.pic);
        // Listeners are set again on every bind because a recycled row may have shown another
        // item; the tag points them at the item for this position.
        viewHolder.imgCover.setTag(R.id.tag_click, art);
        viewHolder.imgCover.setOnClickListener(this);

        ImageLoadHelper.getImageLoader().loadCircleImage(context, viewHolder.imgHead, art.avatar);

        viewHolder.imgHead.setTag(R.id.tag_click, art);
        viewHolder.imgHead.setOnClickListener(this);

        // An is_support of 1 marks the work as praised by the current user, so the count view is
        // selected and coloured c1. Any other value leaves it unselected in c4.
        if (art.is_support == 1) {
            viewHolder.tvPraiseCount.setSelected(true);
            viewHolder.tvPraiseCount.setTextColor(context.getResources().getColor(R.color.c1));
        } else {
            viewHolder.tvPraiseCount.setSelected(false);
            viewHolder.tvPraiseCount.setTextColor(context.getResources().getColor(R.color.c4));
        }

        viewHolder.tvPraiseCount.setTag(R.id.tag_click, art);
        viewHolder.tvPraiseCount.setOnClickListener(this);
        return convertView;
    }

    private void findViews(View root, ViewHolder holder) {
        holder.imgHead = (ImageView) root.findViewById(R.id.img_head);
        holder.tvName = (TextView) root.findViewById(R.id.tv_name);
        holder.tvTime = (TextView) root.findViewById(R.id.tv_time);
        holder.tvTitle = (TextView) root.findViewById(R.id.tv_title);
        holder.imgCover = (ImageView) root.findViewById(R.id.img_cover);
        holder.tvPraiseCount = (TextView) root.findViewById(R.id.tv_praise_count);
    }

    /**
     * format count to string, e.g. 10000 to 1.0万
     */
    private String formatCount(int count) {
        // Counts from 0 to 9999 print as they are. Larger ones, and negative ones, are divided by
        // 10000 as a float with 万 appended, so 12345 becomes 1.2345万 and 10000 becomes 1.0万.
        if (count >= 0 && count <= 9999)
            return String.valueOf(count);
        else return count / 10000.0f + "万";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each clickable view bound in getView carries its DubbingArt under this key, so the item
        // is known whichever of them was tapped.
        DubbingArt dubbingArt = (DubbingArt) v.getTag(R.id.tag_click);

        switch (id) {
            case R.id.img_head:
                SpaceActivity.start(context, dubbingArt.uid,dubbingArt.nickname);
                YouMengEvent.youMengEvent("group_Mygroup_works", "C", "workprofile");
                break;
            case R.id.tv_praise_count:
                // The count and flag are changed, and the list redrawn, before the request is
                // sent. onLoadFinished restores the local values if the result check fails.
                if (dubbingArt.is_support == 0) {
                    dubbingArt.supports++;
                    dubbingArt.is_support = 1;
                    notifyDataSetChanged();
                    new PraiseTask(context, dubbingArt).execute();
                    YouMengEvent.youMengEvent("group_Mygroup_group", "C", "thumb");
                } else {
                    dubbingArt.supports--;
                    dubbingArt.is_support = 0;
                    notifyDataSetChanged();
                    new PraiseTask(context, dubbingArt, 0).execute();
                }
                break;
            case R.id.img_cover:
                context.startActivity(HotRankInfoActivity.createIntent(context, dubbingArt.id));
                YouMengEvent.youMengEvent("group_Mygroup_group", "C", "video");
                break;
        }
    }

    /**
     * Sends a praise or cancel request in the background with no progress dialog. Type 1 adds a
     * praise and type 0 cancels one. The task holds the same DubbingArt object the list shows, so
     * changes to it appear on the next redraw.
     */
    private class PraiseTask extends ProgressTask<Result> {
        private DubbingArt dubbingArt;
        private int type;

        protected PraiseTask(Context context, DubbingArt dubbingArt) {
            super(context);
            this.dubbingArt = dubbingArt;
            setShowProgressDialog(false);
            type = 1;
        }

        public PraiseTask(Context context, DubbingArt dubbingArt, int type) {
            super(context);
            this.dubbingArt = dubbingArt;
            setShowProgressDialog(false);
            this.type = type;
        }

        @Override
        protected Result getData() throws Exception {
            return type == 0 ? NetInterface.getInstance().cancelPraise(dubbingArt.id + "", dubbingArt.uid +"") : NetInterface.getInstance().addPraise(dubbingArt.id + "", dubbingArt.uid + "");
        }

        @Override
        protected void onLoadFinished(Result result) {
            // On a failed check the optimistic change from onClick is reversed. A failed cancel
            // (type 0) adds the praise back and a failed add takes it away, then the list is
            // redrawn. A passing result changes nothing, since the local state already matches.
            if (!Result.CheckResult(result, context)) {
                if (type == 0) {
                    dubbingArt.supports++;
                    dubbingArt.is_support = 1;
                } else {
                    dubbingArt.supports--;
                    dubbingArt.is_support = 0;
                }
                notifyDataSetChanged();
                return;
            }
        }
    }
}
