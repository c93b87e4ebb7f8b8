/*
 * Draws one row of the foreign-teacher list. bindView looks up the row's widgets once, and
 * updateView fills them from a ForeignerItemBean each time a row is bound, so bindView must run
 * first. The online status picks the text colours, the status dot, the star icon and the avatar
 * opacity. In every status branch, isTop shows or hides the recommend label and the avatar ring
 * together. The isFreeChat flag is fixed when the holder is built and decides the free-chat label
 * for every row it draws.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.uitls.TimeUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseViewHolder;
import com.prilavex.peiyin.baseclass.IListItem;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

public class ForeignerViewHolder extends BaseViewHolder<IListItem> {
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
    /**
     * Set once in the constructor; the same value applies to every item this holder draws.
     */
    private boolean isFreeChat;

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_foreigner;
    }

    public ForeignerViewHolder(boolean isFreeChat) {
        this.isFreeChat = isFreeChat;
    }

    @Override
    public void bindView(View rootView) {
        // The parent call comes first, then each widget is cached in a field that updateView
        // reads.
        super.bindView(rootView);
        rivAvatar = (ImageView) rootView.findViewById(R.id.riv_avatar);
        ivOnline = (ImageView) rootView.findViewById(R.id.img_online_state);
        tvName = (TextView) rootView.findViewById(R.id.nickname);
        tvTime = (TextView) rootView.findViewById(R.id.teach_time);
        tvStar = (TextView) rootView.findViewById(R.id.tv_star);
        tvCountry = (TextView) rootView.findViewById(R.id.country);
        tvFreeChat = (TextView) rootView.findViewById(R.id.tv_free_chat);
        imgStar = (ImageView) rootView.findViewById(R.id.img_star);
        ivRecommend = (TextView) rootView.findViewById(R.id.iv_recommend);//推荐标签
        ivAvatarCircle = (ImageView) rootView.findViewById(R.id.iv_avatar_circle);//推荐标签

    }

    @Override
    public void updateView(IListItem item, int position) {
        // An item of any other IListItem type returns at once, so the row keeps whatever it showed
        // before.
        if(!(item instanceof  ForeignerItemBean)){
            return;
        }
        final ForeignerItemBean foreignerItemBean = (ForeignerItemBean) item;
        ImageLoadHelper.getImageLoader().loadCircleImage(context,rivAvatar,foreignerItemBean.avatar);
        tvName.setText(foreignerItemBean.nickname);
        tvTime.setText(TimeUtil.getShowHourMinute(foreignerItemBean.total_online));
        // Concatenating with an empty string turns the star value into a String, so the
        // CharSequence form of setText is used.
        tvStar.setText(""+foreignerItemBean.star);
        tvCountry.setText(foreignerItemBean.country_cn);
        // Any status other than 0, 1 or 2 skips all three branches, so the colours, dot, star,
        // labels and alpha keep their earlier values.
        if (foreignerItemBean.is_online == 1) {  //是否在线(1在线，0不在线，2繁忙)
            tvName.setTextColor(context.getResources().getColor(R.color.c3));
            tvStar.setTextColor(context.getResources().getColor(R.color.c9));
            ivOnline.setImageResource(R.drawable.img_circle_green);
            imgStar.setImageResource(R.drawable.img_star_big_sel);
            // Label and ring always change together; this same check repeats in each status
            // branch.
            if(foreignerItemBean.isTop==1){
                ivRecommend.setVisibility(View.VISIBLE);
                ivAvatarCircle.setVisibility(View.VISIBLE);
            }else{
                ivRecommend.setVisibility(View.GONE);
                ivAvatarCircle.setVisibility(View.GONE);
            }

            rivAvatar.setAlpha(1.0f);
        } else if(foreignerItemBean.is_online==0){
            tvName.setTextColor(context.getResources().getColor(R.color.c4));
            tvStar.setTextColor(context.getResources().getColor(R.color.c4));
            ivOnline.setImageResource(R.drawable.img_circle_grey);
            imgStar.setImageResource(R.drawable.img_star_big_unsel);
            if(foreignerItemBean.isTop==1){
                ivRecommend.setVisibility(View.VISIBLE);
                ivAvatarCircle.setVisibility(View.VISIBLE);
            }else{
                ivRecommend.setVisibility(View.GONE);
                ivAvatarCircle.setVisibility(View.GONE);
            }
            rivAvatar.setAlpha(0.7f);
        }else if(foreignerItemBean.is_online==2){
            tvName.setTextColor(context.getResources().getColor(R.color.c3));
            tvStar.setTextColor(context.getResources().getColor(R.color.c9));
            ivOnline.setImageResource(R.drawable.img_circle_red);
            imgStar.setImageResource(R.drawable.img_star_big_sel);
            if(foreignerItemBean.isTop==1){
                ivRecommend.setVisibility(View.VISIBLE);
                ivAvatarCircle.setVisibility(View.VISIBLE);
            }else{
                ivRecommend.setVisibility(View.GONE);
                ivAvatarCircle.setVisibility(View.GONE);
            }
            rivAvatar.setAlpha(1.0f);
        }
        // This depends only on the constructor flag, never on the item being bound.
        if (isFreeChat) {
            tvFreeChat.setVisibility(View.VISIBLE);
        } else {
            tvFreeChat.setVisibility(View.GONE);
        }
    }
}
