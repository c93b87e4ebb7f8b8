/*
 * Binds the chat's message list to list rows, choosing among five row layouts by each message's
 * type value (1 left text, 2 right text, 3 left image, 4 right image, 5 right call) and reusing
 * rows through view holders kept in view tags. The adapter owns one linked list of MessageModel
 * that callers fill with setData, addDateFirst and addDataLast; none of these notify, so callers
 * must call notifyDataSetChanged afterwards. getView shows a timestamp above a row when it is
 * first or comes over a minute after the previous message, sizes image rows from the file's
 * bounds, and wires click and long-click handlers. A long click opens a popup menu whose copy,
 * delete and resend actions change the list and the message database, each first dismissing and
 * clearing the shared mPopupWindow.
 */
package com.prilavex.peiyin.justalk.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.justalk.utils.TimeUtils;
import com.prilavex.peiyin.nicetalk.TeacherDetailInfoActivity;
import com.prilavex.peiyin.nicetalk.TeacherItem;
import com.prilavex.peiyin.space.photo.PictureViewActivity;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.IImageLoader;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChatListAdapter extends BaseAdapter {
	private static final String TAG = "ChatListAdapter";
	private IImageLoader imageLoader;
	private ChatActivity           	  mActivity;
	private LayoutInflater            mInflater = null;
	private PopupWindow				  mPopupWindow;
	private LinkedList<MessageModel>  mDateList = new LinkedList<MessageModel>();
	/**
	 * Bounding box for image thumbnails; initImageViewLayoutParams scales every picture so it fits
	 * inside it while keeping its aspect ratio.
	 */
	private final int IMAGE_MAX_WIDTH = AppUtils.getPx(140);
	private final int IMAGE_MAX_HEIGHT = AppUtils.getPx(150);

	public ChatListAdapter(ChatActivity act) {
		this.mActivity    = act;
		this.mInflater    = LayoutInflater.from(act);
		this.imageLoader = ImageLoadHelper.getImageLoader();
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's ArrayList
	 * do not affect the rows shown.
	 */
	public void setData(ArrayList<MessageModel> dataList) {
		mDateList.clear();
		mDateList.addAll(dataList);
	}

	public void addDateFirst(MessageModel mm) {
		mDateList.addFirst(mm);
	}
	
	public void addDataLast(MessageModel mm) {
		mDateList.addLast(mm);	
	}
	
	/**
	 * Returns the creation time of the head element, which addDateFirst prepends to, or the
	 * current time when the list is empty.
	 */
	public long getFirstMsgTime() {
		if(mDateList != null && mDateList.size() > 0){
			return mDateList.get(0).getCreateTime();
		}else{
			return System.currentTimeMillis();
		}
	}
	
	/**
	 * Linear scan in list order that returns the first match or null; msgId must not be null,
	 * since equals is called on it.
	 */
	public MessageModel findMsgById(String msgId) {
		MessageModel mm = null;
		for (MessageModel m: mDateList) {
			if (msgId.equals(m.getMsgId())) {
				mm = m;
				break;
			}
		}
		return mm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("xzh...ChatListAdapter..position=" + position);
		int type = getItemViewType(position);
		ViewHolderText viewHolderText           = null;
		ViewHolderImage viewHolderImage         = null;
		ViewHolderCall viewHolderCall         = null;
		// A new row is inflated only when the list has none to reuse; the holder goes under the
		// keyed tag id_msg_view_holder so it does not clash with the plain tag set further down.
		if (convertView == null) {
			switch (type) {
			case 1: {
				convertView                = mInflater.inflate(R.layout.msg_text_left_layout, null);
				viewHolderText             = new ViewHolderText();
				viewHolderText.dateIv      = (TextView)convertView.findViewById(R.id.msg_date_time_tv);
				viewHolderText.avatarIv    = (ImageView)convertView.findViewById(R.id.msg_text_left_avatar);
				viewHolderText.textTv      = (TextView)convertView.findViewById(R.id.msg_text_left_content);
				// The avatar listener does not depend on the message, so it is attached once at
				// inflation rather than on every bind.
				viewHolderText.avatarIv.setOnClickListener(teacherAvatarOnclick);
				convertView.setTag(R.id.id_msg_view_holder, viewHolderText);
				break;
			}
			case 2: {
				convertView                = mInflater.inflate(R.layout.msg_text_right_layout, null);
				viewHolderText             = new ViewHolderText();
				viewHolderText.dateIv      = (TextView)convertView.findViewById(R.id.msg_date_time_tv);
				viewHolderText.avatarIv    = (ImageView)convertView.findViewById(R.id.msg_text_right_avatar);
				viewHolderText.textTv      = (TextView)convertView.findViewById(R.id.msg_text_right_content);
				viewHolderText.progressBar = (ProgressBar)convertView.findViewById(R.id.msg_text_right_progress);
				viewHolderText.stateIv     = (ImageView)convertView.findViewById(R.id.msg_text_right_state);
				convertView.setTag(R.id.id_msg_view_holder, viewHolderText);
				break;
			}
			case 3: {
				convertView                 = mInflater.inflate(R.layout.msg_image_left_layout, null);
				viewHolderImage      		= new ViewHolderImage();
				viewHolderImage.dateIv      = (TextView)convertView.findViewById(R.id.msg_date_time_tv);
				viewHolderImage.avatarIv    = (ImageView)convertView.findViewById(R.id.msg_image_left_avatar);
				viewHolderImage.picIv       = (ImageView)convertView.findViewById(R.id.msg_image_left_content);
				viewHolderImage.progressView = convertView.findViewById(R.id.msg_image_left_progress);
				viewHolderImage.avatarIv.setOnClickListener(teacherAvatarOnclick);
				convertView.setTag(R.id.id_msg_view_holder, viewHolderImage);
				break;
			}
			case 4: {
				convertView                	= mInflater.inflate(R.layout.msg_image_right_layout, null);
				viewHolderImage      		= new ViewHolderImage();
				viewHolderImage.dateIv      = (TextView)  convertView.findViewById(R.id.msg_date_time_tv);
				viewHolderImage.avatarIv    = (ImageView) convertView.findViewById(R.id.msg_image_right_avatar);
				viewHolderImage.picIv       = (ImageView) convertView.findViewById(R.id.msg_image_right_content);
				viewHolderImage.progressView = convertView.findViewById(R.id.msg_image_right_progress_layout);
				viewHolderImage.progressTv  = (TextView)convertView.findViewById(R.id.msg_image_right_progress_count);
				viewHolderImage.stateIv     = (ImageView) convertView.findViewById(R.id.msg_image_right_state);
				convertView.setTag(R.id.id_msg_view_holder, viewHolderImage);
				break;
			}
			case 5: {
				convertView 		   		= mInflater.inflate(R.layout.msg_call_right_layout, null);
				viewHolderCall      		= new ViewHolderCall();
				viewHolderCall.dateIv      = (TextView)  convertView.findViewById(R.id.msg_date_time_tv);
				viewHolderCall.avatarIv    = (ImageView) convertView.findViewById(R.id.msg_call_right_avatar);
				viewHolderCall.textTv      = (TextView) convertView.findViewById(R.id.msg_call_right_content);
				viewHolderCall.textTv.setOnClickListener(mCallLayoutOnclick);
				convertView.findViewById(R.id.msg_call_right_layout).setOnClickListener(mCallLayoutOnclick);
				convertView.setTag(R.id.id_msg_view_holder, viewHolderCall);
				break;
			}
			default:
				break;
			}
		} else {
			// A reused row always has the same type as this position, because getItemViewType and
			// getViewTypeCount let the list reuse rows only within a type.
			switch (type) {
			case 1:
			case 2: {
				viewHolderText = (ViewHolderText)convertView.getTag(R.id.id_msg_view_holder);
				break;
			}
			case 3:
			case 4: {
				viewHolderImage = (ViewHolderImage)convertView.getTag(R.id.id_msg_view_holder);
				break;
			}
			case 5: {
				viewHolderCall = (ViewHolderCall)convertView.getTag(R.id.id_msg_view_holder);
				break;
			}
			default:
				break;
			}
		}
		
		final MessageModel mm = getItem(position);
		// The plain tag holds the message id and the keyed tag the model, so a row can be found or
		// read back from its view.
		convertView.setTag(mm.getMsgId());
		convertView.setTag(R.id.id_msg, mm);
		switch (type) {
		case 1:
		case 2: {
			showMsgTimeOrNot(position, viewHolderText);
			imageLoader.loadCircleImage(mActivity, viewHolderText.avatarIv, mm.getAvatarUrl());
			viewHolderText.textTv.setText(mm.getMsgText());
			// Status 3 hides both indicators, 4 shows the failure icon that resends on click, and
			// 2 shows the progress bar; other values leave the reused row's previous state.
			if (type == 1) {
				// The left-hand layout has no progress bar or state icon.
			} else if (mm.getMsgStatus() == 3) {
				viewHolderText.progressBar.setVisibility(View.GONE);
				viewHolderText.stateIv.setVisibility(View.GONE);
			} else if(mm.getMsgStatus() == 4){
				viewHolderText.progressBar.setVisibility(View.GONE);
				viewHolderText.stateIv.setVisibility(View.VISIBLE);
				viewHolderText.stateIv.setOnClickListener(new SendFailOnClickListener(mm));
			}else if(mm.getMsgStatus() == 2){
				viewHolderText.progressBar.setVisibility(View.VISIBLE);
				viewHolderText.stateIv.setVisibility(View.GONE);
			}
			break;
		}
		case 3:
		case 4: {
			showMsgTimeOrNot(position, viewHolderImage);
			imageLoader.loadCircleImage(mActivity, viewHolderImage.avatarIv, mm.getAvatarUrl());
			
			String picPath = mm.getThumbPicPath();
			// Prefers the thumbnail path and falls back to the original picture path.
			if (picPath == null) {
				picPath = mm.getPicPath();
			}
			initImageViewLayoutParams(viewHolderImage, picPath);
			imageLoader.loadImageFile(mActivity, viewHolderImage.picIv, picPath);
			
			if (mm.getMsgStatus() == 3) {
				viewHolderImage.progressView.setVisibility(View.GONE);
				// The left image layout has no state icon or progress count, so these fields stay
				// null for type 3 and are checked before use.
				if (viewHolderImage.stateIv != null) {
					viewHolderImage.stateIv.setVisibility(View.GONE);
				}
			} else if (mm.getMsgStatus() == 4){
				viewHolderImage.progressView.setVisibility(View.GONE);
				if (viewHolderImage.stateIv != null) {
					viewHolderImage.stateIv.setVisibility(View.VISIBLE);
					viewHolderImage.stateIv.setOnClickListener(new SendFailOnClickListener(mm));
				}
			}else if(mm.getMsgStatus() == 2){
				viewHolderImage.progressView.setVisibility(View.VISIBLE);
				if (viewHolderImage.progressTv != null) {
					viewHolderImage.progressTv.setText(mm.getProgress() + "%");
				}
				if (viewHolderImage.stateIv != null) {
					viewHolderImage.stateIv.setVisibility(View.GONE);
				}
			}
			
			// Listeners are rebuilt on every bind because a reused row may now show a different
			// message.
			viewHolderImage.picIv.setOnClickListener( new ImageOnClickListener(mm.getMsgId()));//image view点击事件，查看大图
			break;
		}
		case 5: {
			showMsgTimeOrNot(position, viewHolderCall);
			imageLoader.loadCircleImage(mActivity, viewHolderCall.avatarIv, mm.getAvatarUrl());
			
			viewHolderCall.textTv.setText(mm.getMsgText());
			break;
		}
		default:
			break;
		}
		
		switch (type) {
		case 1:
		case 2: {
			// Long-click handlers are also set per bind so the popup acts on the message now shown
			// in the row.
			viewHolderText.textTv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showDialog(v, mm);
					return true;
				}
			});
			break;
		}
		case 3:
		case 4: {
			viewHolderImage.picIv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showDialog(v, mm);
					return true;
				}
			});
			break;
		}
		case 5: {
			viewHolderCall.textTv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showDialog(v, mm);
					return true;
				}
			});
			break;
		}
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Reads only the image's width and height, with inJustDecodeBounds, and divides both by the
	 * larger of the two ratios to the bounding box. For example, with a 280 by 300 box a 1000 by
	 * 500 image gives ratios 3.57 and 1.67, so it is divided by 3.57 and becomes 280 by 140;
	 * images smaller than the box are scaled up.
	 */
	private void initImageViewLayoutParams(ViewHolderImage viewHolderImage, String picPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		ViewGroup.LayoutParams layoutParams = viewHolderImage.picIv.getLayoutParams();
		int outHeight = options.outHeight, outWidth = options.outWidth;
		double wScale = outWidth * 1.0 / IMAGE_MAX_WIDTH;
		double hScale = outHeight * 1.0 / IMAGE_MAX_HEIGHT;
		if (wScale > hScale) {
			layoutParams.width = (int)(outWidth / wScale);
			layoutParams.height = (int)(outHeight / wScale);
		} else {
			layoutParams.width = (int)(outWidth / hScale);
			layoutParams.height = (int)(outHeight / hScale);
		}
	}

	private void showDialog(View view, MessageModel messageModel) {
		View layoutMenu = mInflater.inflate(R.layout.message_operate_layout, null);
		View resendParent = layoutMenu.findViewById(R.id.msg_resend_parent);
		View copyParent = layoutMenu.findViewById(R.id.msg_copy_parent);
		View deleteParent = layoutMenu.findViewById(R.id.msg_delete_parent);
		TextView msg_resend = (TextView)layoutMenu.findViewById(R.id.msg_resend);
		TextView msg_copy = (TextView)layoutMenu.findViewById(R.id.msg_copy);
		TextView msg_delete = (TextView)layoutMenu.findViewById(R.id.msg_delete);
		// Resend is offered only for types 2 and 4 in status 4, and copy is hidden for image and
		// call types 3, 4 and 5; delete is always shown.
		if (messageModel.getMsgType() == 2) {
			if (messageModel.getMsgStatus() == 4) {
				resendParent.setVisibility(View.VISIBLE);
			} else {
				resendParent.setVisibility(View.GONE);
			}
		} else if (messageModel.getMsgType() == 1) {
			resendParent.setVisibility(View.GONE);
		} else if (messageModel.getMsgType() == 3) {
			copyParent.setVisibility(View.GONE);
			resendParent.setVisibility(View.GONE);
		} else if (messageModel.getMsgType() == 4) {
			copyParent.setVisibility(View.GONE);
			if (messageModel.getMsgStatus() == 4) {
				resendParent.setVisibility(View.VISIBLE);
			} else {
				resendParent.setVisibility(View.GONE);
			}
		} else if (messageModel.getMsgType() == 5) {
			copyParent.setVisibility(View.GONE);
			resendParent.setVisibility(View.GONE);
		}
		// Copy and delete share one listener class that branches on the clicked view's id.
		msg_resend.setOnClickListener(new SendFailOnClickListener(messageModel));
		msg_copy.setOnClickListener(new PopWinOnClickListener(mActivity, messageModel));
		msg_delete.setOnClickListener(new PopWinOnClickListener(mActivity, messageModel));
		
		// The popup stays in mPopupWindow so the click listeners can dismiss it and set it to
		// null.
		mPopupWindow = new PopupWindow(layoutMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		// The popup width is the number of visible menu items times one item width; a right-hand
		// sent text, with copy and delete showing, is two items wide.
		int visibileCount = 0;
		if (resendParent.getVisibility() == View.VISIBLE) { 
			visibileCount++;
		}
		if (copyParent.getVisibility() == View.VISIBLE) {
			visibileCount++;
		}
		if (deleteParent.getVisibility() == View.VISIBLE) {
			visibileCount++;
		}
		int winWidth = visibileCount * mActivity.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_width);
		int winHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_height);
		showAsPullUp(view, mPopupWindow, winWidth, winHeight, 0, 0);
	}

	/**
	 * Centres the popup horizontally over the anchor view and places its bottom edge at the
	 * anchor's top, then pulls it back inside the screen padding. For example, on a 1080 pixel
	 * screen with 30 padding, a 400 wide popup over a 200 wide anchor at x 800 gets x 700, which
	 * ends 20 past the right edge, so it moves to 1080 - 30 - 400 = 650.
	 */
	public void showAsPullUp(View v, PopupWindow popupWindow,
			int popWidth, int popHeight, int xoff, int yoff) {

		int[] location = new int[2];
		int[] anchorCenter = new int[2];
		v.getLocationOnScreen(location);
		anchorCenter[0] = location[0] + (v.getWidth() - popWidth)/2;
		anchorCenter[1] = location[1];
		int screenWidth = com.welvonor.publicutils.uitls.AppUtils.getScreenWidth(mActivity);
		int minPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.screen_content_padding);
		if (screenWidth - (anchorCenter[0] + popWidth) <=
				mActivity.getResources().getDimensionPixelSize(R.dimen.screen_content_padding)) {
			anchorCenter[0] = screenWidth - minPadding - popWidth;
		}
		// The left clamp runs last, so when the popup is wider than the space between the paddings
		// its left edge wins.
		if (anchorCenter[0] <= minPadding) {
			anchorCenter[0] = minPadding;
		}
		popupWindow.showAtLocation(v, Gravity.TOP|Gravity.LEFT, anchorCenter[0] + xoff ,
				anchorCenter[1] - popHeight + yoff);
	}

	/**
	 * Shows the time for the first row, or when this message is more than 60 whole seconds after
	 * the previous one. For example, 90 seconds apart shows it, while 60999 milliseconds gives 60
	 * after the integer division and hides it.
	 */
	private void showMsgTimeOrNot(int position, ViewHolderBase viewHolderBase) {
		long curItemTime = getItem(position).getCreateTime();
		
		if(position == 0){
			String showTime = TimeUtils.formartDateTime(curItemTime);
			viewHolderBase.dateIv.setText(showTime);
			viewHolderBase.dateIv.setVisibility(View.VISIBLE);
		}else if(position>0){
			long formerItemTime = getItem(position-1).getCreateTime();	
			if((curItemTime-formerItemTime)/1000>60){
				String showTime = TimeUtils.formartDateTime(curItemTime);
				viewHolderBase.dateIv.setText(showTime);	
				viewHolderBase.dateIv.setVisibility(View.VISIBLE);
			}else{
				viewHolderBase.dateIv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getMsgType();
	}

	@Override
	public int getViewTypeCount() {
		// Six covers type values 0 through 5, which includes every type getView handles.
		return 6;
	}
	
	@Override
	public int getCount() {
		return mDateList.size();
	}

	@Override
	public MessageModel getItem(int position) {
		return mDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Set from outside; while false, tapping a left-hand avatar does nothing.
	 */
	public boolean isAdatarClickable = false;
	
	private View.OnClickListener teacherAvatarOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isAdatarClickable == true){
				TeacherItem teacherItem = new TeacherItem();
				// The detail screen is filled from the activity's current peer, not from the
				// tapped message.
				teacherItem.setTeacherId(mActivity.getPeerUid());
				teacherItem.setAvatarUrl(mActivity.getToAvatar());
				teacherItem.setNickName(mActivity.getToNickName());
				Intent intent = new Intent(mActivity, TeacherDetailInfoActivity.class);
				intent.putExtra("teacherInfo", teacherItem);
				mActivity.startActivity(intent);
			}
		}
	};
	
private View.OnClickListener mCallLayoutOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Starts a call only when the application reports no call in progress.
			if(IShowDubbingApplication.getInstance().isTalking()==false){
				mActivity.callTeacher();
			}
		}
	};
	
	/**文字在popup 窗口显示的点击事件**/
	class PopWinOnClickListener implements View.OnClickListener {
		private MessageModel messageModel;
		private Context context;

		PopWinOnClickListener(Context context, MessageModel messageModel) {
			this.context = context;
			this.messageModel = messageModel;
		}

		@Override
		public void onClick(View v) {
			// Both menu actions close the popup first so it never outlives the message it was
			// opened for.
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
			switch (v.getId()) {
			case R.id.msg_copy: {
				// Copy only puts text on the clipboard for text message types 1 and 2.
				if (messageModel.getMsgType() == 1
						|| messageModel.getMsgType() == 2){
					copy(context, messageModel.getMsgText());
				}
				break;
			}
			case R.id.msg_delete: {
				// Deletion needs the stored database record; if none is found for this id the row
				// stays in the list.
				MessageDb md = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(messageModel.getMsgId());
				if (md != null) {
					ChatControl.getInstance().deleteMsg(md);
					mDateList.remove(messageModel);
					notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
			}
		}

		private void copy(Context context, String content) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("simple text", content));
		}
	}
	
	/**
	 * Opens the picture viewer on every picture in the conversation, not only the tapped one.
	 */
	class ImageOnClickListener implements View.OnClickListener {
		String msgId;

		public ImageOnClickListener(String id) {
			msgId = id;
		}

		@Override
		public void onClick(View v) {
			int picIndex = -1;
			ArrayList<String> picList = new ArrayList<String> ();
			// Walks the whole list in order, adding each message that has a local path or else a
			// thumbnail URL, and records the tapped message's index within that picture list. For
			// example, with rows text, image A, text, image B, tapping B gives the list A, B and
			// index 1.
			for (int i = 0; i < mDateList.size(); i++) {
				MessageModel mm = mDateList.get(i);
				String picPath = mm.getPicPath();
				String picUrl = mm.getThumbPicUrl();
				if (picPath != null) {
					picList.add(picPath);
				} else if (picUrl != null) {
					picList.add(picUrl);
				}
				if (msgId.equals(mm.getMsgId())) {
					picIndex = picList.size() - 1;
				}
				
			}
			if (picList.size() > 0 && picIndex >= 0) {
				mActivity.startActivity(PictureViewActivity.createIntent(mActivity,
						1, picIndex, picList));
			}
		}
	}

	/**重新发送失败消息的点击事件**/
	class SendFailOnClickListener implements View.OnClickListener {
		
		MessageModel mm; 
		
		public SendFailOnClickListener(MessageModel m) {
			mm = m;
		}
		
		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;	
			}
			// The message gets a new creation time and status 2, then moves to the end of the list
			// so it shows as the newest row with its progress indicator.
			long newCreateTime = System.currentTimeMillis(); 
			mm.setCreateTime(newCreateTime);
			mm.setMsgState(2);
			mDateList.remove(mm);
			mDateList.add(mm);
			notifyDataSetChanged();
			MessageDb md = null;
			
			int msgType = mm.getMsgType();
			// Only the right-hand text and image types are sent again, text through sendTextMsg
			// and images through sendFile, each with the stored record carrying the new time.
			if (msgType == 2) {
				md = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(mm.getMsgId());
				md.setCreateTime(newCreateTime);
				ChatControl.getInstance().sendTextMsg(md);
			} else if (msgType == 4) {
				md = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(mm.getMsgId());
				md.setCreateTime(newCreateTime);
				ChatControl.getInstance().sendFile(md);
			}
		}
	}
	
	/**
	 * Holds the date label and avatar that every row layout has, so showMsgTimeOrNot can take any
	 * holder.
	 */
	public class ViewHolderBase {
		public TextView  dateIv;
		public ImageView avatarIv;
	}
	
	public class ViewHolderText extends ViewHolderBase {		
		public TextView    textTv;
		public ProgressBar progressBar;
		public ImageView stateIv;
	}
	
	public class ViewHolderImage extends ViewHolderBase {
		public ImageView picIv;
		public View progressView;
		public TextView progressTv;
		public ImageView stateIv;
	}

	public class ViewHolderCall extends ViewHolderBase {
		public TextView    textTv;
	}
}
