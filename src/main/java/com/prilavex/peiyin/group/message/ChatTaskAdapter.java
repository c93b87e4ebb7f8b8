/*
 * Shows courses as fixed-height list rows with a cover image and a tag that appears only for
 * courses that have an album id. Rows are recycled, and each row's ViewHolder is kept in the
 * view's tag.
 */
package com.prilavex.peiyin.group.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.uitls.AppUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class ChatTaskAdapter extends BaseListAdapter<Course> {


    public ChatTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the row gets its own list layout params below: full
            // width and 70 dp high.
            convertView = baseInflater.inflate(R.layout.adapter_task_chat, null);
            holder = new ViewHolder();
            holder.imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AppUtils.dp2px(baseContext,70));
            convertView.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves a recycled row showing whatever it last held.
        Course item = getItem(position);
        if(item != null){
            // An album_id above zero shows the tag. Zero or less hides it with GONE, so it takes
            // no space.
            if(item.album_id > 0){
                holder.tvTag.setVisibility(View.VISIBLE);
            }else{
                holder.tvTag.setVisibility(View.GONE);
            }



            ImageLoadHelper.getImageLoader().setFitType(1).loadImage(baseContext,holder.imgCover, item.pic);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView imgCover;
        TextView tvTag;
    }
}
