/*
 * Binds each TalkComment to a row showing avatar, nickname, star rating, text and relative time,
 * and reuses rows through a ViewHolder kept as the row's tag. findViews wires the avatar and
 * nickname to this adapter as their click listener, once per inflated row. getView stores the
 * current entity on both views under R.id.tag_click on every bind. onClick then opens the space
 * page of whichever comment the possibly recycled row now shows.
 */
package com.prilavex.peiyin.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.Date;

public class TalkCommentListAdapter extends BaseListAdapter<TalkComment>
        implements View.OnClickListener {
    public TalkCommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            TalkComment entity = getItem(position);
            ViewHolder viewHolder;

            // Only a newly inflated row has its views looked up and its listeners set; a recycled
            // row takes its holder from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the item layout's root layout params are not
                // applied against the list.
                convertView = baseInflater.inflate(R.layout.talk_comment_item, null);
                findViews(convertView, viewHolder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageLoadHelper.getImageLoader().loadCircleImage(baseContext,
                    viewHolder.avatarImg, entity.avatar);
            viewHolder.tvNickName.setText(entity.nickname);
            // star is used as progress against the maximum of 5 set in findViews.
            viewHolder.rbStar.setProgress(entity.star);
            viewHolder.commentContext.setText(entity.content);
            // create_time is in seconds. Multiplying by 1000L keeps the result a long: 1500000000
            // becomes 1500000000000 ms, which would overflow an int. A value of 0 clears
            // the time text.
            if (entity.create_time != 0) {
                viewHolder.commentTime.setText(DateFormatUtil.getRelativeDate(new Date(entity.create_time * 1000L)));
            } else {
                viewHolder.commentTime.setText("");
            }
            // Re-tagged on every bind, so a click on a recycled row resolves to the comment shown
            // now and not to the one it showed earlier.
            viewHolder.avatarImg.setTag(R.id.tag_click,entity);
            viewHolder.tvNickName.setTag(R.id.tag_click,entity);
            return convertView;
    }

    public void findViews(View convertView, ViewHolder viewHolder) {
        viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.nickname);
        viewHolder.avatarImg = (ImageView) convertView.findViewById(R.id.avatar);
        viewHolder.commentContext = (TextView) convertView.findViewById(R.id.content);
        viewHolder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
        viewHolder.rbStar = (RatingBar) convertView.findViewById(R.id.star);
        // Caps the rating bar at five steps, matching the star progress set in getView.
        viewHolder.rbStar.setMax(5);
        viewHolder.avatarImg.setOnClickListener(this);
        viewHolder.tvNickName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname:
            case R.id.avatar:
                // The entity is the one getView stored; a view with no entity under that tag
                // starts nothing.
                TalkComment talkComment = (TalkComment) v.getTag(R.id.tag_click);
                if (talkComment != null) {
                    baseContext.startActivity(SpaceActivity.createIntent(baseContext,talkComment.uid));
                }
                break;

        }
    }

    /**
     * Holds the row's child views, found once in findViews and reused on every later bind of that
     * row.
     */
    public static class ViewHolder {
        public TextView tvNickName;
        public ImageView avatarImg;
        public TextView commentContext;
        public TextView commentTime;
        public RatingBar rbStar;
    }


}
