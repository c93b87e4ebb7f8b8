/*
 * Shows the user's comment messages in a pull-to-refresh list that is loaded page by page from the
 * network under the "comments" type. Tapping a row opens the related item by its tyid and marks
 * the message read locally. Long-pressing a row asks for confirmation and deletes that one
 * message, and the action bar's right button asks to clear them all. Both deletions start
 * DeleteMessageTask and update the local list at once, without waiting for its result. List
 * positions include one header row, so every position from the helper is reduced by one before it
 * indexes the adapter data.
 */
package com.prilavex.peiyin.space.message.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.emoji.EmojiTextView;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.space.message.data.MessageV2;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.List;

public class CommentMessageActivity extends BaseActivity2 implements DeleteMessageTask.IResultSuccess, ActionBarViewHelper.OnActionBarButtonClick{
	protected static final String TAG = "CommentMessageActivity";
	protected static final int COMMENT_REQUEST_CODE = 0;
	private ActionBarViewHelper actionBarViewHelper;
	private MessageListAdapter messageListAdapter;
	private PullToRefreshListViewLayoutHelper2<MessageV2> messageHelper;
	/**
	 * Set to true once the user confirms clearing; from then on loadData returns null instead of
	 * querying, so a later refresh cannot refill the emptied list from the server.
	 */
	private boolean isClear = false;
	/**
	 * The same category string goes to the list query and to every DeleteMessageTask, so loading
	 * and deleting always address the same message set.
	 */
	private String type = "comments";
	/**
	 * 长按选中的列表位置（含头部偏移），用于删除
	 */
	private int deletePos;
	private SimpleAlertDialog clearDialog;
	private SimpleAlertDialog deleteDialog;
	private PullToRefreshListViewLayoutHelper2.IHepler<MessageV2> messageIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<MessageV2>() {

		@Override
		public List<MessageV2> loadData(int page, int position,int count1) throws Exception {
			if (isClear) {
				return null;
			} else {
				return NetInterface.getInstance().getMessageListV32(type, page * count1, count1);
			}
		}

		@Override
		public int getSourceId(MessageV2 t) {
			return 0;
		}
	};
	/**
	 * Builds a plain explicit intent with no extras; the screen needs no arguments because the
	 * type is fixed.
	 */
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, CommentMessageActivity.class);
		return intent;
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.activity_comment_message_list);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		this.messageListAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void setView() {
		// Passing this as the listener routes the back icon to onLeftButtonClick and the clear
		// text button to onRightButtonClick.
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.title_comment_message), R.drawable.ic_back, 0, null, getString(R.string.btn_text_clear));
		actionBarViewHelper.show();
		messageListAdapter = new MessageListAdapter();
		messageHelper = new PullToRefreshListViewLayoutHelper2<MessageV2>(context, messageListAdapter, messageIHelper);
		messageHelper.setNoMessageAndIcoDrawableResid(getResources().getString(R.string.text_no_news), 0);
		messageHelper.getListView().setDividerHeight(AppUtils.getPx(1));
		messageHelper.getListView().setDivider(getResources().getDrawable(R.drawable.img_buttom_line));
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fl_wrap);
		frameLayout.addView(messageHelper.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		messageHelper.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the header row, so it becomes -1 and is ignored; position 1 maps
				// to adapter item 0.
				position = position - 1;
				if (position >= 0) {
					MessageV2 msg = (MessageV2) messageListAdapter.getItem(position);
					if (msg != null) {
						startActivity(HotRankInfoActivity.createIntent(context, msg.tyid));
						// Status changes only in memory, and the row does not redraw until the
						// adapter is next notified, for example in onStart.
						msg.status = 1;
						CLog.d(TAG, "msg_type:" + msg.msg_type);
					}
				}
			}
		});
		messageHelper.setItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Returning false for the header lets the long press fall through unconsumed
				// instead of opening the delete dialog.
				if (position < 1) {
					return false;
				}
				// Kept with the header offset; deleteButtonClick subtracts one when it reads and
				// removes the item.
				deletePos = position;
				deleteDialog.show();
				return true;
			}
		});
			
		// The dialogs are built at the end of setView, but they are only shown from user clicks,
		// which come after setView returns.
		clearDialog = new SimpleAlertDialog(this, clearButtonClick, getString(R.string.title_dlg_tip_clear));
		deleteDialog = new SimpleAlertDialog(this, deleteButtonClick, getString(R.string.title_dlg__tip_delete));
	}
	private OnButtonClick clearButtonClick = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {
			// isclear 1 with id 0 is sent for the whole type, and the local rows are emptied right
			// away rather than after the task reports back.
			new DeleteMessageTask(CommentMessageActivity.this, type, 1, 0, CommentMessageActivity.this).execute();
			messageListAdapter.getDatas().clear();
			messageListAdapter.notifyDataSetChanged();
			isClear = true;
		}

		@Override
		public void onNegBtnClick() {
			
		}
	};
	private  OnButtonClick deleteButtonClick = new OnButtonClick() {
		
		@Override
		public void onPosBtnClick() {
			// deletePos 3 from the long press maps to adapter index 2.
			MessageV2 msg = messageListAdapter.getDatas().get(deletePos - 1);
			if (msg != null) {
				// isclear 0 with the message's id asks for only that one message to be removed.
				new DeleteMessageTask(CommentMessageActivity.this, type, 0, msg.id, CommentMessageActivity.this).execute();
			}
			// The row is removed locally whatever the server later answers.
			messageListAdapter.getDatas().remove(deletePos - 1);
			messageListAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onNegBtnClick() {
			
		}
	};
	@Override
	protected void getData() {
		messageHelper.loadingFirstTime();
	}

	/**
	 * Reuses row views through a ViewHolder stored as the view's tag, so findViewById runs only
	 * when a new row is inflated.
	 */
	private class MessageListAdapter extends BaseListAdapter<MessageV2> {
		private ViewHolder viewHolder;
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.civAvatar = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.tvContent = (EmojiTextView) convertView.findViewById(R.id.content);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
				viewHolder.unreadTv = convertView.findViewById(R.id.unread_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MessageV2 msg = (MessageV2) getItem(position);
			ImageLoadHelper.getImageLoader().loadCircleImage(context, viewHolder.civAvatar, msg.avatar);
			viewHolder.tvContent.setText(msg.content);
			viewHolder.tvNickName.setText(msg.nickname);
			try {
				// If time formatting throws, the row shows an empty time instead of failing to
				// draw.
				String timeStr = DateFormatUtil.getTime(context, msg.create_time);
				viewHolder.tvTime.setText(timeStr);
			} catch (Exception e) {
				viewHolder.tvTime.setText("");
			}
			// A status other than 0 or 1 leaves the marker as the recycled view last had it.
			if(msg.status == 1){
				viewHolder.unreadTv.setVisibility(View.INVISIBLE);
			}
			else if(msg.status == 0){
				viewHolder.unreadTv.setVisibility(View.VISIBLE);
			}
			// The message is stored on the avatar so onClick can tell whose avatar was tapped.
			viewHolder.civAvatar.setTag(R.id.tag_click, msg);
			viewHolder.civAvatar.setOnClickListener(CommentMessageActivity.this);
			return convertView;
		}

		private class ViewHolder {
			ImageView civAvatar;
			TextView  tvNickName;
			EmojiTextView tvContent;
			TextView tvTime;
			View unreadTv;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// -1 is the value of Activity.RESULT_OK, the same result the back icon sets.
			setResult(-1);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		v.getId();
		MessageV2 message = (MessageV2) v.getTag(R.id.tag_click);
		// Only a positive sender id opens that user's space; 0 or less does nothing.
		if (message.from_uid > 0) {
			SpaceActivity.start(context, message.from_uid, message.nickname);
		}
	}

	@Override
	public void onResultSuccess(Result t) {
	}

	@Override
	public void onLeftButtonClick() {
		setResult(-1);
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// The clear dialog is offered only when the list has at least one row.
		if (messageListAdapter.getCount() > 0) {
			clearDialog.show();
		}
		
	}
}
