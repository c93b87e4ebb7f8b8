/*
 * Binds a list of SystemMessage items to chat-style rows, choosing a layout by whether the sender
 * uid matches the given user and by msg_type (0, 2 or 3). getView inflates a fresh row on each
 * call and fills a new ViewHolder with that row's child views. It then runs the avatar,
 * send-state, content and time binders, which null-check holder fields so each binder only touches
 * views the chosen layout has. Shared listener fields read the bound message back from the view's
 * tag and forward it to the OnBtnClickListener, open a web page, or open a popup menu kept in
 * mPopupWindow. setDataList records the last message as bottomMessage, and setTime compares each
 * row against it and moves it.
 */
package com.prilavex.peiyin.space.message.xuj;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.FilePathUtils;
import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.uitls.AppUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.emoji.EmojiTextView;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.space.message.data.SystemMessage;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.CLog;

import java.util.List;

public class XujMessageAdapter extends BaseAdapter {
	
	private static final String TAG = "XujMessageAdapter";
	private Context context;
	private LayoutInflater layoutInflater;
	private List<SystemMessage> chatMsgs;
	private float density;
	private User user;
	private OnBtnClickListener btnClickListener;
	/**
	 * Holds the menu opened by showDialog; the resend and copy handlers dismiss it and set it back
	 * to null.
	 */
	private PopupWindow mPopupWindow;
	
	
	public XujMessageAdapter(Context context, User user, OnBtnClickListener btnClickListener, List<SystemMessage> chatMsgs,
			float density){
		this.context = context;
		this.user = user;
		this.density = density;
		this.chatMsgs = chatMsgs;
		this.btnClickListener = btnClickListener;
		init();
	}
	
	
	private void init() {
		layoutInflater = LayoutInflater.from(context);
	}
	
	public List<SystemMessage> getDataList() {
		return chatMsgs;
	}
	
	/**
	 * Replaces the list without notifying the view. bottomMessage is only reassigned for a
	 * non-empty list, so an empty list keeps the previous reference.
	 */
	public void setDataList(List<SystemMessage> chatMsgs) {
		this.chatMsgs = chatMsgs;
		if (this.chatMsgs != null && this.chatMsgs.size() > 0) {
			bottomMessage = this.chatMsgs.get(chatMsgs.size() - 1);
		}
	}
	
	@Override
	public int getCount() {
		// Requires a non-null list; there is no null check here.
		return chatMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids do not distinguish rows.
		return 0;
	}

	
	/**
	 * Reference point for setTime. It starts as the last message of the list passed to
	 * setDataList, and setTime moves it back to each message whose time it shows. The constructor
	 * does not set it, so until setDataList runs setTime changes no row.
	 */
	private SystemMessage bottomMessage;
	/**
	 * List size at the last time-flag pass; starts at 0.
	 */
	private int listSize;
	
	/**
	 * Side effect: stores the new size, so two calls in a row with no change between them return
	 * true and then false. Growing from 10 to 11 items triggers one recompute on the next getView.
	 * Replacing the list with a different list of the same size does not.
	 */
	private boolean isListSizeChanaged(){
		boolean changed = false;
		if (chatMsgs != null && !chatMsgs.isEmpty() && listSize != chatMsgs.size()) {
			listSize = chatMsgs.size();
			changed = true;
		}
		return changed;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemMessage message = (SystemMessage) getItem(position);
		if (isListSizeChanaged()) {
			upddateTimeList();
		}
		// A new holder and a new row are built on every call; convertView is ignored, so no state
		// carries over from a recycled row.
		ViewHolder viewHolder = new ViewHolder();
		final View view = createconvertView(message, viewHolder);
		
		viewHolder.position = position;
		
		setAvatar(viewHolder, message);
		
		setSendState(viewHolder, message);
		
		setContent(viewHolder, message);
		
		setTime(viewHolder, message);

		return view;
	}


	/**
	 * Groups messages greedily in list order. A message is flagged when it is at least 180000 ms
	 * (3 minutes) after the last flagged one. For times 0, 1, 4, 5 and 8 minutes, the ones at 0, 4
	 * and 8 minutes are flagged.
	 */
	private void upddateTimeList() {
		if (chatMsgs != null && !chatMsgs.isEmpty()) {
			long beginTime = chatMsgs.get(0).create_time;
			// Both sides of each comparison go through DateFormatUtil.toMillSec so they can be
			// measured against the millisecond window.
			beginTime = DateFormatUtil.toMillSec(beginTime);
			int tempPer = 3 * 60 * 1000;
			for (SystemMessage msg : chatMsgs) {
				long create_time = msg.create_time;
				create_time = DateFormatUtil.toMillSec(create_time);
				if (create_time - beginTime >= tempPer) {
					msg.isShowCreateTime = true;
					beginTime = create_time;
				} else {
					msg.isShowCreateTime = false;
				}
			}
			// The first message is compared with itself (a difference of 0), so the loop clears
			// it; it is forced back to true here.
			chatMsgs.get(0).isShowCreateTime = true;
		}
		
	}
	
	
	/**
	 * Uses raw create_time values, not toMillSec. Because bottomMessage changes as rows bind, the
	 * result depends on the order in which getView is called. Example: bottom 1000000 and message
	 * 800000 give a difference of 200000, which is more than 180000, so the time is shown and
	 * bottom becomes 800000.
	 */
	private void setTime(ViewHolder viewHolder, SystemMessage message) {
		if (viewHolder != null && viewHolder.timeTv != null && bottomMessage != null) {
			long createTime = message.create_time;
			long bottomTime = bottomMessage.create_time;
			String timeStr;
			// A single-message list always shows its time.
			if (chatMsgs != null && chatMsgs.size() == 1) {
				timeStr = DateFormatUtil.getTimeContent(context, createTime);
				viewHolder.timeTv.setText(timeStr);
				viewHolder.timeTv.setVisibility(View.VISIBLE);
				
			} 
			else if(bottomTime - createTime > 3 * 60 * 1000) {
				timeStr = DateFormatUtil.getTimeContent(context, createTime);
				viewHolder.timeTv.setText(timeStr);
				viewHolder.timeTv.setVisibility(View.VISIBLE);
				// Later rows are now measured against this message.
				bottomMessage = message;
			} else {
				viewHolder.timeTv.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Loads a remote avatar only for the user's own messages; rows from other senders keep the
	 * fixed drawable set when their views are looked up.
	 */
	private void setAvatar(ViewHolder viewHolder, SystemMessage message) {
		if (viewHolder != null && viewHolder.logoiv != null) {
			if (message.from_uid == user.uid) {
				ImageLoadHelper.getImageLoader().loadCircleImage(context,viewHolder.logoiv,message.avatar);
				// Stored under the R.id.tag_click key, which userLogoClick reads back.
				viewHolder.logoiv.setTag(R.id.tag_click,message);
				viewHolder.logoiv.setOnClickListener(userLogoClick);
			}
		}
		
	}
	
	
	
	/**
	 * msg_type values other than 0, 2 and 3 bind no content.
	 */
	private void setContent(ViewHolder viewHolder, SystemMessage message) {
		if (viewHolder != null ) {
			if (message.msg_type == 2) {
				setAudioView(viewHolder, message);
				
			} else if (message.msg_type == 0) {
				if (viewHolder.wordtv != null) {
					viewHolder.wordtv.setText(message.content);
					// contentListener reads this tag on a long press.
					viewHolder.wordtv.setTag(message);
					viewHolder.wordtv.setOnLongClickListener(contentListener);
				}
			} else if (message.msg_type == 3) {
				setPicView(viewHolder, message);
			}
		}
	}
	
	
	/**
	 * The description is shown only for non-empty content; otherwise it keeps the layout's default
	 * visibility.
	 */
	private void setPicView(ViewHolder viewHolder, SystemMessage message) {
		if (message != null) {
			if (viewHolder.linearLayout != null) {
				viewHolder.linearLayout.setTag(message);
				// Network state is checked once, at bind time. A row bound while offline gets no
				// click listener until it is bound again.
				if(NetworkUtils.isNetWorkConnected(context, true)){
					viewHolder.linearLayout.setOnClickListener(onClickListener);
				}
			}
			if(viewHolder.titlTv != null){
				viewHolder.titlTv.setText(message.getTitel());
			}
			if (viewHolder.picIv != null) {
				String pic_url = message.getPicUrl();
				boolean ishttp = FilePathUtils.isContainHttpHead(pic_url);
				// A URL without an http head is treated as a path and prefixed with user.img_url,
				// so "a/b.jpg" becomes user.img_url + "a/b.jpg".
				if (!ishttp) {
					pic_url = user.img_url + pic_url;
				}
				ImageLoadHelper.getImageLoader().loadImage(context,viewHolder.picIv,pic_url);
			}
			if (viewHolder.descTv != null && !TextUtils.isEmpty(message.getContent())) {
				viewHolder.descTv.setVisibility(View.VISIBLE);
				viewHolder.descTv.setText(message.getContent());
			}
			
		}
		
	}
	
	
	
	
	/**
	 * State 2 shows the resend icon and wires resend; state 1 shows progress; state 0 hides both.
	 * Any other value leaves visibility as inflated. sendingPg is used without its own check; both
	 * views are looked up together in the layouts that have reSendiv.
	 */
	private void setSendState(ViewHolder viewHolder, SystemMessage message) {
		if (viewHolder != null) {
			if (viewHolder.reSendiv != null) {
				if (message.sendState == 2) {
					viewHolder.sendingPg.setVisibility(View.GONE);
					viewHolder.reSendiv.setVisibility(View.VISIBLE);
					viewHolder.reSendiv.setTag(message);
					viewHolder.reSendiv.setOnClickListener(reSendClickListener);
				} else if (message.sendState == 1) {
					viewHolder.reSendiv.setVisibility(View.GONE);
					viewHolder.sendingPg.setVisibility(View.VISIBLE);
				} else if (message.sendState == 0) {
					// INVISIBLE rather than GONE keeps the icon's space in the row.
					viewHolder.reSendiv.setVisibility(View.INVISIBLE);
					viewHolder.sendingPg.setVisibility(View.GONE);
				}
				
			}
		}

		
	}
	
	
	/**
	 * The bubble width grows with the duration parsed by stringToInt; an unparsable duration
	 * counts as 0 and gets the base width. The width is set on audioRyt, so it must exist whenever
	 * audioBtn does.
	 */
	private void setAudioView(ViewHolder viewHolder, SystemMessage message) {
		if (viewHolder.audioRyt != null) {
			viewHolder.audioRyt.setTag(message);
			// The touch listener returns false, so the click listener still fires.
			viewHolder.audioRyt.setOnTouchListener(audioTouchListener);
			viewHolder.audioRyt.setOnClickListener(audioCliclListener);
		}
		if (viewHolder.audioReppleBtn != null) {
			viewHolder.audioReppleBtn.setTag(message);
			viewHolder.audioReppleBtn.setOnClickListener(audioCliclListener);
		}
		if (viewHolder.audioTimeLen != null) {
			// Shows the raw string followed by a double quote, e.g. 12".
			String audioLenStr = message.timelen + "\"";
			viewHolder.audioTimeLen.setText(audioLenStr);
		}
		if (viewHolder.audioBtn != null) {
			int audioLen = stringToInt(message.timelen);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// extra bubble width per second beyond the first five seconds
			int len = (width * 3 / 4 - AppUtils.dp2px(context, 125)) / 55;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.audioRyt.getLayoutParams();
			// Example: screen 1080 px, with 125 dp at 375 px, gives (810 - 375) / 55 = 7 px per
			// second. A 12-second clip is base + (12 - 5) * 7 = base + 49 px.
			if (audioLen <= 5) {
				layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.width_group_layout_img);
			} else {
				layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.width_group_layout_img)
						+ (audioLen - 5) * len;
			}
			viewHolder.audioRyt.setLayoutParams(layoutParams);
		}
	}
	
	
	
    /**
     * Dismisses any open popup first, since this listener is also attached to the popup's resend
     * entry.
     */
    private OnClickListener reSendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}

			if (btnClickListener != null) {
				SystemMessage message = (SystemMessage) v.getTag();
				CLog.d(TAG, "reSendClickListener message.getContent" + message.content);
				btnClickListener.onReSendBtnClick(v, message);
			}

		}
	};

    /**
     * Dims the pressed view to 0.9 alpha and restores it on release or cancel. Returning false
     * leaves the event to the click handlers.
     */
    private OnTouchListener audioTouchListener = new OnTouchListener() {
 		
 		@Override
 		public boolean onTouch(View v, MotionEvent event) {
 			CLog.d(TAG, "audioTouchListener");
 			if (event.getAction() == MotionEvent.ACTION_DOWN) {
 				v.setAlpha((float) 0.9);
 			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() ==  MotionEvent.ACTION_CANCEL) {
 				v.setAlpha((float) 1.0);
 			}
 			return false;
 		}
 	};
 	
 	
 	/**
 	 * Opens the menu only when a callback is set, even though showDialog itself does not use the
 	 * callback. Returning false reports the long press as not handled.
 	 */
 	private OnLongClickListener contentListener = new OnLongClickListener() {
 		
 		@Override
 		public boolean onLongClick(View v) {
 			
 			if (btnClickListener != null) {
 				if (v != null) {
 					SystemMessage message = (SystemMessage) v.getTag();
 					CLog.d(TAG, "audioLongCliclListener message.getContent" + message.getContent());
 					showDialog(v, message);
 				}
 			}
 			return false;
 		}
 	};
 	
 	/**
 	 * Both the bubble and its button report the button view to the callback. From the bubble the
 	 * button is found by id among its direct children; if it is not found, no callback runs.
 	 */
 	private OnClickListener audioCliclListener = new OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			if (btnClickListener != null) {
 				if (v != null) {
 					SystemMessage message = (SystemMessage) v.getTag();
 					CLog.d(TAG, "audioCliclListener message.getContent" + message.content);
 					
 				
 					if (v instanceof RelativeLayout) {
						RelativeLayout relativeLayout = (RelativeLayout) v;
						View view = getRepplebtn(relativeLayout);
						if (view != null) {
							btnClickListener.onReppleBtnClick(view, message);
						}
					} else if(v instanceof ImageButton){
						btnClickListener.onReppleBtnClick(v, message);
					}
 				}
 			}
 		}

 	};
	
	
 /**
  * Opens the message's web URL with its title; the message comes from the tag set in setPicView.
  */
 private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SystemMessage message = (SystemMessage)v.getTag();
			if (message != null) {
				Intent intent = WebViewActivity.createIntent(context, message.getWebUrl(), message.title);
				context.startActivity(intent);
			} 
		}
	};
	
	
	
	private OnClickListener userLogoClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (btnClickListener != null) {
		    	SystemMessage message = (SystemMessage) v.getTag(R.id.tag_click);
		    	CLog.d(TAG, "userLogoClick message.content" + message.content);
		    	btnClickListener.onUserLogoClick(v, message);
		    }
		}
	};
	
	
	/**
	 * Resend and delete are always hidden here. Copy and its arrow show only for msg_type 0, so
	 * visibileCount is 1 for text and 0 otherwise, and the width is the per-item width times that
	 * count.
	 */
	public void showDialog(View view, SystemMessage message) {
		View layoutMenu = layoutInflater.inflate(R.layout.message_operate_layout, null);
		View resendParent = layoutMenu.findViewById(R.id.msg_resend_parent);
		View copyParent = layoutMenu.findViewById(R.id.msg_copy_parent);
		View deleteParent = layoutMenu.findViewById(R.id.msg_delete_parent);
		View sanjiao = layoutMenu.findViewById(R.id.xiaosanjiao);
		
		deleteParent.setVisibility(View.GONE);
		resendParent.setVisibility(View.GONE);
		
		TextView msg_resend = (TextView) layoutMenu.findViewById(R.id.msg_resend);
		TextView msg_copy = (TextView) layoutMenu.findViewById(R.id.msg_copy);
		TextView msg_delete = (TextView) layoutMenu.findViewById(R.id.msg_delete);
		
		msg_delete.setVisibility(View.GONE);
		msg_resend.setVisibility(View.GONE);
		if(message.sendState != 2){
			resendParent.setVisibility(View.GONE);
		} 
		if (message.msg_type == 0) {
			copyParent.setVisibility(View.VISIBLE);
		} else {
			copyParent.setVisibility(View.GONE);
			sanjiao.setVisibility(View.GONE);
		}
		
		msg_resend.setTag(message);
		msg_resend.setOnClickListener(reSendClickListener);
		
		// A new listener is bound to this message each time the menu opens.
		msg_copy.setOnClickListener(new PopWinOnClickListener(context, message));
		mPopupWindow = new PopupWindow(layoutMenu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// window dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		int visibileCount = 0;
		if (resendParent.getVisibility() == View.VISIBLE) {
			visibileCount ++;
		}
		if (copyParent.getVisibility() == View.VISIBLE) {
			visibileCount ++;
		}
		if (deleteParent.getVisibility() == View.VISIBLE) {
			visibileCount ++;
		}
		int winWidth = context.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_width) * visibileCount;
		int winHeight = context.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_height);
		
		showAsPullUp(view, mPopupWindow, winWidth, winHeight, 0, 0);
	}

	
	/**
	 * Centers the popup horizontally over the anchor and places its bottom edge at the anchor's
	 * top, then clamps it inside the screen padding. Example: anchor x 100 and width 400 with
	 * popWidth 200 gives x = 100 + 100 = 200. With anchor x 900 and width 200 on a 1080 px screen
	 * with 30 px padding, x starts at 900; since 1080 - 1100 is at most 30, x becomes 1080 - 30 -
	 * 200 = 850.
	 */
	public void showAsPullUp(View anchor, PopupWindow popupWindow, int popWidth, int popHeight, int xoff, int yoff){
		int[] location = new int[2];
		int[] anchorCenter = new int[2];
		anchor.getLocationOnScreen(location);
		anchorCenter[0] = location[0] + (anchor.getWidth() - popWidth) / 2;
		anchorCenter[1] = location[1];
		
		int screenWidth = AppUtils.getScreenWidth(context);
		int minPadding = context.getResources().getDimensionPixelSize(R.dimen.screen_content_padding);
		if (screenWidth - (anchorCenter[0] + popWidth) <= context.getResources().getDimensionPixelSize(R.dimen.screen_content_padding)) {
			anchorCenter[0] = screenWidth - minPadding - popWidth;
		}
		// The left clamp runs last, so it wins when the popup is wider than the screen minus
		// padding.
		if (anchorCenter[0] <= minPadding) {
			anchorCenter[0] = minPadding;
		}
		
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, anchorCenter[0] + xoff, anchorCenter[1] - popHeight + yoff);
	}
	
	/**
	 * Dismisses the shared popup, then copies only for the msg_copy view and only for msg_type 0.
	 */
	class PopWinOnClickListener implements OnClickListener {

		private Context context;
		private SystemMessage chatMessage;

		PopWinOnClickListener(Context context,
				SystemMessage chatMessage) {
			this.context = context;
			this.chatMessage = chatMessage;
		}

		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
			if (chatMessage != null) {
				switch (v.getId()) {
				case R.id.msg_copy:
					if (chatMessage.msg_type == 0) {
						copy(context, chatMessage.getContent());
					}
					break;
				default:
					break;
				}

			}

		}

	}
	
	
	/**
	 * Puts the content on the clipboard as plain text through the android.text ClipboardManager
	 * API.
	 */
	private void copy(Context context, String content) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(content);
	}
	
	
	/**
	 * Own messages get layouts for types 2 and 0; other senders get types 2, 0 and 3. For any
	 * other pair nothing is inflated and null is returned.
	 */
	private View createconvertView(SystemMessage message, ViewHolder viewHolder) {
		View convertView = null;
		
		if (message.from_uid != user.uid) {
			if (message.msg_type == 2) {
				convertView = layoutInflater.inflate(R.layout.view_other_audio_message, null);
				setOtherAudioView(convertView, viewHolder);
				
			} else if (message.msg_type == 0) {
				convertView = layoutInflater.inflate(R.layout.view_other_text_message, null);
				setOtherTextView(convertView, viewHolder);
				
			} else if (message.msg_type == 3) {
				convertView = layoutInflater.inflate(R.layout.view_other_pic_message, null);
				setOtherPicView(convertView, viewHolder);
			}
		} else {
			if (message.msg_type == 2) {
				convertView = layoutInflater.inflate(R.layout.view_me_audio_message, null);
				setMeAudioView(convertView, viewHolder);
				
			} else if (message.msg_type == 0) {
				convertView = layoutInflater.inflate(R.layout.view_me_text_message, null);
				setMeTextView(convertView, viewHolder);
			}
		}
		return convertView;
	}
	
	
	/**
	 * Own layouts use me_-prefixed ids, while time_tv is shared by all layouts.
	 */
	private void setMeAudioView(View convertView, ViewHolder viewHolder) {
		viewHolder.logoiv = (ImageView) convertView.findViewById(R.id.me_logo_iv);
		viewHolder.audioRyt = (RelativeLayout) convertView.findViewById(R.id.me_audio_ryt);
		viewHolder.audioReppleBtn = (ImageButton) convertView.findViewById(R.id.me_audio_repple_ibtn); 
		viewHolder.audioBtn = (ImageView) convertView.findViewById(R.id.me_audio_ibtn);
		viewHolder.audioTimeLen = (TextView) convertView.findViewById(R.id.me_audio_time_len_tv);
		viewHolder.sendingPg = (ProgressBar) convertView.findViewById(R.id.me_sending_pg);
		viewHolder.reSendiv = (ImageView) convertView.findViewById(R.id.me_re_send_iv);
		viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
	}
	
	
	private void setMeTextView(View convertView, ViewHolder viewHolder) {
		viewHolder.logoiv = (ImageView) convertView.findViewById(R.id.me_logo_iv);
		viewHolder.wordtv = (TextView) convertView.findViewById(R.id.word_tv);
		viewHolder.sendingPg = (ProgressBar) convertView.findViewById(R.id.me_sending_pg);
		viewHolder.reSendiv = (ImageView) convertView.findViewById(R.id.me_re_send_iv);
		viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
	}
	
	
	
	/**
	 * Other senders get this fixed avatar because setAvatar loads images only for own messages.
	 */
	private void setOtherAudioView(View convertView, ViewHolder viewHolder) {
		viewHolder.logoiv = (ImageView) convertView.findViewById(R.id.other_logo_iv);
		viewHolder.logoiv.setImageResource(R.drawable.ic_xiao_qu_jun);
		viewHolder.audioRyt = (RelativeLayout) convertView.findViewById(R.id.other_audio_ryt);
		viewHolder.audioReppleBtn = (ImageButton) convertView.findViewById(R.id.other_audio_repple_ibtn); 
		viewHolder.audioBtn = (ImageView) convertView.findViewById(R.id.other_audio_ibtn);
		viewHolder.audioTimeLen = (TextView) convertView.findViewById(R.id.other_audio_time_len_tv);
		viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
	}
	
	
	/**
	 * Picture rows have no avatar or send-state views, so those holder fields stay null and their
	 * binders skip them.
	 */
	private void setOtherPicView(View convertView, ViewHolder viewHolder) {
		viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
		viewHolder.linearLayout = (RelativeLayout) convertView.findViewById(R.id.system_message);
		viewHolder.titlTv = (EmojiTextView) convertView.findViewById(R.id.system_message_title);
		viewHolder.picIv = (ImageView) convertView.findViewById(R.id.system_message_iv);
		viewHolder.moreMsg = (TextView) convertView.findViewById(R.id.more_message);
		viewHolder.descTv = (TextView) convertView.findViewById(R.id.system_message_desc_tv);
		
	}
	
	private void setOtherTextView(View convertView, ViewHolder viewHolder) {
		viewHolder.logoiv = (ImageView) convertView.findViewById(R.id.other_logo_iv);
		viewHolder.logoiv.setImageResource(R.drawable.ic_xiao_qu_jun);
		viewHolder.wordtv = (TextView) convertView.findViewById(R.id.word_tv);
		viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
	}
	
	
	/**
	 * Built fresh for each row and not stored on the view. A null field means the chosen layout
	 * lacks that view.
	 */
	public class ViewHolder {
		public int position;
		public ImageView logoiv;
		public TextView timeTv;
		public TextView wordtv;
		public ImageView reSendiv;
		public ProgressBar sendingPg;
		public ImageButton audioReppleBtn;
		public ImageView audioBtn;
		public TextView audioTimeLen;
		public RelativeLayout audioRyt;
		private RelativeLayout linearLayout;
	    private EmojiTextView titlTv;
	    private ImageView picIv;
	    private TextView descTv;
	    private TextView moreMsg;
	}
	
	
	/**
	 * Receives the message bound to the view for playback button taps, resend taps and avatar
	 * taps.
	 */
	public interface OnBtnClickListener {
		public void onReppleBtnClick(View view, SystemMessage message);
		
		public void onReSendBtnClick(View view, SystemMessage message);
		
		public void onUserLogoClick(View view, SystemMessage message);
	}
	
	/**
	 * Searches direct children only and returns the first one with either button id.
	 */
	private View getRepplebtn(RelativeLayout view) {
		if (view != null) {
			for (int i = 0; i < view.getChildCount(); i++) {
				View childAt = view.getChildAt(i);
				if (childAt.getId() == R.id.me_audio_repple_ibtn || childAt.getId() == R.id.other_audio_repple_ibtn) {
					return childAt;
				}
			}
			return null;
		}
		return null;
	}
	
	
	/**
	 * "12" returns 12. "12.7" fails integer parsing, then parses as a float and truncates to 12.
	 * Null, empty or non-numeric text such as "abc" returns 0.
	 */
	private int stringToInt(String audio_timelen) {
		if (audio_timelen != null && !audio_timelen.isEmpty()) {
			try {
				Integer integer = Integer.valueOf(audio_timelen);
				return integer.intValue();
			} catch(NumberFormatException e) {
				try {
					Float flo = Float.valueOf(audio_timelen);
					return flo.intValue();
				} catch(NumberFormatException e1) {
					return 0;
				}
				
			}
		}
		return 0;
	}
	
}
