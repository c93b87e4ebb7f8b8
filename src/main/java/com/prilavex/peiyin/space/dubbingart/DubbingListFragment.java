/*
 * Shows a user's dubbing works in a pull-to-refresh list, pages them from the server using the
 * search box text as a filter, and lets the list's owner edit, delete, pin or unpin works.
 * onCreate reads the arguments and registers for the upload-success broadcast, onCreateView builds
 * the list once and then reuses it, and onViewCreated starts the first load. Deletion splits the
 * selected works: those with id 0 are removed from the local database and the adapter at once, and
 * the rest are joined into a comma-separated id string and sent to the server by DelMyArt, which
 * updates the counts only after success. deleteLists, delArtOnServer and the task fields are
 * shared between the dialog callbacks and the tasks.
 */
package com.prilavex.peiyin.space.dubbingart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.space.SpaceScrollCheck;
import com.prilavex.peiyin.task.SimpleResultTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.SimpleOptionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scroll check, the checked-count callback, the edit toggle from
 * DubbingListActivity and the broadcast callback, so the hosting activity and the adapter can
 * drive this list.
 */
public class DubbingListFragment extends BaseFragment implements View.OnClickListener,
		SpaceScrollCheck, ICheckedListChange, DubbingListActivity.IEditOptions,BroadCastReceiverUtil.OnReceiveBroadcast {
	
	private Button delete;
	private View rootView;
	private int uid;
	private PullToRefreshListViewLayoutHelper2<DubbingArt> dubListHelper;
	private DubbingListAdapter dubListAdapter;
	private EditText etSearch;
	private ImageView ivSearch;
	/**
	 * Holds the last delete task. A new server delete is refused with a toast while
	 * TaskUtils.checkIfFinished reports it unfinished, so only one delete request runs at a time.
	 */
	private AsyncTask<?, ?, ?> delectTask;
	/**
	 * Holds the works checked when the delete button was pressed. The confirm dialog reads it
	 * later, so it must be refilled before the dialog is shown.
	 */
	private ArrayList<DubbingArt> deleteLists = new ArrayList<DubbingArt>();
	/**
	 * When this equals GroupChatFragment, the adapter is told to hide checkboxes, long press does
	 * nothing, and the edit label shows the confirm text.
	 */
	private String fromTag;
	private Activity context;
	private SimpleAlertDialog delectMyDubbingDialog;
	private DubbingArtCountChangeInterface mDubbingArtCountChangeInterface;

	/**
	 * 区分是个人配音作品列表还是组队(包含历史组队作品)列表
	 */
	public static final int TAG_PERSONAL = 0;
	public static final int TAG_TEAM = 1;
	/**
	 * Chooses which screen an item click opens.
	 */
	private int tagId = TAG_PERSONAL;
	/**
	 * Set only by the longer newInstance and null otherwise. Edit changes touch this label and the
	 * delete button only when it is set.
	 */
	private TextView topRightTv;
	private SimpleOptionDialog optionDialog;
	/**
	 * Counts the works in the pending delete that exist on the server. DelMyArt copies it when it
	 * is constructed, so it must be set before each new DelMyArt.
	 */
	private int delArtOnServer;
	private AsyncTask<?, ?, ?> cancelTopTask;
	private AsyncTask<?, ?, ?> topTask;
	private BroadcastReceiver broadcastReceiver;

	/**
	 * @param uid
	 *            用户id
	 */
	public static DubbingListFragment newInstance(int uid) {
		// uid goes into the arguments as well as the field, so onCreate can restore it after the
		// fragment is recreated.
		DubbingListFragment dubbingListFragment = new DubbingListFragment();
		dubbingListFragment.uid = uid;
		Bundle args = new Bundle();
		args.putInt("uid", uid);
		dubbingListFragment.setArguments(args);
		return dubbingListFragment;
	}

	
	/*该接口是用来区分应用场景，目前fromTag只要应用在群聊和是否需长按两个功能*/
	public static DubbingListFragment newInstance(int uid, String fromTag,
			TextView topRightTv, DubbingArtCountChangeInterface dubbingArtCountChangeInterface,int tagId) {
		// fromTag and tagId go into the bundle, but topRightTv and the count interface are kept
		// only in fields.
		DubbingListFragment dubbingListFragment = new DubbingListFragment();
		dubbingListFragment.uid = uid;
		dubbingListFragment.fromTag = fromTag;
		dubbingListFragment.topRightTv = topRightTv;
		dubbingListFragment.mDubbingArtCountChangeInterface = dubbingArtCountChangeInterface;
		dubbingListFragment.tagId = tagId;
		Bundle args = new Bundle();
		args.putInt("uid", uid);
		args.putString("fromTag", fromTag);
		args.putInt("tagId", tagId);
		dubbingListFragment.setArguments(args);
		return dubbingListFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reloads the list on an upload-success broadcast, but only after onCreateView has created
		// the helper.
		if("com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS".equals(intent.getAction()) && dubListHelper != null){												
			dubListHelper.reSearch();			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		context = getActivity();
		Bundle args = getArguments();
		if (args != null) {
			uid = args.getInt("uid");
			fromTag = args.getString("fromTag");
			// Falls back to TAG_PERSONAL when the bundle came from the one-argument newInstance.
			tagId = args.getInt("tagId", TAG_PERSONAL);
		}
		String[] filterActions = new String[]{"com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS"};		
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// fragment, not only while the view exists.
		broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(context, filterActions, this);

		delectMyDubbingDialog = new SimpleAlertDialog(getActivity(),delectMyDubbingButtonClick, getResources().getString(R.string.text_dlg_clear_peiyin));

		// Registers under index 0 so the activity's edit action reaches editChange.
		if(context instanceof DubbingListActivity){
			((DubbingListActivity) context).addEditOptionsInterface(0, this);
		}

		optionDialog = new SimpleOptionDialog(context, onOptionChoiceListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once. A later call returns the same root, keeping the list, its
		// data and its listeners.
		if (rootView != null)
			return rootView;

		rootView = inflater.inflate(R.layout.delete_layout, null);

		LinearLayout mainView = (LinearLayout) rootView
				.findViewById(R.id.contaner);

		delete = (Button) rootView.findViewById(R.id.delete);
		delete.setOnClickListener(this);

		dubListAdapter = new DubbingListAdapter(context, this, uid);
		// fromTag is checked for null first because the one-argument newInstance leaves it unset.
		if (fromTag != null && fromTag.equals("GroupChatFragment")) {
			dubListAdapter.setCheckBoxInVisible(true);
		}
		dubListHelper = new PullToRefreshListViewLayoutHelper2<DubbingArt>(
				context, dubListAdapter, dubIHelper);
		dubListHelper.getListView().setDivider(null);
		dubListHelper.setItemClickListener(dubItemClickListener);
		
		View vSearch = LayoutInflater.from(context).inflate(R.layout.search_include, null);
		// Only the list's owner gets the search header and the long-press menu. For other users
		// etSearch is created but never added to the list, so loadData searches with its empty
		// text.
		if(uid ==  IShowDubbingApplication.getInstance().getUser_2().uid){
			dubListHelper.getListView().addHeaderView(vSearch);
			dubListHelper.setItemLongClickListener(onItemLongClickListener);
		}		
		
		etSearch = (EditText) vSearch.findViewById(R.id.search_edt);
		etSearch.setHint(R.string.hint_search_dubbingarts);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				AppUtils.hideInput(context, etSearch);
				// Any editor action, not only the search key, hides the keyboard and reloads.
				// Returning false lets the default handling continue.
				dubListHelper.reSearch();
				return false;
			}
		});
		ivSearch = (ImageView) vSearch.findViewById(R.id.search_btn);
		ivSearch.setOnClickListener(this);
		
		dubListHelper.setNoMessageAndIcoDrawableResid(
				getResources().getString(R.string.text_no_otherproduct), 0);
		mainView.addView(dubListHelper.getView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Returns false so touches still scroll the list after the keyboard is hidden.
		dubListHelper.getListView().setOnTouchListener(new View.OnTouchListener() {					
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideInput(context, etSearch);
				return false;
			}
		});
		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts loading only after the view exists, because the helper's view is attached in
		// onCreateView.
		dubListHelper.loadingFirstTime();	
	}
	
	/** 改变编辑状态 **/
	public void flashEditStatu() {
		// While checkboxes are visible, shows the confirm label in group chat and the cancel label
		// elsewhere; otherwise shows the edit label.
		if (topRightTv != null && dubListAdapter != null) {
			if (dubListAdapter.getVisibleCB()) {
				if (fromTag != null
						&& fromTag.equals("GroupChatFragment"))
					topRightTv.setText(R.string.btn_text_dlg_sure);
				else
					topRightTv.setText(R.string.btn_text_cancel);
			} else
				topRightTv.setText(R.string.text_edit);

		}
	}

	/**
	 * Leaves edit mode. The delete button is hidden only when a header label exists.
	 */
	public void changeCheckBoxToInvisible() {
		dubListAdapter.setCheckBoxVisible(false);
		if (topRightTv != null) {
			topRightTv.setText(R.string.text_edit);
			delete.setVisibility(View.GONE);
		}
	}

	@Override
	public void editChange() {
		// Toggles edit mode. Entering it resets the button to the plain delete label and shows it,
		// and leaving it hides the button again.
		if (dubListAdapter.getVisibleCB()) {
			// 退出编辑功能
			dubListAdapter.setCheckBoxVisible(false);
			if (topRightTv != null) {
				topRightTv.setText(getResources().getString(R.string.text_edit));
				delete.setVisibility(View.GONE);
			}
		} else {
			// 进入编辑功能
			dubListAdapter.setCheckBoxVisible(true);
			if (topRightTv != null) {
				topRightTv.setText(getResources().getString(
						R.string.btn_text_dlg_app_cancel));
				delete.setText(getString(R.string.btn_text_delete));
				delete.setVisibility(View.VISIBLE);
				YouMengEvent.youMengEvent("me_my_dubbing_edit", "click", "relese");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete) {
            // Refilled from the adapter each time so the dialog acts on the current selection.
            // With nothing checked, a toast replaces the dialog.
            deleteLists.clear();
			deleteLists.addAll(dubListAdapter.getCheckedList());
			if (deleteLists != null && deleteLists.size() > 0) {
				delectMyDubbingDialog.show();
			} else
				ToastUtils.show(context, R.string.toast_choice_nothing);
		}else if(v.getId() == R.id.search_btn){
			AppUtils.hideInput(context, etSearch);
			dubListHelper.reSearch();
		}
	}

	@Override
	public boolean checkIfToTheTop() {
		// Reports the top both before the list exists and when the first visible row is position
		// 0, which may be the search header.
		if (dubListHelper == null
				|| dubListHelper.getListView().getFirstVisiblePosition() <= 0) {
			return true;
		}

		return false;
	}

	@Override
	public void changed(int count) {
		// Shows the checked count in the button: a count of 3 gives the delete label followed by
		// (3), and 0 gives the plain label.
		if (delete != null) {
			String deleteText = getString(R.string.btn_text_delete);
			if (count > 0) {
				delete.setText(deleteText + "(" + count + ")");
			} else {
				delete.setText(deleteText);
			}
		}
	}

	/**
	 * Returns the first checked work, or null when none is checked.
	 */
	public DubbingArt getSelectDubArt() {
		DubbingArt dubbingArt = null;
		List<DubbingArt> dubartList = dubListAdapter.getCheckedList();
		if (dubartList != null && dubartList.size() > 0)
			dubbingArt = dubartList.get(0);
		return dubbingArt;
	}

	private PullToRefreshListViewLayoutHelper2.IHepler<DubbingArt> dubIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<DubbingArt>() {

		@Override
		public int getSourceId(DubbingArt t) {
			return 0;
		}

		@Override
		public List<DubbingArt> loadData(int page, int last, int pageSize)
				throws Exception {
			// The page becomes an offset, so page 2 with pageSize 20 asks for items starting at
			// 40. The search box text is sent as the filter.
			List<DubbingArt> list = NetInterface
					.getInstance().getOtherDubList(uid,
							page * pageSize, pageSize, etSearch.getText().toString());
			return list;
		}
	};
	private AdapterView.OnItemClickListener dubItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			YouMengEvent.youMengEvent("me_my_dubbing_workclick", "click", "relese");
			// List positions include header rows. Subtracting them gives the adapter index: with
			// the search header, position 1 is item 0, and the header itself gives -1 and is
			// ignored.
			position = position - dubListHelper.getListView().getHeaderViewsCount();
			if (position >= 0 && position < dubListAdapter.getCount()) {
				DubbingArt dubbingArt = (DubbingArt) dubListAdapter.getItem(position);
				if(dubbingArt!=null){
					// For a personal work with id 0 the whole object is passed to the detail
					// screen; otherwise only its server id is passed.
					if(tagId == TAG_PERSONAL){
						//个人已上传
						if(dubbingArt.id == 0){
							startActivity(HotRankInfoActivity.createIntent(context, dubbingArt));
						}else{
							startActivity(HotRankInfoActivity.createIntent(context, dubbingArt.getId()));
						}						
					}else if(tagId == TAG_TEAM){
						//我的组队(包括历史组队)界面---配音视频界面			
						startActivity(ShowVideoActivity.createIntent(getActivity(), dubbingArt));
					}										
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// In group chat the long press is consumed without showing anything.
			if (fromTag != null && fromTag.equals("GroupChatFragment"))//组队聊天条件下，不支持长按处理设置，一律返回true
			{
				return true;
			} else {
				position = position - dubListHelper.getListView().getHeaderViewsCount();
				if (position >= 0 && position < dubListAdapter.getCount()) {
					DubbingArt dubbingArt = (DubbingArt) dubListAdapter.getDatas().get(position);
					// A work with id 0 gets only the delete option, with first option 0. Server
					// works get pin when sort is 0 and unpin otherwise. The work is passed along
					// to onOptionChoice.
					if(dubbingArt.id == 0){
						optionDialog.show(dubbingArt.getCourse_title(), 0, R.string.btn_text_dlg_delete_dub, dubbingArt);
					}else{
						if (dubbingArt.sort == 0) {// 置顶配音
							optionDialog.show(dubbingArt.getCourse_title(), R.string.text_top_dub, R.string.btn_text_dlg_delete_dub, dubbingArt);
						} else if(dubbingArt.sort != 0){
							optionDialog.show(dubbingArt.getCourse_title(), R.string.text_dlg_top_dub_cancel, R.string.btn_text_dlg_delete_dub, dubbingArt);
						}	
					}					

				}

			}
			return true;
		}
	};
	
	/***
	 * 删除配音作品
	 */
	private OnButtonClick delectMyDubbingButtonClick = new OnButtonClick() {
		@Override
		public void onPosBtnClick() {
			// Works with id 0 are deleted from the database and the adapter at once. Server ids
			// are appended with trailing commas and counted, so ids 5 and 9 give "5,9," and then
			// "5,9" once the last comma is cut.
			String ids = "";
			delArtOnServer = 0;
			for(DubbingArt dubbingArt : deleteLists){
				if(dubbingArt.id == 0){
					DataBaseHelper.getInstance().deleteDubbingArtById(dubbingArt._id);
					dubListAdapter.remove(dubbingArt);
				}else{
					ids += (dubbingArt.id + ",");
					delArtOnServer += 1;
				}
			}
			if (topRightTv != null) {
				changeCheckBoxToInvisible();
			}
			
			dubListAdapter.notifyDataSetChanged();			
			// While a previous delete is still running, no request is sent and the server works
			// stay listed. The local deletions above have already happened.
			if(!TaskUtils.checkIfFinished(delectTask))
				ToastUtils.show(getActivity(), R.string.toast_wait_othertask);
			else
				if (ids.length() > 0){// 有在发布的配音
					ids = ids.substring(0, ids.length() - 1);
					DelMyArt delMyArt = new DelMyArt(getActivity(), ids);
					// The task gets its own copy of deleteLists, so a later delete that refills
					// deleteLists does not change what this task removes.
					delMyArt.arts.addAll(deleteLists);
					delectTask = delMyArt.execute();
				}else{
					// When only local works were deleted, a change of 0 is broadcast.
					OtherUtils.sendBroadcastNumChange(context, "key_my_dub_add", 0);
				}
		}

		@Override
		public void onNegBtnClick() {

		}
	};
	/***
	 * 删除配音作品
	 * 
	 */
	private class DelMyArt extends SimpleResultTask {
		private String ids;
		private final ArrayList<DubbingArt> arts = new ArrayList<DubbingArt>();
		/**
		 * Copied from delArtOnServer at construction, so later changes to that field do not alter
		 * this task's report.
		 */
		private final int count = delArtOnServer;

		protected DelMyArt(Context context, String ids) {
			super(context);
			this.ids = ids;
		}

		@Override
		protected Result getData() throws Exception {
			return NetInterface.getInstance()
					.delectMyDubbing(ids);
		}

		@Override
		protected void onResultSuccess() {
			// Runs only after the server confirms. It removes the snapshot taken for this task and
			// reports minus the number of server works deleted.
			dubListAdapter.remove(arts);
			OtherUtils.sendBroadcastNumChange(context, "key_my_dub_add", -count);
			if(mDubbingArtCountChangeInterface!=null)
				mDubbingArtCountChangeInterface.DubbingArtReduce(count);
		}

	}	

	private SimpleOptionDialog.OnOptionChoiceListener onOptionChoiceListener = new SimpleOptionDialog.OnOptionChoiceListener() {
		
		@Override
		public void onOptionChoice(int option, Object object) {
			DubbingArt dubbingArt = (DubbingArt) object;
			if(dubbingArt != null){
				switch (option) {
				// Option 0 pins or unpins, and is refused while either pin task is still running.
				// The adapter changes immediately, without waiting for the server.
				case 0:
					if(TaskUtils.checkIfFinished(topTask)
							&& TaskUtils.checkIfFinished(cancelTopTask)){
						if (dubbingArt.sort == 0) {//未置顶配音						
							topTask = new TopMyArt(getActivity(), dubbingArt.id + "").execute();
							dubListAdapter.top(dubbingArt);
						} else if(dubbingArt.sort != 0){
							cancelTopTask = new CancelTopMyArt(getActivity(), dubbingArt.id + "").execute();
							dubListAdapter.cancelTop(dubbingArt);
						}
					}else{
						ToastUtils.show(getActivity(), R.string.toast_wait_othertask);
					}
					break;
					
				case 1:
					// Option 1 deletes one work. For a server work, delArtOnServer is set to 1
					// before DelMyArt is built, so its count is 1. arts stays empty here because
					// the row is removed right away instead.
					if(dubbingArt.id == 0){
						DataBaseHelper.getInstance().deleteDubbingArtById(dubbingArt._id);
						dubListAdapter.remove(dubbingArt);
					}else{
						if(!TaskUtils.checkIfFinished(delectTask))
							ToastUtils.show(getActivity(), R.string.toast_wait_othertask);
						else{
							delArtOnServer = 1;
							delectTask = new DelMyArt(getActivity(), dubbingArt.id+"").execute();
							dubListAdapter.remove(dubbingArt);
						}
					}					
					break;

				default:
					break;
				}
			}			
		}
	};
	
	/***
	 * 取消置顶配音
	 * 
	 */
	private class CancelTopMyArt extends SimpleResultTask {
		private String id;

		protected CancelTopMyArt(Context context, String id) {
			super(context);
			this.id = id;
		}

		@Override
		protected Result getData() throws Exception {
			return NetInterface.getInstance().cancelTopMyDubbingArt(id);
		}

		/**
		 * Nothing is done on success because the adapter was updated when the task started.
		 */
		@Override
		protected void onResultSuccess() {
		}
	}

	private class TopMyArt extends SimpleResultTask {
		private String id;

		protected TopMyArt(Context context, String id) {
			super(context);
			this.id = id;
		}

		@Override
		protected Result getData() throws Exception {
			return NetInterface.getInstance().topMyDubbingArt(id);
		}

		/**
		 * As with unpinning, the adapter was already updated when the task started.
		 */
		@Override
		protected void onResultSuccess() {
		}
	}

	@Override
	public boolean getIsFirstVisible() {
		// Counts as first-visible while the list is not built yet.
		return dubListHelper != null ? dubListHelper.isFirstVisible : true;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters with the same context used in onCreate.
		BroadCastReceiverUtil.unRegisterBroadcastReceiver(context, broadcastReceiver);
		super.onDestroy();
	}
}
