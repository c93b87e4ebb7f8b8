/*
 * Binds a list that mixes teacher rows and, optionally, one advert row into two row layouts.
 * getItemViewType picks the layout from the position and the isHaveAd flag. getView inflates or
 * reuses a row, caches its child views in a ViewHolder kept as the view's tag, then fills it from
 * the matching item in datas. The item at each position must already be of the class its row type
 * expects: an Advert for the ad row and a ForeignerItemBean for every other row. isHaveAd and
 * isFreeChat are read on each bind, so changing them affects only rows bound afterwards.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.uitls.TimeUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.util.loadImageView.IImageLoader;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class ForeignerListAdapter extends BaseListAdapter<CommonBean> implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private IImageLoader imageLoader;
    /**
     * Whether teacher rows show the free-chat label; it is set by the constructor or setIsFreeChat
     * and read each time a teacher row is bound.
     */
    private boolean isFreeChat = false;

    public boolean isHaveAd() {
        return isHaveAd;
    }

    public void setHaveAd(boolean haveAd) {
        isHaveAd = haveAd;
    }

    /**
     * When true, position 4 (the fifth row) is rendered as an advert; when false, every row uses
     * the teacher layout.
     */
    private boolean isHaveAd;

    public ForeignerListAdapter(Context context, boolean isFreeChat) {
        this.context = context;
        imageLoader = ImageLoadHelper.getImageLoader();
        this.isFreeChat = isFreeChat;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // At most one position can be an advert: with isHaveAd set, position 4 returns 1 and every
        // other position returns 0; with it cleared, every position returns 0.
        return position == 4 && isHaveAd ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, so the list recycles ad rows and teacher
        // rows in separate pools and a reused convertView's layout and tag always match its row
        // type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHaveAd && getItemViewType(position) == 1) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // A fresh row is inflated without a parent, and its views are looked up once and
                // stored in the holder so that later reuses skip findViewById.
                convertView = inflater.inflate(R.layout.foreign_list_ad_item, null);
                viewHolder = new ViewHolder();
                viewHolder.ivListAd = (ImageView) convertView.findViewById(R.id.iv_list_ad);
                viewHolder.tvAdtitle1 = (TextView) convertView.findViewById(R.id.tv_ad_title1);
                viewHolder.tvAdtitle2 = (TextView) convertView.findViewById(R.id.tv_ad_title2);
                viewHolder.ivCloseAd = (ImageView) convertView.findViewById(R.id.iv_close_ad);
                viewHolder.tvADdesc = (TextView) convertView.findViewById(R.id.tv_ad_desc);
                viewHolder.ivCloseAd.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The cast needs the data list to hold an Advert at this position; any other object
            // throws ClassCastException.
            Advert rechargeAdvert = (Advert) datas.get(position);
            viewHolder.tvAdtitle1.setText(rechargeAdvert.title);
            viewHolder.tvAdtitle2.setText(rechargeAdvert.content);
            // A null tag hides the description view, so it does not keep text left by a previously
            // bound advert.
            if (rechargeAdvert.tag != null) {
                viewHolder.tvADdesc.setText(rechargeAdvert.tag);
                viewHolder.tvADdesc.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvADdesc.setVisibility(View.GONE);
            }
            imageLoader.loadCircleImage(context, viewHolder.ivListAd, rechargeAdvert.pic);
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_foreigner, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.rivAvatar = (ImageView) convertView.findViewById(R.id.riv_avatar);
                viewHolder.ivOnline = (ImageView) convertView.findViewById(R.id.img_online_state);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.nickname);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.teach_time);
                viewHolder.tvStar = (TextView) convertView.findViewById(R.id.tv_star);
                viewHolder.tvCountry = (TextView) convertView.findViewById(R.id.country);
                viewHolder.tvFreeChat = (TextView) convertView.findViewById(R.id.tv_free_chat);
                viewHolder.imgStar = (ImageView) convertView.findViewById(R.id.img_star);
                viewHolder.ivRecommend = (TextView) convertView.findViewById(R.id.iv_recommend);
                viewHolder.ivAvatarCircle = (ImageView) convertView.findViewById(R.id.iv_avatar_circle);
                convertView.setTag(viewHolder);
            }

            // The holder is read from the tag in both paths, because a reused teacher row already
            // carries the holder set when it was first inflated.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            ForeignerItemBean foreignerItemBean = (ForeignerItemBean) datas.get(position);
            imageLoader.loadCircleImage(context, viewHolder.rivAvatar, foreignerItemBean.avatar);

            viewHolder.tvName.setText(foreignerItemBean.nickname);
            viewHolder.tvTime.setText(TimeUtil.getShowHourMinute(foreignerItemBean.total_online));
            // Concatenating with an empty string gives a String, so the CharSequence overload of
            // setText is used rather than the int overload that expects a resource id.
            viewHolder.tvStar.setText(foreignerItemBean.star + "");
            viewHolder.tvCountry.setText(foreignerItemBean.country_cn);
            // Values 1 and 2 both use a full-opacity avatar and the selected star and differ only
            // in the dot drawable (green or red); 0 greys the name and star and dims the avatar to
            // 70 percent. For any other value none of these branches runs, so a recycled row keeps
            // the styling of the item it showed before.
            if (foreignerItemBean.is_online == 1) {
                viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.c3));
                viewHolder.tvStar.setTextColor(context.getResources().getColor(R.color.c9));
                viewHolder.ivOnline.setImageResource(R.drawable.img_circle_green);
                viewHolder.imgStar.setImageResource(R.drawable.img_star_big_sel);
                // Each state branch sets the recommend label and the avatar ring together from
                // isTop, so a reused row does not keep them from an earlier item.
                if (foreignerItemBean.isTop == 1) {
                    viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                    viewHolder.ivAvatarCircle.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivRecommend.setVisibility(View.GONE);
                    viewHolder.ivAvatarCircle.setVisibility(View.GONE);
                }
                viewHolder.rivAvatar.setAlpha(1f);
            } else if (foreignerItemBean.is_online == 0) {
                viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.c4));
                viewHolder.tvStar.setTextColor(context.getResources().getColor(R.color.c4));
                viewHolder.ivOnline.setImageResource(R.drawable.img_circle_grey);
                viewHolder.imgStar.setImageResource(R.drawable.img_star_big_unsel);
                if (foreignerItemBean.isTop == 1) {
                    viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                    viewHolder.ivAvatarCircle.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivRecommend.setVisibility(View.GONE);
                    viewHolder.ivAvatarCircle.setVisibility(View.GONE);
                }
                viewHolder.rivAvatar.setAlpha(0.7f);
            } else if (foreignerItemBean.is_online == 2) {
                viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.c3));
                viewHolder.tvStar.setTextColor(context.getResources().getColor(R.color.c9));
                viewHolder.ivOnline.setImageResource(R.drawable.img_circle_red);
                viewHolder.imgStar.setImageResource(R.drawable.img_star_big_sel);
                if (foreignerItemBean.isTop == 1) {
                    viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                    viewHolder.ivAvatarCircle.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivRecommend.setVisibility(View.GONE);
                    viewHolder.ivAvatarCircle.setVisibility(View.GONE);
                }
                viewHolder.rivAvatar.setAlpha(1f);
            }
            // Applied on every bind, so a change made through setIsFreeChat reaches rows as they
            // are rebound.
            if (isFreeChat) {
                viewHolder.tvFreeChat.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvFreeChat.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }


    private class ViewHolder {
        private ImageView rivAvatar;
        private ImageView ivOnline;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvStar;
        private TextView tvCountry;
        private TextView tvFreeChat;
        private ImageView imgStar;
        private TextView ivRecommend;
        private ImageView ivAvatarCircle;
        private ImageView ivListAd;
        private TextView tvAdtitle1;
        private TextView tvAdtitle2;
        private ImageView ivCloseAd;
        private TextView tvADdesc;
    }

    /**
     * Only changes the flag; rows already on screen show the new value once the list rebinds them,
     * for example after notifyDataSetChanged.
     */
    public void setIsFreeChat(boolean isFreeChat) {
        this.isFreeChat = isFreeChat;
    }
}
