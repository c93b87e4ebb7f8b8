/*
 * Shows group types with their icons and names and marks the row whose id equals checkedItem's id
 * as selected. The caller sets the checked item and then refreshes the list.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 * The group types to create a group of; the one picked last is marked.
 */
public class GroupTypeAdapter extends BaseListAdapter<GroupType> {
    /**
     * Null means no row is marked.
     */
    private GroupType checkedItem;

    public GroupTypeAdapter(Context context) {
        super(context);
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged for the mark to move.
     */
    public void setCheckedItem(GroupType checkedItem) {
        this.checkedItem = checkedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_group_type, parent, false);
        }
        GroupType type = getItem(position);
        ImageLoadHelper.getImageLoader().loadImage(baseContext, (ImageView) convertView.findViewById(R.id.type_icon),
                type.path_img);
        TextView name = (TextView) convertView.findViewById(R.id.type_name);
        name.setText(type.name);
        // Compares by id rather than by identity, so a type taken from a reloaded list still marks
        // the matching row.
        convertView.setSelected(checkedItem != null && checkedItem.id == type.id);
        return convertView;
    }
}
