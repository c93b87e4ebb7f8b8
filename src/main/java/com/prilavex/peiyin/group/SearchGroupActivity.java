/*
 * Runs a group search screen: on start it fetches hot search keywords and shows them as tappable
 * chips, and once a query is entered it swaps the chips for a paged result list. A query can come
 * from the keyboard search action, the search button or a chip tap; each path stores it in
 * searchContent and calls doSearch, and loadData reads that field for every page. Tapping a result
 * opens the group chat if the group is already stored locally for the current user, or a detail
 * page otherwise.
 */
package com.prilavex.peiyin.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.groupCreating.AutoNextLineLayout;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.LoadMoreListViewHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapterWithGetViewInterface;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_find_group)
public class SearchGroupActivity extends BaseActivity2 implements
		OnLoadFinishListener,
		BaseListAdapterWithGetViewInterface.GetCountAndView<ChatGroup>,LoadMoreListViewHelper.ILoadMore<ChatGroup>,
		AdapterView.OnItemClickListener,ActionBarViewHelper.OnActionBarButtonClick {

	private ActionBarViewHelper actionBarViewHelper;
	private LayoutInflater inflater;
	
	private LoadMoreListViewHelper<ChatGroup> loadMoreListViewHelper;
	private DataBaseHelper baseHelper;
	@InjectView(R.id.hot_keys)
	private AutoNextLineLayout autoNextLineLayout;
	@InjectView(R.id.ico_search)
	private ImageView ivIcoSearch;
	@InjectView(R.id.et_search_group)
	private EditText etSearch;
	@InjectView(R.id.tv_hot_search)
	private TextView tvHotSearch;	
	@InjectView(R.id.btn_search)
	private ImageView ivSearch;
	@InjectView(R.id.text_search_group)
	private TextView tvSearch;
	@InjectView(R.id.tv_no_data)
	private TextView tvNoData;
	@InjectView(R.id.list)
	private ListView lvGroups;
	@InjectView(R.id.include_no_data)
	private View vNoData;
	
	/**
	 * Current query, shared by every search trigger and read by loadData for each page, so it must
	 * be set before doSearch runs.
	 */
	private String searchContent;
	
	protected boolean initParams() {
		baseHelper = DataBaseHelper.getInstance();
		inflater = LayoutInflater.from(context);
		return true;
	}

	protected void setView() {
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this,
				getString(R.string.text_find_group), R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		// The static search label and icon are replaced by an editable box and a clickable search
		// button.
		ivIcoSearch.setVisibility(View.GONE);
		tvSearch.setVisibility(View.GONE);
		ivSearch.setVisibility(View.VISIBLE);
		etSearch.setVisibility(View.VISIBLE);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the keyboard search action is consumed (true); any other action returns
				// false so the editor's default handling still runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchContent = etSearch.getText().toString().trim();
					// The text is trimmed first, so a query of only spaces counts as empty and
					// shows a toast instead of searching.
					if(searchContent.length()!=0){
						doSearch();
					}else{
						ToastUtils.show(context, R.string.toast_search_content_cannot_be_null);
					}
					result = true;
				} 
				return result;
			}
		});
		ivSearch.setOnClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the box restores the hot keyword view and hides the results; typing new
				// text changes nothing until a search is triggered.
				if(s.length() == 0)
				{
					tvHotSearch.setVisibility(View.VISIBLE);
					autoNextLineLayout.setVisibility(View.VISIBLE);
					vNoData.setVisibility(View.GONE);
					lvGroups.setVisibility(View.GONE);
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lvGroups.setOnItemClickListener(this);
		// This activity implements both the page loader and the row view callbacks, which is why
		// it is passed twice.
		loadMoreListViewHelper=new LoadMoreListViewHelper<ChatGroup>(context, this, this, lvGroups);
	}

	@Override
	protected void getData() {
		// Hot keywords arrive through OnLoadFinished, which matches on the task name this task
		// sets.
		new GetHotKeysTask(context).execute();
	}

	private void doSearch() {
		tvHotSearch.setVisibility(View.GONE);
		autoNextLineLayout.setVisibility(View.GONE);
		tvNoData.setVisibility(View.GONE);
        // Resetting the paging helper drops the previous query's results before the list is shown
        // again.
        loadMoreListViewHelper.resetState();
        lvGroups.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_search :{
			// Same rule as the keyboard action: trimmed, and empty input only shows a toast.
			searchContent = etSearch.getText().toString().trim();
			if (searchContent.length() != 0) {
				doSearch();
			} else {
				ToastUtils.show(context,
						R.string.toast_search_content_cannot_be_null);
			}
		}
			break;
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// A null result leaves the hot keyword area empty; the name must equal the one
		// GetHotKeysTask passes to its superclass.
		if (result != null) {
			// 搜索热词
			if ("GetHotKeysTask".equals(taskName)) {
				List<String> words = (List<String>) result;
				autoNextLineLayout.addStrList(words, onHotKeyClick);
			}
		}
	}
	
	@Override
	public List<ChatGroup> loadData(int page, long lastId, int count)
			throws Exception {
		// The page number is turned into a row offset, e.g. page 2 with count 20 asks the server
		// for 20 groups starting at 40.
		return netInterface.searchGroup(searchContent, page * count, count);
	}

	@Override
	public void onHasNoData(boolean hasNoData) {
		// Toggles the included empty-result layout; tvNoData is a separate view that doSearch only
		// hides.
		if(hasNoData) {
			vNoData.setVisibility(View.VISIBLE);
		} else {
			vNoData.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getSourceId(ChatGroup t) {
		return 0;
	}

	@Override
	public int getCount(List<ChatGroup> datas) {
		return datas.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(List<ChatGroup> datas, int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder tag
		// only when no convertView is given.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_group, null);
			viewHolder = new ViewHolder();
			viewHolder.nvAvatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.content);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChatGroup chatGroup = datas.get(position);
		ImageLoadHelper
				.getImageLoader()
				.loadRoundImage(
						context,
						viewHolder.nvAvatar,
						chatGroup.getGroupAvatar(),
						context.getResources().getDimensionPixelSize(
								R.dimen.space_group_img_radius),R.drawable.img_default_group_avatar,R.drawable.img_default_group_avatar);
		viewHolder.tvName.setText(chatGroup.getGroupName());
		viewHolder.tvInfo.setText(chatGroup.getGroupDesc());
		// Shows members as current over maximum, e.g. "12/50".
		viewHolder.tvNum.setText(chatGroup.getCurNum() + "/" + chatGroup.getMaxNum());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the helper's loaded list, which holds every page fetched so far.
		ChatGroup group = (ChatGroup) loadMoreListViewHelper.getData().get(position);
		// The local lookup uses the group's Gotye id and the signed-in user's uid as a string; a
		// null result means the group is not stored locally for this user.
		if(baseHelper.findChatGroupByGotyGroupId(group.getGotyeId(),""+ IShowDubbingApplication.getInstance()
				.getUser_2().uid) == null){
			startActivity(GroupSimpleDetailAcitity.createIntent(context, group));
		} else {
			startActivity(GroupChatWrapperActivity.createIntent(context, group.getGroupId()));
		}
	}
	
	/**
	 * 热词扭点击事件
	 */
	private View.OnClickListener onHotKeyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Chip text is used as-is without trimming and copied into the box; since it is
			// non-empty, the text watcher leaves the views alone.
			searchContent = ((TextView) v).getText().toString();
			etSearch.setText(searchContent);
			doSearch();
		}
	};

	/**
	 * 获取热词task
	 * 
	 */
	private class GetHotKeysTask extends ProgressTask<List<String>> {

		protected GetHotKeysTask(Context context) {
			// This name is the key OnLoadFinished compares against.
			super(context, false,"GetHotKeysTask");
		}

		@Override
		protected List<String> getData() throws Exception {
			return SearchGroupActivity.this.netInterface.getGroupSeachkey();
		}

		@Override
		protected void onLoadFinished(List<String> t) {
			// Forwards to the activity's callback so hot keywords are handled in one place.
			SearchGroupActivity.this.OnLoadFinished(taskName, t);
		}
	}

	class ViewHolder {
		ImageView nvAvatar;
		TextView tvName;
		TextView tvInfo;
		TextView tvNum;
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
	}
}
