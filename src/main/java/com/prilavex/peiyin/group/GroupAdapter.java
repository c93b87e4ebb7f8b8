/*
 * Renders a mixed list of CommonBean items in two row kinds. getItemViewType picks kind 1 for an
 * Advert only while haveAd is true, and getView then either loads the advert picture or fills a
 * ChatGroup row. While haveAd is false, every item must be a ChatGroup, because the group branch
 * casts to it.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.callTeacher.foreigner.CommonBean;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 * The hot groups of "find groups", with one advert row among them while haveAd is set.
 */
public class GroupAdapter extends BaseListAdapter<CommonBean> {
    /**
     * Switches advert rows on; the caller sets it to match whether an Advert sits in the items.
     */
    private boolean haveAd;

    public GroupAdapter(Context context) {
        super(context);
    }

    public boolean isHaveAd() {
        return haveAd;
    }

    public void setHaveAd(boolean haveAd) {
        this.haveAd = haveAd;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds let the ListView recycle advert rows and group rows separately, so a
        // convertView handed back always has the layout of its own kind and is inflated only when
        // null.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return haveAd && getItem(position) instanceof Advert ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonBean item = getItem(position);
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = baseInflater.inflate(R.layout.adapter_group_ad, parent, false);
            }
            ImageLoadHelper.getImageLoader().loadImage(baseContext, (ImageView) convertView.findViewById(R.id.ad_image),
                    ((Advert) item).pic);
            return convertView;
        }
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_group, parent, false);
        }
        ChatGroup chatGroup = (ChatGroup) item;
        // The avatar is rounded by the radius taken from the dimension resource, in pixels.
        ImageLoadHelper.getImageLoader().loadRoundImage(baseContext, (ImageView) convertView.findViewById(R.id.avatar),
                chatGroup.getGroupAvatar(), baseContext.getResources().getDimensionPixelSize(R.dimen.space_group_img_radius));
        ((TextView) convertView.findViewById(R.id.name)).setText(chatGroup.getGroupName());
        ((TextView) convertView.findViewById(R.id.content)).setText(chatGroup.getGroupDesc());
        ((TextView) convertView.findViewById(R.id.time)).setText(chatGroup.getCurNum() + "/" + chatGroup.getMaxNum());
        ((TextView) convertView.findViewById(R.id.group_id)).setText(
                baseContext.getString(R.string.text_group_num) + "：" + chatGroup.getGroupId());
        // The member text reads current/max, for example 12/50, and the id line is the
        // group-number label plus a full-width colon and the id.
        return convertView;
    }
}
