/*
 * Builds one row per GroupType, loading its icon from path_img and showing its name, with rows
 * recycled through convertView. Unlike the creation-screen adapter, it marks no row as picked.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.groupCreating.GroupType;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 * The group types of "find groups", each opening the groups of that type.
 */
public class GroupTypeAdapterSimple extends BaseListAdapter<GroupType> {

    public GroupTypeAdapterSimple(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_group_type, parent, false);
        }
        GroupType type = getItem(position);
        ImageLoadHelper.getImageLoader().loadImage(baseContext, (ImageView) convertView.findViewById(R.id.type_icon),
                type.path_img);
        ((TextView) convertView.findViewById(R.id.type_name)).setText(type.name);
        return convertView;
    }
}
