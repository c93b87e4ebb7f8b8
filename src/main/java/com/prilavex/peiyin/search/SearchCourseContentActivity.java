/*
 * Runs the course search screen. With an empty field it shows the user's saved search history;
 * with text it shows local title suggestions; on submit it saves the term to history and loads
 * results into a SearchCourseListView. When a search returns nothing, a no-data hint appears and
 * the list switches to hot courses. In add-group-task mode, history is kept separately under a
 * flag, and the action bar's right text shows the task count. That count refreshes through an
 * AddGroupTaskCtrl observer registered in initParams and removed in onDestroy.
 */
package com.prilavex.peiyin.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.searchCourseAuto.SearchCourseAuto;
import com.prilavex.peiyin.database.searchCourseHistory.SearchCourseHistory;
import com.prilavex.peiyin.group.task.AddGroupTaskCtrl;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.setting.SuggestVideoActivity;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 搜索更多相关页面
 */
@ContentView(R.layout.searchcoursecontent_layout)
public class SearchCourseContentActivity extends BaseActivity2 implements LoadMoreListView2.NoDataListener,ActionBarViewHelper.OnActionBarButtonClick,AddGroupTaskCtrl.TaskNumObserver{

	/**
	 * Extra holding a starting search term; when it is present, getData fills the field and
	 * searches at once.
	 */
	private static final String KEY_KEY = "key";

    @InjectView(R.id.button)		private Button button;
    
    @InjectView(R.id.search_edt)	private EditText mSearchEditText;      
    @InjectView(R.id.search_btn)	private ImageView		mSearchButton;        //搜索
    
	@InjectView(R.id.autoList)		private ListView 		autoList;             //自动补全list
	
	@InjectView(R.id.historyList) 	private ListView 		historyList;          //历史记录list
	@InjectView(R.id.searchlistlayout)private LinearLayout 	linearLayout;         //历史记录布局
	@InjectView(R.id.cleanhistorylayout) private LinearLayout cleanhistorylinearLayout; //搜索历史清除整个布局
	@InjectView(R.id.contaner)		private LinearLayout contaner;
	@InjectView(R.id.noData)		private LinearLayout noData;	//没有数据提示view
	
	private SearchCourseListView listView;						//搜索结果列表
	
	private AutomaticAdapter automaticAdapter;					//自动补全
	private HistoryAdapter historyAdapter;						//搜索历史adapter
	
	private List<SearchCourseAuto> autoDataList;				//自动补全list
	private List<SearchCourseHistory> historyDataList;			//搜索历史list
	
	private SimpleAlertDialog cleanDialog;
	/**
	 * Current field text, kept so that AutomaticAdapter can highlight it inside the suggestion
	 * titles.
	 */
	private String editContent;
	private User locaUser;
	
	private String key;
	
	/**
	 * True while the hot-course list is shown, so that its own no-data callback does not start the
	 * fallback again.
	 */
	private boolean recommend = false;
	private ActionBarViewHelper actionBarViewHelper;
	private boolean isAddGroupTask = false;
	private TextView tvNums;
	
	public static Intent createIntent(Context c) {
		Intent intent = new Intent(c, SearchCourseContentActivity.class);
		return intent;
	}
	
	public static Intent createAddGroupTaskIntent(Context c) {
		Intent intent = new Intent(c, SearchCourseContentActivity.class);
		intent.putExtra("isAddGroupTask", true);
		return intent;
	}
	
	public static Intent createIntent(Context c,String key) {
		Intent intent = new Intent(c, SearchCourseContentActivity.class);
		intent.putExtra(KEY_KEY, key);
		return intent;
	}

	@Override
	protected boolean initParams() {
		context = this;
		// Defaults to false when the extra is absent, as with the plain createIntent variants.
		isAddGroupTask = getIntent().getBooleanExtra("isAddGroupTask",isAddGroupTask);
		AddGroupTaskCtrl.getInstance().addTaskNumChangeInterface(this);
		key = getIntent().getStringExtra(KEY_KEY);
		return true;
	}
	
	@Override
	protected void initView() {
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(),this,isAddGroupTask?getString(R.string.text_video_search):getString(R.string.text_video_search), R.drawable.ic_back, 0, null, "");
		actionBarViewHelper.show();
		if(isAddGroupTask){
			tvNums = actionBarViewHelper.getTvRight();		
			AddGroupTaskCtrl.getInstance().setRightText(this, tvNums);
		}
		
		//没有数据的布局
		noData.setVisibility(View.GONE);

		button.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);  
		
		cleanDialog = new SimpleAlertDialog(this, cleanButtonClick, getResources().getString(R.string.text_dlg_sure_to_clean_history));
		
		listView = new SearchCourseListView(this,isAddGroupTask);
		listView.setNoDataListener(this);				//设置没有数据的回调
		// Touching the results hides the keyboard; returning false lets the list still scroll and
		// handle clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideInput(context, mSearchEditText);
				return false;
			}
		});
		
		 automaticAdapter = new AutomaticAdapter(context);
	     autoList.setAdapter(automaticAdapter);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		contaner.addView(listView, params);
		
		//弹出输入法
		mSearchEditText.requestFocus();
		AppUtils.showInput(this, mSearchEditText);
		// Any editor action, not only "search", runs a search; returning false keeps the default
		// handling too.
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				searchContent(mSearchEditText.getText().toString());
				return false;
			}
		});
		//mSearchEdittext输入改变监听
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit hides the results and the no-data hint. An empty field reloads
				// history from the database for the current mode; any other text queries titles
				// containing it. afterTextChanged uses locaUser, which getData sets.
				listView.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
				editContent = s.toString();
				if (s.length() == 0){
					linearLayout.setVisibility(View.VISIBLE);
					autoList.setVisibility(View.GONE);
				if(isAddGroupTask){
					historyDataList = DataBaseHelper.getInstance().findAllGroupTaskSearchCourseHistoryListByIdDescTime("" + locaUser.uid);
				}else{
					historyDataList = DataBaseHelper.getInstance().findAllSearchCourseHistoryListByIdDescTime("" + locaUser.uid);
				}
					if (historyDataList != null && historyDataList.size() > 0) {
						if (historyAdapter == null) {
							historyAdapter = new HistoryAdapter(SearchCourseContentActivity.this, historyDataList);
							historyList.setAdapter(historyAdapter);
						} else {
							historyAdapter.setList(historyDataList);
							historyAdapter.notifyDataSetChanged();
						}
					} else {
						// Hides the history panel when the user has no saved history.
						linearLayout.setVisibility(View.GONE);
					}
				} else {
					linearLayout.setVisibility(View.GONE);
					autoList.setVisibility(View.VISIBLE);
					autoDataList = DataBaseHelper.getInstance().findAllSearchCourseAutoListByPartOfTitle(s.toString());
					if (autoDataList != null ) {
						automaticAdapter.setList(autoDataList);
						automaticAdapter.notifyDataSetChanged();
					}
				}
				// Caps input at 18 characters. Example: pasting 20 characters shows a toast, cuts
				// the text to the first 18 and moves the cursor to the end. setText fires this
				// watcher again with 18 characters, which passes the check, so it does not loop.
				if (s.length() > 18) {
					ToastUtils.show(SearchCourseContentActivity.this, R.string.toast_over_max_num);
					mSearchEditText.setText(s.subSequence(0, 18));
					mSearchEditText.setSelection(mSearchEditText.length());
				}
			}
		});

		historyList.setFooterDividersEnabled(true);
		//历史数据list item点击事件
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Setting the text first fires the watcher (showing suggestions); searchContent
				// then hides them and shows results.
				mSearchEditText.setText(historyDataList.get(position).get_name());
				//根据关键字搜索
				searchContent(mSearchEditText.getText().toString());
			}
		});
		historyList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideInput(context,mSearchEditText);
				return false;
			}
		});
		//自动补全数据list item点击事件
		autoList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						mSearchEditText.setText(autoDataList.get(position).getTitle());
						//根据关键字搜索
						searchContent(mSearchEditText.getText().toString());
					}
				});
		autoList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideInput(context, mSearchEditText);
				return false;
			}
		});
		cleanhistorylinearLayout.setOnClickListener(this);

		super.initView();
	}

	@Override
	protected void getData() {
		// Without a logged-in user the screen closes, because history and search both key on uid.
		locaUser = IShowDubbingApplication.getInstance().getUser_2();
		if (locaUser == null) {
			finish();
		} else {
			if(isAddGroupTask){
				historyDataList = DataBaseHelper.getInstance().findAllGroupTaskSearchCourseHistoryListByIdDescTime(""+locaUser.uid);
			}else{
				historyDataList = DataBaseHelper.getInstance().findAllSearchCourseHistoryListByIdDescTime(""+locaUser.uid);
			}
			if (historyDataList != null && historyDataList.size() > 0) {
				historyAdapter = new HistoryAdapter(this, historyDataList);
				historyList.setAdapter(historyAdapter);
			} else {
				linearLayout.setVisibility(View.GONE);
			}
			// A term passed through KEY_KEY starts a search right away.
			if(!TextUtils.isEmpty(key)){
				mSearchEditText.setText(key);
				searchContent(key);
			}
			super.getData();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cleanhistorylayout:		//清除搜索历史
			cleanDialog.show();
			break;
			
		case R.id.search_btn:		//根据editText中的内容搜索
			searchContent(mSearchEditText.getText().toString());
			break;
			
		case R.id.button:			//推荐课程
			//跳转到推荐课程页面
			startActivity(new Intent(context, SuggestVideoActivity.class).putExtra("content", mSearchEditText.getText().toString()));
			break;
		}
	}
	
	/**
	 * The trimmed term must be non-empty, so "   " is rejected with a toast. The untrimmed key is
	 * what gets saved and searched. History is saved with uid, the current time in milliseconds as
	 * a string and a mode flag (1 for add-group-task, 0 otherwise). recommend is cleared before
	 * resetState so that a no-data result can trigger the hot-course fallback.
	 */
	private void searchContent(String key) {
		if (key != null && key.trim().length() >= 1) {
			if(locaUser != null){
				//保存搜索历史
				SearchCourseHistory searchCourseHistory = new SearchCourseHistory();
				searchCourseHistory.set_uid(locaUser.uid);
				searchCourseHistory.set_name(key);
				searchCourseHistory.set_time(""+System.currentTimeMillis());
				if(isAddGroupTask){
					searchCourseHistory.setIsAddGroupTask(1);
				}else{
					searchCourseHistory.setIsAddGroupTask(0);
				}
				DataBaseHelper.getInstance().saveOrUpdateSearchCourseHistory(searchCourseHistory);
			}
			//去搜索
			linearLayout.setVisibility(View.GONE);
			autoList.setVisibility(View.GONE);
			//搜索结果list显示
			listView.setVisibility(View.VISIBLE);
			listView.setSearchContent(key);
			recommend = false;
			listView.resetState();
			//延迟300ms隐藏输入法
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					AppUtils.hideInput(activity, mSearchEditText);
				}
			}, 300);
		} else {
			//去除首尾空格后的内容不能为空或者字符串长度小于1
			ToastUtils.show(context, R.string.toast_search_content_cannot_be_null);
		}
	}
	
	/**
	 * Message 1 runs searchHotNature on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				searchHotNature();
			}
		}
	};
	
	/**
	 * Sets recommend before reloading, so a no-data result from the hot list is ignored by
	 * onNoData.
	 */
	private void searchHotNature() {				//没有搜索到结果的时候显示热门课程列表
		recommend = true;
		listView.setVisibility(View.VISIBLE);
		listView.setHotCourse(true);
		listView.resetState();
	}
	
	@Override
	protected void onStop() {
		AppUtils.hideInput(this, mSearchEditText);
		super.onStop();
	
	}
	
	@Override
	public void onNoData(boolean b) {
		// Only a normal search reacts. On no data it shows the hint and switches to hot courses,
		// both directly and again through handler message 1.
		if(!recommend){
			if (b) {
				noData.setVisibility(View.VISIBLE);
				searchHotNature();
				handler.sendEmptyMessage(1);
			} else {
				noData.setVisibility(View.GONE);
			}
		}
	}
	
	private OnButtonClick cleanButtonClick = new OnButtonClick() {
		
		@Override
		public void onPosBtnClick() {
			// Deletes only the current user's rows for the current mode, then empties the shared
			// in-memory list. The adapter refresh then reports a count of 0, which hides the
			// history panel.
			if(locaUser != null){
				if(isAddGroupTask){
					DataBaseHelper.getInstance().cleanGroupTaskSearchCourseHistoryTable(""+locaUser.uid);
				}else{
					DataBaseHelper.getInstance().cleanSearchCourseHistoryTable(""+locaUser.uid);
				}
				historyDataList.clear();
				//更新数据显示
				historyAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onNegBtnClick() {
		}
	};

	/**
	 * Holds the list it was given rather than a copy, so changes to historyDataList show up after
	 * notifyDataSetChanged.
	 */
	class HistoryAdapter extends BaseAdapter {

		private List<SearchCourseHistory> list;		//数据

		private Context context;

		public HistoryAdapter(Context context, List<SearchCourseHistory> list) {

			this.context = context;
			this.list = list;
		}

		public void setList(List<SearchCourseHistory> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Reporting an empty list also hides the whole history panel, as a side effect of the
			// count query.
			if (list == null || list.size() == 0) {
				linearLayout.setVisibility(View.GONE);
				return 0;
			}
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).get_id();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchCourseHistory data = (SearchCourseHistory) getItem(position);
			if (data == null) {
				return null;
			}
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_searchcoursehistory, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.search_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvName.setText(data.get_name());

			return convertView;
		}

		private class ViewHolder {

			public TextView tvName;
		}
	}
	
	/**
	 * Keeps its own list and copies new results into it through setList, so later changes to
	 * autoDataList do not affect it.
	 */
	class AutomaticAdapter extends BaseAdapter {
		private List<SearchCourseAuto> list = new ArrayList<SearchCourseAuto>();
		private Context context;

		public AutomaticAdapter(Context context) {
			this.context = context;
		}

		public void setList(List<SearchCourseAuto> list) {
			this.list.clear();
			this.list.addAll(list);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).get_id();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchCourseAuto data = (SearchCourseAuto) getItem(position);
			if (data == null) {
				return null;
			}
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_searchcoursehistory, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.search_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String strData = data.getTitle();
			// Colors the first occurrence of the typed text. Example: title "Toy Story 3" with
			// "Story" typed → index 4, span 4–9.
			int i = strData.indexOf(editContent);
			SpannableStringBuilder style = new SpannableStringBuilder(strData);
			if(i >= 0){
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c1)), i, editContent.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.tvName.setText(style);

			return convertView;
		}

		private class ViewHolder {
			public TextView tvName;
		}
	}	
	@Override
	public void onLeftButtonClick() {
		finish();
	}
	@Override
	public void onRightButtonClick() {
		// Passes the next-step action in add-group-task mode to AddGroupTaskCtrl.
		AddGroupTaskCtrl.getInstance().nextStepClick(this);
	}
	@Override
	public void taskNumChange(int nowTasks) {
		AddGroupTaskCtrl.getInstance().setRightText(this, tvNums);
		listView.adapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		// Removes the observer registered in initParams, so AddGroupTaskCtrl stops calling back
		// into this activity once it is gone.
		AddGroupTaskCtrl.getInstance().deleteTaskNumChangeInterface(this);
		super.onDestroy();
	}
}
