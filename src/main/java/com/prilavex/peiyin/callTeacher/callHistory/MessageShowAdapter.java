/*
 * Turns a list of MessageDb rows into chat bubbles: messages not sent by the user go on the left
 * and sent ones on the right, each shown as text or as an image thumbnail. getView inflates or
 * reuses a row, caches its four views in a ViewHolder kept in the view's tag, picks side and kind,
 * and leaves the showing to showContent. Every row carries both sides and both kinds, so only
 * visibility decides what appears.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class MessageShowAdapter extends BaseListAdapter<MessageDb>{
    private Context context;
    public MessageShowAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A null item skips all binding, and the given view is returned as it came.
        final MessageDb chatMessage = getItem(position);
        if (null != chatMessage) {
            ViewHolder viewHolder;
            // Views are looked up once per inflated row; reused rows take the holder back from the
            // tag set here.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvMsgLeft = (TextView)convertView.findViewById(R.id.tv_left);
                viewHolder.tvMsgRight = (TextView)convertView.findViewById(R.id.tv_right);
                viewHolder.ivMsgLeft = (ImageView)convertView.findViewById(R.id.msg_image_left_content);
                viewHolder.ivMsgRight = (ImageView)convertView.findViewById(R.id.msg_image_right_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // style 2 is an image message
            if (!chatMessage.isSendMsg()) {
                if (chatMessage.getStyle() == 2) {
                    showContent(viewHolder, chatMessage, true, false);
                } else {
                    showContent(viewHolder, chatMessage, true, true);
                }
            } else {
                if (chatMessage.getStyle() == 2) {
                    showContent(viewHolder, chatMessage, false, false);
                } else {
                    showContent(viewHolder, chatMessage, false, true);
                }
            }
        }
        return convertView;
    }

    /**
     * Sets the visibility of all four views on each call, because a reused row may still show the
     * views of its previous message.
     */
    private void showContent(ViewHolder viewHolder, MessageDb message, boolean isLeft,
                             boolean isTextContent) {
        if (isLeft) {
            viewHolder.tvMsgRight.setVisibility(View.GONE);
            viewHolder.ivMsgRight.setVisibility(View.GONE);
            if (isTextContent) {
                viewHolder.tvMsgLeft.setVisibility(View.VISIBLE);
                viewHolder.tvMsgLeft.setText(message.getContent());
                viewHolder.ivMsgLeft.setVisibility(View.GONE);
            } else {
                viewHolder.tvMsgLeft.setVisibility(View.GONE);
                viewHolder.ivMsgLeft.setVisibility(View.VISIBLE);
                // Images come from the message's local thumbnail path, not from its content text.
                ImageLoadHelper.getImageLoader().loadImageFile(context, viewHolder.ivMsgLeft, message.getLocalThumbPicPath());
            }
        } else {
            viewHolder.tvMsgLeft.setVisibility(View.GONE);
            viewHolder.ivMsgLeft.setVisibility(View.GONE);
            if (isTextContent) {
                viewHolder.tvMsgRight.setVisibility(View.VISIBLE);
                viewHolder.tvMsgRight.setText(message.getContent());
                viewHolder.ivMsgRight.setVisibility(View.GONE);
            } else {
                viewHolder.tvMsgRight.setVisibility(View.GONE);
                viewHolder.ivMsgRight.setVisibility(View.VISIBLE);
                ImageLoadHelper.getImageLoader().loadImageFile(context, viewHolder.ivMsgRight, message.getLocalThumbPicPath());
            }
        }
    }

    /**
     * Holds the row's left and right text and image views so getView does not search the layout
     * again.
     */
    private class ViewHolder{
        public ImageView ivMsgLeft; // 左侧图片消息
        public ImageView ivMsgRight; // 右侧图片消息
        public TextView tvMsgLeft; // 聊天内容文字左边部分
        public TextView tvMsgRight; // 聊天内容右半部分
        }
}
