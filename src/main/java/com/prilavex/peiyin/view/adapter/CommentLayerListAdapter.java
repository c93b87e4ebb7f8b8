/*
 * Binds one list row per CommentWrapper: the main comment's avatar, name and time, then its text
 * or a voice button, then a freshly inflated row for each reply. Main comments and replies go
 * through the same bindContent step for text versus voice. Taps and long presses are forwarded to
 * the one listener given at construction, which must not be null once rows can be touched. The
 * ViewHolder kept in each row's tag also remembers the bound main comment, and
 * getCommentFromItemView reads it back.
 */
package com.prilavex.peiyin.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.Comment;
import com.prilavex.peiyin.model.CommentWrapper;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

/**
 * Comment rows of a dubbing work: each main comment (text or voice) with its replies layered
 * under it. Taps on a comment or reply ask the listener to reply, taps on a voice button ask it to
 * play, long presses on a reply ask it to delete.
 */
public class CommentLayerListAdapter extends BaseListAdapter<CommentWrapper> {

	/**
	 * Tapping a main comment's text or any reply row calls onReplyBtnClick, tapping a voice button
	 * calls onReppleBtnClick, and long-pressing a reply row calls onReplayBtnLongClick.
	 */
	public interface onReplyBtnClickListener {
		void onReplyBtnClick(View v, Comment comment);

		void onReppleBtnClick(View view, Comment comment);

		void onReplayBtnLongClick(View v, Comment comment);
	}

	private class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvComment;
		View llAudio;
		ImageButton btnAudio;
		TextView tvAudioLen;
		LinearLayout llReply;
		/**
		 * Reset on every getView call, so a recycled row always reports the comment it shows now.
		 */
		Comment comment;
	}

	private onReplyBtnClickListener listener;
	private float density;

	public CommentLayerListAdapter(Context context, onReplyBtnClickListener listener, float density, User user) {
		super(context);
		this.listener = listener;
		// A density of 0 or below falls back to the screen's own density, which sizes the voice
		// buttons.
		this.density = density > 0 ? density : context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The main comment of a row view made by this adapter, or null for any other view.
	 */
	public Comment getCommentFromItemView(View view) {
		Object tag = view == null ? null : view.getTag();
		// A tag that is not this adapter's ViewHolder, including no tag, fails the instanceof
		// check.
		return tag instanceof ViewHolder ? ((ViewHolder) tag).comment : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.item_comment_layer, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.llAudio = convertView.findViewById(R.id.ll_audio);
			holder.btnAudio = (ImageButton) convertView.findViewById(R.id.btn_audio);
			holder.tvAudioLen = (TextView) convertView.findViewById(R.id.tv_audio_len);
			holder.llReply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentWrapper wrapper = datas.get(position);
		final Comment comment = wrapper.getMainComment();
		holder.comment = comment;
		ImageLoadHelper.getImageLoader().loadCircleImage(baseContext, holder.ivAvatar, comment.avatar);
		holder.tvName.setText(comment.nickname);
		holder.tvTime.setText(TextUtils.isEmpty(comment.show_time) ? comment.create_time : comment.show_time);
		bindContent(comment, holder.tvComment, holder.llAudio, holder.btnAudio, holder.tvAudioLen);
		// For a voice main comment, bindContent hides this text view, so only its voice button
		// reacts to taps.
		holder.tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onReplyBtnClick(v, comment);
			}
		});

		// A recycled row may still hold another comment's reply views, so they are removed and
		// inflated anew on each bind; without this they would pile up.
		holder.llReply.removeAllViews();
		holder.llReply.setVisibility(wrapper.reply == null || wrapper.reply.isEmpty() ? View.GONE : View.VISIBLE);
		if (wrapper.reply != null) {
			for (final Comment reply : wrapper.reply) {
				View replyView = baseInflater.inflate(R.layout.item_comment_reply, holder.llReply, false);
				TextView tvReply = (TextView) replyView.findViewById(R.id.tv_comment);
				String name = TextUtils.isEmpty(reply.to_nickname) ? reply.nickname
						: baseContext.getString(R.string.ui2_comment_reply_to, reply.nickname, reply.to_nickname);
				bindContent(reply, tvReply, replyView.findViewById(R.id.ll_audio),
						(ImageButton) replyView.findViewById(R.id.btn_audio), (TextView) replyView.findViewById(R.id.tv_audio_len));
				// This is set after bindContent so that the name prefix replaces the plain text it
				// wrote. A voice reply shows only "name: " here, and the next line shows this view
				// again even though bindContent hid it.
				tvReply.setText(name + ": " + (TextUtils.isEmpty(reply.audio) && reply.comment != null ? reply.comment : ""));
				tvReply.setVisibility(View.VISIBLE);
				replyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onReplyBtnClick(v, reply);
					}
				});
				replyView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Returning true consumes the long press, so the click listener does not
						// also fire on release.
						listener.onReplayBtnLongClick(v, reply);
						return true;
					}
				});
				holder.llReply.addView(replyView);
			}
		}
		return convertView;
	}

	/**
	 * Shows the comment's text, or for a voice comment a play button as wide as the voice is long.
	 */
	private void bindContent(final Comment comment, TextView tvText, View llAudio, ImageButton btnAudio, TextView tvLen) {
		if (TextUtils.isEmpty(comment.audio)) {
			llAudio.setVisibility(View.GONE);
			tvText.setVisibility(View.VISIBLE);
			tvText.setText(comment.comment);
			return;
		}
		tvText.setVisibility(View.GONE);
		llAudio.setVisibility(View.VISIBLE);
		// Any failure to read the length, including a null audio_timelen, leaves 0 seconds, shown
		// as 0".
		int seconds = 0;
		try {
			seconds = Integer.parseInt(comment.audio_timelen.trim());
		} catch (Exception e) {
			// an unknown length gives the shortest button
		}
		tvLen.setText(seconds + "\"");
		ViewGroup.LayoutParams lp = btnAudio.getLayoutParams();
		// The width in dp is 60 plus 2 per second, with the seconds capped at 60. For example, 10
		// seconds at density 2 gives (60 + 20) * 2 = 160 pixels, and any length from 60 seconds up
		// gives 180 dp.
		lp.width = (int) ((60 + 2 * Math.min(seconds, 60)) * density);
		btnAudio.setLayoutParams(lp);
		btnAudio.setBackgroundResource(R.drawable.img_voice_left_3);
		btnAudio.setContentDescription("");
		btnAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onReppleBtnClick(v, comment);
			}
		});
	}
}
