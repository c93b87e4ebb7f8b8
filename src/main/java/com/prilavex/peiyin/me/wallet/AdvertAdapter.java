/*
 * Lists RechargeAdvert entries as checkable text rows, with at most one row checked at a time.
 * setCheck stores the chosen position and refreshes the list, and getView checks only the row
 * whose position matches. Each row view carries its advert as its tag.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class AdvertAdapter extends BaseListAdapter<RechargeAdvert> {
    /**
     * Starts at 0, so the first row shows as checked before any setCheck call.
     */
    private int mCheckPos;

    public AdvertAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_recharge_event, null);
        }
        CheckedTextView ctv = (CheckedTextView) convertView.findViewById(R.id.ctv_money);
        RechargeAdvert advert = getItem(position);
        ctv.setText(String.valueOf(advert.desc));
        ctv.setChecked(mCheckPos == position);
        convertView.setTag(advert);
        return convertView;
    }

    public void setCheck(int pos) {
        mCheckPos = pos;
        notifyDataSetChanged();
    }
}
