/*
 * Shows a pull-to-refresh list of praise messages of type "supports", loaded page by page from the
 * network, and lets the user open, delete or clear them. The list helper asks messageIHelper for
 * pages, and MessageListAdapter draws each message with avatar, name, content, time and an unread
 * marker. A long press stores the row position and shows a confirm dialog whose callback removes
 * the item locally and starts a delete task. The action bar's right button opens a second dialog
 * that empties the list and sets isClear, which stops further loading.
 */
package com.prilavex.peiyin.space.message.good;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.prilavex.peiyin.space.message.comment.DeleteMessageTask;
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

public class GoodMessageActivity extends BaseActivity2 implements
		DeleteMessageTask.IResultSuccess, ActionBarViewHelper.OnActionBarButtonClick {
	protected static final String TAG = "GoodMessageActivity";
	private PullToRefreshListViewLayoutHelper2<MessageV2>  messageHelper;
	private MessageListAdapter messageListAdapter;
	private SimpleAlertDialog clearDialog;
	/**
	 * Set once the user confirms clearing; from then on loadData returns null, so later refreshes
	 * bring nothing back.
	 */
	private boolean isClear = false;
	private SimpleAlertDialog deleteDialog;
	private ActionBarViewHelper actionBarViewHelper;
	/**
	 * Message category sent both to the list query and to the delete tasks.
	 */
	private String type = "supports";
	/**
	 * Raw list-view position of the last long-pressed row, header included; the delete callback
	 * subtracts one.
	 */
	private int deletePos;
	/**
	 * Supplies pages to the list helper; page_id becomes an item offset, so page 2 at 20 per page
	 * requests 20 items starting at 40.
	 */
	private PullToRefreshListViewLayoutHelper2.IHepler<MessageV2> messageIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<MessageV2>() {

		@Override
		public List<MessageV2> loadData(int page_id, int lastSeq, int countPerPage) throws Exception {
			// after the list was cleared nothing is loaded any more
			List<MessageV2> datas = isClear?null:NetInterface.getInstance().getMessageListV32(type, page_id * countPerPage,
					countPerPage);
			return datas;
		}

		@Override
		public int getSourceId(MessageV2 t) {
			return 0;
		}
	};
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context,GoodMessageActivity.class);
		return intent;
	}
	@Override
	protected void setContentView() {
		super.setContentView(R.layout.activity_good_message_list);
	}
	/**
	 * Redraws rows when the screen comes back, so a message marked read by a tap loses its unread
	 * marker after returning from the detail screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		messageListAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void setView() {
		// Back icon on the left and clear text on the right; this activity gets both button
		// callbacks.
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), GoodMessageActivity.this, 
				getString(R.string.text_praise), R.drawable.ic_back, 0, null,
				getString(R.string.btn_text_clear));
		actionBarViewHelper.show();
		messageListAdapter = new MessageListAdapter();
		// The helper wraps the adapter and the loader; its view is added to the fl_wrap frame,
		// filling it.
		messageHelper = new PullToRefreshListViewLayoutHelper2<MessageV2>(context, messageListAdapter, messageIHelper);
		messageHelper.setNoMessageAndIcoDrawableResid(getResources().getString(R.string.text_no_news),0);
		messageHelper.getListView().setDividerHeight(AppUtils.getPx(1));
		messageHelper.getListView().setDivider(
				getResources().getDrawable(R.drawable.img_buttom_line));
		((FrameLayout) findViewById(R.id.fl_wrap)).addView(messageHelper.getView(),new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));	
		messageHelper.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list view's first row is the pull-to-refresh header
				int pos = position - 1;
				if (pos >= 0)
				{
					MessageV2 msg = (MessageV2) messageListAdapter.getItem(pos);
					if (msg != null) {
						GoodMessageActivity.this.startActivity(HotRankInfoActivity.createIntent(context, msg.tyid));
						// The message is marked read only in memory; its row updates when onStart
						// redraws the list.
						msg.status = 1;
						CLog.d(TAG, "msg_type:" + msg.msg_type);
					}
				}
			}
		});
		messageHelper.setItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The raw position is stored here; the dialog's confirm callback turns it into an
				// index into the adapter's data.
				// the list view's first row is the pull-to-refresh header
				if (position - 1 < 0) {
					return false;
				}
				deletePos = position;
				deleteDialog.show();
				return true;
			}
		});
		// Both dialogs are built at the end of setView; the listeners above only use them after
		// the user acts, so they exist by then.
		clearDialog = new SimpleAlertDialog(this, clearButtonClick, getString(R.string.title_dlg_tip_clear));
		deleteDialog = new SimpleAlertDialog(this, deleteButtonClick, getString(R.string.title_dlg__tip_delete));
	}

	@Override
	protected void getData() {
		messageHelper.loadingFirstTime();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		{
			// Back sets RESULT_OK and finishes before the key is passed on to the base class.
			setResult(Activity.RESULT_OK);
			finish();
		}
			
			break;

		default:
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles avatar clicks; the adapter tags each avatar with its message, and a positive
	 * from_uid opens that user's space.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		MessageV2 msg = (MessageV2) v.getTag(R.id.tag_click);
		if(msg.from_uid>0)
		SpaceActivity.start(context, msg.from_uid,
				msg.nickname);
	}
	

	/**
	 * Holds a row's views in the convert view's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder{
		ImageView civAvatar;
		 TextView tvNickName;
		 EmojiTextView tvContent;
		 TextView tvTime;
		 View unreadTv;
	}
	/**
	 * Nothing to do on success, because the list was already changed locally when the dialog was
	 * confirmed.
	 */
	@Override
	public void onResultSuccess(Result t) {
	}
	private OnButtonClick clearButtonClick = new OnButtonClick() {
		
		@Override
		public void onPosBtnClick() {
			
			// The local list is emptied at once without waiting for the task, and isClear keeps
			// later loads empty.
			new DeleteMessageTask(GoodMessageActivity.this, type, 1, 0, GoodMessageActivity.this).execute();
			messageListAdapter.getDatas().clear();
			messageListAdapter.notifyDataSetChanged();
			isClear =true;
		}
		
		@Override
		public void onNegBtnClick() {
		}
	};
	
	private OnButtonClick deleteButtonClick = new OnButtonClick() {
		
		@Override
		public void onPosBtnClick() {
			// Subtracting one skips the header row; long-pressing the first message gives position
			// 1 and index 0.
			MessageV2 msg = (MessageV2) messageListAdapter.getDatas().get(deletePos - 1);
			if (msg != null) {
				new DeleteMessageTask(GoodMessageActivity.this, type, 0, msg.id, GoodMessageActivity.this).execute();
			}
			// The row is removed locally whether or not the delete task succeeds.
			messageListAdapter.getDatas().remove(deletePos - 1);
			messageListAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onNegBtnClick() {
			
		}
	};

	@Override
	public void onLeftButtonClick() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// The clear dialog appears only when the list has at least one message.
		if (messageListAdapter.getCount() > 0) {
			clearDialog.show();
		}
	}
	private class MessageListAdapter extends BaseListAdapter<MessageV2>{
		/**
		 * Shared across getView calls and reassigned on each one, either to a new holder or to the
		 * one stored in the recycled view.
		 */
		private ViewHolder viewHolder;
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item,null);
				viewHolder = new ViewHolder();
				viewHolder.civAvatar = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.tvContent = (EmojiTextView) convertView.findViewById(R.id.content);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
				viewHolder.unreadTv =  convertView.findViewById(R.id.unread_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MessageV2 msg = (MessageV2) getItem(position);
			ImageLoadHelper.getImageLoader().loadCircleImage(context,viewHolder.civAvatar, msg.avatar);
			viewHolder.tvContent.setText(msg.content);
				viewHolder.tvNickName.setText(msg.nickname);
			// A time that cannot be formatted leaves the time text blank rather than breaking the
			// row.
			try {
				String timeStr = DateFormatUtil.getTime(context, msg.create_time);
				viewHolder.tvTime.setText(timeStr);
			} catch (Exception e) {
				viewHolder.tvTime.setText("");
			}
			// Status 1 hides the marker and 0 shows it; any other value leaves the recycled row's
			// previous visibility.
			if (msg.status == 1) {
				viewHolder.unreadTv.setVisibility(View.INVISIBLE);
			} else if(msg.status == 0) {
				viewHolder.unreadTv.setVisibility(View.VISIBLE);
			}
			// Reset on every bind, because recycled rows would otherwise keep an older message for
			// onClick.
			viewHolder.civAvatar.setTag(R.id.tag_click, msg);
			viewHolder.civAvatar.setOnClickListener(GoodMessageActivity.this);
			return convertView;
		}
		
		
	}
}
