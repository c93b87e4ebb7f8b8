/*
 * Renders the blocked-user list, one row per BlackInfo with its nickname and a button to unblock
 * that user. The button opens a confirmation dialog. Its positive action runs only when
 * NetworkUtils reports a connection, and it does three things: it starts CancelBlackTask with the
 * row's black_uid, removes the row at the captured position and refreshes the list. The row leaves
 * the screen without waiting for the server's answer.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvonor.publicutils.NetworkUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.BlackInfo;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class BlackNameAdapter extends BaseListAdapter<BlackInfo>{
	private Context context;
	private SimpleAlertDialog blackAlertDialog;
	public BlackNameAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Rows are recycled. A view is inflated and given a ViewHolder tag only when convertView is
	 * null; otherwise the holder is read back from the tag. The click listener is set again on
	 * every bind, so a recycled button acts on the item it currently shows.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BlackInfo info = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.blackname_item, null);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvNickName.setText(info.nickname);
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final int buid = info.black_uid;
				blackAlertDialog = new SimpleAlertDialog(context, new OnButtonClick() {
					
					@Override
					public void onPosBtnClick() {
						if (NetworkUtils.isNetWorkConnected(context,true)) {
							new CancelBlackTask(context, buid).execute();
							// The row is removed as soon as the request starts, so a request that
							// later fails still leaves the row off the screen.
							remove(position);
							notifyDataSetChanged();
						}
					}
					
					@Override
					public void onNegBtnClick() {
						
					}
				}, context.getResources().getString(R.string.text_dlg_cancel_black_name_list));
				blackAlertDialog.show();
			}
		});
		return convertView;
	}
	public void findViews(View convertView,ViewHolder viewHolder){
		viewHolder.tvNickName = (TextView)convertView.findViewById(R.id.tvNickName);
		viewHolder.btn = (Button)convertView.findViewById(R.id.btn_move);
	}
	public static class ViewHolder{
		private TextView tvNickName;
		private Button btn;
	}
	/**
	 * Carries only the id of the user to unblock. getData calls the unblock request, and this
	 * class does not inspect the returned Result.
	 */
	public class CancelBlackTask extends ProgressTask<Result> {
		private int black_uid;
		protected CancelBlackTask(Context context,int black_uid) {
			super(context);
			this.black_uid = black_uid;
		}

		@Override
		protected Result getData() throws Exception {
			return NetInterface.getInstance().cancelBlackNameActivity(black_uid);
		}
	}
}
