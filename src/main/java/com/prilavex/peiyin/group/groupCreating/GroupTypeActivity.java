/*
 * Lets the user pick a group type while creating a group. It receives a GroupTempBean through its
 * intent, loads the type list with GetGroupTypeTask and shows it in a grid. Picking an item stores
 * that type in the bean and opens GroupTagActivity with it right away. The right action-bar button
 * does the same for the last checked item, or shows a toast if nothing has been checked yet.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.List;

public class GroupTypeActivity extends BaseActivityWithBroadCast implements OnLoadFinishListener, AdapterView.OnItemClickListener, ActionBarViewHelper.OnActionBarButtonClick {

	private ActionBarViewHelper actionBarViewHelper;
	private GridView gvType;
	private GroupTypeAdapter groupTypeAdapter;
	private GroupType checkedItem;
	private GroupTempBean groupTemp;
	
	/**
	 * The extra key "GroupTempBean" must match the key onCreate reads back.
	 */
	public static Intent createIntent(Context context,GroupTempBean groupTemp){
		Intent intent=new Intent(context,GroupTypeActivity.class);
		intent.putExtra("GroupTempBean", groupTemp);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_type_activity);
		
		// This bean carries the earlier creation steps' data; this screen writes the chosen type
		// into it and passes the same object on.
		groupTemp=(GroupTempBean) getIntent().getSerializableExtra("GroupTempBean");
		initViews();
		
		// The activity is both the context and the listener, so the loaded types come back through
		// OnLoadFinished.
		GetGroupTypeTask getGroupTypeTask=new GetGroupTypeTask(this, this, true);
		getGroupTypeTask.execute();
		
	}

	private void initViews() {
		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
				getString(R.string.text_group_type_title), R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		gvType=(GridView) findViewById(R.id.gv_type);
		groupTypeAdapter=new GroupTypeAdapter(this);
		gvType.setAdapter(groupTypeAdapter);
		gvType.setOnItemClickListener(this);
	}

	@Override
	public void OnLoadFinished(String taskName, Object resulst) {
		// Clearing first makes a reload replace the list instead of appending to it; a null result
		// leaves the grid empty.
		groupTypeAdapter.clear();
		if(resulst!=null){
			groupTypeAdapter.addList((List<GroupType>) resulst);
		}
		gvType.postInvalidateDelayed(100);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The choice is kept in a field so onRightButtonClick can reuse it later.
		checkedItem=groupTypeAdapter.getItem(position);
		groupTypeAdapter.setCheckedItem(checkedItem);
		groupTypeAdapter.notifyDataSetChanged();
		// Marking the item as checked happens before this guard, so the grid shows the selection
		// even though navigation needs a non-null item.
		if(checkedItem!=null){
			groupTemp.groupType=checkedItem;
			startActivity(GroupTagActivity.createIntent(this,groupTemp));
		}
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		if(checkedItem!=null){
			groupTemp.groupType=checkedItem;
			startActivity(GroupTagActivity.createIntent(this,groupTemp));
			return;
		}
		ToastUtils.show(this, R.string.toast_choice_classtag);
	}

}
