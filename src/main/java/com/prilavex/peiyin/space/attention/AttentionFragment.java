/*
 * Shows a paged, searchable list of the users a given user follows and lets the owner pin or unpin
 * entries. onCreateView builds the list through PullToRefreshListViewLayoutHelper2, whose
 * attentionIHelper fetches each page from NetInterface with the current search text, and
 * onViewCreated triggers the first load. When the list belongs to the logged-in user, a search
 * header and long-press handling are added. A long press opens optionDialog, and choosing its
 * first option runs a pin or unpin network task while updating the adapter at once. A tap opens
 * the tapped user's space.
 */
package com.prilavex.peiyin.space.attention;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.model.AttentionUser;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.AttentionUserEntity;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.space.SpaceScrollCheck;
import com.prilavex.peiyin.task.SimpleResultTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;
import com.prilavex.peiyin.view.SimpleOptionDialog;

import java.util.List;

public class AttentionFragment extends BaseFragment implements
		SpaceScrollCheck, View.OnClickListener {

	private PullToRefreshListViewLayoutHelper2<AttentionUser> attentionHelper;
	private Activity context;
	private AttentionListAdapter attentionListAdapter;
	private int uid;
	public final static String TAG = "AttentionFragment";

	/**
	 * uid is set on the instance directly and read later by the adapter, the owner check and
	 * loadData.
	 */
	public static AttentionFragment newInstance(int uid) {
		AttentionFragment attentionFragment = new AttentionFragment();
		attentionFragment.uid = uid;
		return attentionFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The dialog is created in onCreate, so it exists before any long press can show it.
		optionDialog = new SimpleOptionDialog(context, onOptionChoiceListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.search_contain_layout, null);
		LinearLayout contain = (LinearLayout) rootView
				.findViewById(R.id.contaner);
		attentionListAdapter = new AttentionListAdapter(context, uid, true);
		attentionHelper = new PullToRefreshListViewLayoutHelper2<AttentionUser>(context,
				attentionListAdapter, attentionIHelper);
		attentionHelper.getListView().setDivider(null);
		attentionHelper
				.setNoMessageAndIcoDrawableResid(getResources().getString(R.string.text_attention_nobody), 0);
		attentionHelper.setItemClickListener(itemClickListener);
		
		View vSearch = LayoutInflater.from(context).inflate(R.layout.search_include, null);
		// Compares with the logged-in user's uid: only the user's own list gets the search header
		// and long-press pinning.
		if(uid == IShowDubbingApplication.getInstance().getUser_2().uid) {
			attentionHelper.getListView().addHeaderView(vSearch);
			attentionHelper.setItemLongClickListener(onItemLongClickListener);
		}
		// The search view is inflated and wired even when no header is added, so loadData has a
		// search field to read in both cases.
		etSearch = (EditText) vSearch.findViewById(R.id.search_edt);
		etSearch.setHint(R.string.hint_search_attentions);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				AppUtils.hideInput(context, etSearch);
				attentionHelper.reSearch();
				return false;
			}
		});
		ivSearch = (ImageView) vSearch.findViewById(R.id.search_btn);
		ivSearch.setOnClickListener(this);
		
		contain.addView(attentionHelper.getView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		attentionHelper.getListView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideInput( context,etSearch);
				return false;
			}
		});
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		attentionHelper.loadingFirstTime();
	}

	@Override
	public boolean checkIfToTheTop() {
		return attentionHelper.getListView().getFirstVisiblePosition() <= 0;
	}

	private PullToRefreshListViewLayoutHelper2.IHepler<AttentionUser> attentionIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<AttentionUser>() {

		// Page numbers become an offset: page 2 with count 20 asks for 20 users starting at offset
		// 40. A null entity or null lists yields null rather than an empty list.
		@Override
		public List<AttentionUser> loadData(int page, int lastId, int count)
				throws Exception {
			List<AttentionUser> list = null;
			AttentionUserEntity attentionUserEntity = NetInterface.getInstance()
					.getAttention(uid, page * count, count,
							etSearch.getText().toString());
			if (attentionUserEntity == null) {
				CLog.d(TAG, "loadData attentionUserEntity == null");
			} else {
				if (attentionUserEntity.lists == null) {
					CLog.d(TAG, "loadData attentionUserEntity.lists == null");
				} else {
					list = attentionUserEntity.lists;
				}
			}
			return list;
		}

		// Every item gets 0 as its source id.
		@Override
		public int getSourceId(AttentionUser t) {
			return 0;
		}
	};
	private EditText etSearch;
	private ImageView ivSearch;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			AppUtils.hideInput(context, etSearch);
			attentionHelper.reSearch();
			break;

		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions include the header. With the search header present, position 1 maps
			// to adapter index 0, and a tap on the header itself gives -1 and is ignored.
			int pos = position- attentionHelper.getListView().getHeaderViewsCount(); 
			if (pos < 0 || pos >= attentionListAdapter.getCount())
				return;
			AttentionUser attentionUser = attentionListAdapter.getDatas().get(pos);
			SpaceActivity.start(context, attentionUser.uid,attentionUser.nickname);
		}
	};
	
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			int pos = position- attentionHelper.getListView().getHeaderViewsCount(); 
			if (pos < 0 || pos >= attentionListAdapter.getCount())
				return true;
			AttentionUser attentionuser = attentionListAdapter.getDatas().get(pos);
			// An entry with sort 0 gets the pin option text and any other value gets the cancel
			// text; onOptionChoice repeats the same test to pick the task.
			if(attentionuser.sort == 0) {
				optionDialog.show(attentionuser.nickname, R.string.text_dlg_top_attention,0, attentionuser);
			} else if(attentionuser.sort != 0) {
				optionDialog.show(attentionuser.nickname, R.string.text_dlg_top_dub_cancel,0, attentionuser);
			}
			return true;
		}
	};
	
	private SimpleOptionDialog optionDialog;
	private SimpleOptionDialog.OnOptionChoiceListener onOptionChoiceListener = new SimpleOptionDialog.OnOptionChoiceListener() {

		@Override
		public void onOptionChoice(int position, Object object) {
			AttentionUser attentionuser = (AttentionUser) object;
			if(attentionuser == null)
				return;
			switch (position) {
			case 0:
				// A new request is refused with a toast while topTask or cancelTopTask is still running.
				if(!TaskUtils.checkIfFinished(topTask) || !TaskUtils.checkIfFinished(cancelTopTask)) {
					ToastUtils.show(getActivity(), R.string.toast_wait_othertask);
					return;
				}
				if(attentionuser.sort == 0) {
					topTask = new TopMyAttention(getActivity(), "" + attentionuser.uid).execute();
					// The adapter is updated immediately, without waiting for the task's result.
					attentionListAdapter.top(attentionuser);
				} else {
					cancelTopTask = new CancelTopMyAttention(getActivity(), "" + attentionuser.uid).execute();
					attentionListAdapter.cancelTop(attentionuser);
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Handles of the last started pin and unpin tasks, checked before another one is started.
	 */
	AsyncTask<?,?,?> topTask ,cancelTopTask;
	/**
	 * Sends the pin request for one followed user with type "attention"; nothing more is done on
	 * success.
	 */
	private class TopMyAttention extends SimpleResultTask {

		private String id;
		protected TopMyAttention(Context context, String id) {
			super(context);
			this.id = id;
		}
		
		@Override
		protected Result getData() throws Exception {
			return NetInterface.getInstance().topMyMember(id, "attention");
		}

		@Override
		protected void onResultSuccess() {
		}
	}
	
	/**
	 * Same as TopMyAttention, but sends the unpin request.
	 */
	private class CancelTopMyAttention extends SimpleResultTask {
		private String id;
		protected CancelTopMyAttention(Context context, String id) {
			super(context);
			this.id = id;
		}

		@Override
		protected Result getData() throws Exception {
			return NetInterface.getInstance().cancelTopMyMember(id, "attention");
		}

		@Override
		protected void onResultSuccess() {
		}
	}
}
