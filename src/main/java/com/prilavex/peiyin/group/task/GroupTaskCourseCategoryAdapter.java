/*
 * Shows the course categories a group task can draw from, one title per row, in a recycled
 * single-TextView layout.
 */
package com.prilavex.peiyin.group.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.search.GroupTaskCourseCategory;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 * The categories to pick a group task's courses from, one title a row.
 */
public class GroupTaskCourseCategoryAdapter extends BaseListAdapter<GroupTaskCourseCategory> {

    public GroupTaskCourseCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view comes in. No holder is kept, so the title
        // view is looked up on every call.
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_item_searchcoursehistory, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_tv)).setText(getItem(position).title);
        return convertView;
    }
}
