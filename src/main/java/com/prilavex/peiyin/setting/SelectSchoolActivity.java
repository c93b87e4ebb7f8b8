/*
 * Lists the schools of the signed-in user's area and lets the user pick one. A tapped school's
 * name is written into the user object and saved through ModifyUserInfoTask, whose onSuccess
 * callback returns RESULT_OK and closes the screen. The loaded list is kept in schools so that a
 * tapped row position maps back to its SchoolAndArea. Rows exist only once loading has set the
 * adapter.
 */
package com.prilavex.peiyin.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.model.SchoolAndArea;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.task.ModifyUserInfoTask;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.List;

/**
 * Picks the user's school among the schools of the user's area; the choice is saved to the
 * profile and the screen closes with RESULT_OK.
 */
public class SelectSchoolActivity extends BaseActivity2 implements ActionBarViewHelper.OnActionBarButtonClick,
        AdapterView.OnItemClickListener, ModifyUserInfoTask.IOnSuccess {
    private ListView listView;
    private List<SchoolAndArea> schools;

    /**
     * The context must be an Activity, because it is cast in order to start this screen for a
     * result under requestCode.
     */
    public static void startSelectSchoolActivity(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, SelectSchoolActivity.class), requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_school);
    }

    @Override
    protected void initView() {
        new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.title_select_school),
                R.drawable.ic_back, 0, null, null).show();
        listView = (ListView) findViewById(R.id.school_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void getData() {
        final User user = IShowDubbingApplication.getInstance().getUser_2();
        new ProgressTask<List<SchoolAndArea>>(this) {
            @Override
            protected List<SchoolAndArea> getData() throws Exception {
                // With no signed-in user, the area passed is null, and what comes back is then up
                // to getSchoolList.
                return netInterface.getSchoolList(user == null ? null : user.area);
            }

            @Override
            protected void onLoadFinished(List<SchoolAndArea> result) {
                // A null result leaves the list empty and schools unset. Names are added in list
                // order, so row n is schools.get(n).
                if (result != null) {
                    schools = result;
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
                    for (SchoolAndArea school : result) {
                        adapter.add(school.school_name);
                    }
                    listView.setAdapter(adapter);
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = IShowDubbingApplication.getInstance().getUser_2();
        // Expects a signed-in user. The chosen name is set on the user object before
        // ModifyUserInfoTask sends it.
        user.school_str = schools.get(position).school_name;
        new ModifyUserInfoTask(this, user, this).execute();
    }

    @Override
    public void onSuccess() {
        // Reached through the IOnSuccess callback handed to ModifyUserInfoTask; RESULT_OK tells
        // the opener the school was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
    }
}
