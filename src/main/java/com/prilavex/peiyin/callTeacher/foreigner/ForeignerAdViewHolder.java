/*
 * Binds the advert row of the foreign teacher list. bindView looks the views up once and gives the
 * close icon the listener passed to the constructor; updateView then fills title, content,
 * optional tag and a round picture from an Advert, and leaves the views unchanged for any other
 * item.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseViewHolder;
import com.prilavex.peiyin.baseclass.IListItem;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

public class ForeignerAdViewHolder extends BaseViewHolder<IListItem> {
    private View.OnClickListener onClickListener;
    private ImageView ivListAd;
    private TextView tvAdtitle1;
    private TextView tvAdtitle2;
    private ImageView ivCloseAd;
    private TextView tvADdesc;

    public ForeignerAdViewHolder(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        ivListAd = (ImageView)view.findViewById(R.id.iv_list_ad);
        tvAdtitle1 = (TextView)view.findViewById(R.id.tv_ad_title1);
        tvAdtitle2 = (TextView)view.findViewById(R.id.tv_ad_title2);
        ivCloseAd = (ImageView)view.findViewById(R.id.iv_close_ad);
        tvADdesc = (TextView)view.findViewById(R.id.tv_ad_desc);
        // The listener is shared, so it learns which advert to close from the icon's tag set in
        // updateView.
        ivCloseAd.setOnClickListener(onClickListener);
    }

    @Override
    public void updateView(IListItem data, int position) {
        if(data instanceof  Advert){
            Advert advert = (Advert)data;
            ivCloseAd.setTag(advert);
            tvAdtitle1.setText(advert.title);
            tvAdtitle2.setText(advert.content);
            // An empty or null tag hides the label, so a reused row never keeps a label from an
            // earlier advert.
            if(!TextUtils.isEmpty(advert.tag)){
                tvADdesc.setVisibility(View.VISIBLE);
                tvADdesc.setText(advert.tag);
            }else{
                tvADdesc.setVisibility(View.GONE);
            }
            ImageLoadHelper.getImageLoader().loadCircleImage(context, ivListAd, advert.pic);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.foreign_list_ad_item;
    }
}
