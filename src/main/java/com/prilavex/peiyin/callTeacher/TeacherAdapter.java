/*
 * Binds TeacherBean rows to list item views and reuses each row's child views through a ViewHolder
 * stored as the view's tag. For each row it loads the round avatar, sets the name and price and
 * picks a sex icon. The busy badge, the recommend marks and the avatar transparency are set from
 * is_online and top. Rows come from BaseListAdapter through getItem, and the image loader is
 * fetched once and shared by all rows.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.loadImageView.IImageLoader;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class TeacherAdapter extends BaseListAdapter<TeacherBean> {

    private Context context;
    private IImageLoader imageLoader;

    public TeacherAdapter(Context context) {
        super();
        this.context = context;
        this.imageLoader = ImageLoadHelper.getImageLoader();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherBean teacherBean = getItem(position);
        ViewHolder holder = null;
        // A new view is inflated without a parent and its children are looked up once; a recycled
        // view brings its holder back through getTag, so each field below must be set again on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_teacher_item, null);
            holder = new ViewHolder();
            holder.rivAvatar = (ImageView) convertView.findViewById(R.id.riv_avatar);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.busy = convertView.findViewById(R.id.btn_busy);
            holder.ivRecommend = (TextView) convertView.findViewById(R.id.iv_recommend);
            holder.ivAvatarCircle = (ImageView) convertView.findViewById(R.id.iv_avatar_circle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.loadCircleImage(context, holder.rivAvatar, teacherBean.avatar);
        holder.tvNickname.setText(teacherBean.nickname);
        // Float concatenation: a price of 1.5 shows "1.5", and a price of 2 shows "2.0".
        holder.tvPrice.setText(teacherBean.price + "");
        // TextUtils.equals accepts null, so a missing sex value hides the icon instead of
        // throwing.
        if (TextUtils.equals(teacherBean.sex, "1")) {
            holder.ivSex.setVisibility(View.VISIBLE);
            holder.ivSex.setImageResource(R.drawable.ic_male);
        } else if (TextUtils.equals(teacherBean.sex, "2")) {
            holder.ivSex.setVisibility(View.VISIBLE);
            holder.ivSex.setImageResource(R.drawable.ic_female);
        } else {
            holder.ivSex.setVisibility(View.GONE);
        }
        // 1 is busy and shows the busy badge, 2 is idle and removes it, and 0 is offline and hides
        // it while keeping its space.
        if (teacherBean.is_online == 1) {
            // 繁忙
            holder.busy.setVisibility(View.VISIBLE);
            // In every online state top 1 shows both the recommend tag and the avatar circle, and
            // INVISIBLE otherwise keeps their space in the row.
            if (teacherBean.top == 1) {
                holder.ivRecommend.setVisibility(View.VISIBLE);
                holder.ivAvatarCircle.setVisibility(View.VISIBLE);
            } else {
                holder.ivRecommend.setVisibility(View.INVISIBLE);
                holder.ivAvatarCircle.setVisibility(View.INVISIBLE);
            }


            // Full opacity is set again because a recycled view may still hold the 0.4 of an
            // offline row.
            holder.rivAvatar.setAlpha(1.0f);
        } else if (teacherBean.is_online == 2) {
            //空闲
            holder.busy.setVisibility(View.GONE);
            if (teacherBean.top == 1) {
                holder.ivRecommend.setVisibility(View.VISIBLE);
                holder.ivAvatarCircle.setVisibility(View.VISIBLE);
            } else {
                holder.ivRecommend.setVisibility(View.INVISIBLE);
                holder.ivAvatarCircle.setVisibility(View.INVISIBLE);
            }
            holder.rivAvatar.setAlpha(1.0f);
        } else if (teacherBean.is_online == 0) {
            //下线
            holder.busy.setVisibility(View.INVISIBLE);
            holder.ivRecommend.setVisibility(View.INVISIBLE);
            if (teacherBean.top == 1) {
                holder.ivRecommend.setVisibility(View.VISIBLE);
                holder.ivAvatarCircle.setVisibility(View.VISIBLE);
            } else {
                holder.ivRecommend.setVisibility(View.INVISIBLE);
                holder.ivAvatarCircle.setVisibility(View.INVISIBLE);
            }
            // Offline rows fade the avatar to 0.4 opacity.
            holder.rivAvatar.setAlpha(0.4f);
        }
        return convertView;
    }

    /**
     * Holds one row's child views so that findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        public ImageView rivAvatar;
        public TextView tvNickname;
        public ImageView ivSex;
        public TextView tvPrice;
        public View busy;
        public TextView ivRecommend;
        private ImageView ivAvatarCircle;
    }

}
