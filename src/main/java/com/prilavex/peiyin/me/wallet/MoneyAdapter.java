/*
 * Binds Float amounts to checkable grid cells, marking at most one position as checked and tagging
 * each cell with its amount for click handlers.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 * Description:充值金额列表Adapter
 */
public class MoneyAdapter extends BaseListAdapter<Float>{

    /**
     * Checked position; it starts at 0, so callers pass -1 to setCheck when nothing should look
     * checked.
     */
    private int mCheckPos;
    private boolean needInt;

    public MoneyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = baseInflater.inflate(R.layout.adapter_money,null);
        }

        CheckedTextView ctv = (CheckedTextView)convertView.findViewById(R.id.ctv_money);

        Float money = getItem(position);

        // With needInt the amount is truncated, so 10.5 shows as 10, while without it the Float
        // text form shows 10.0.
        if (needInt){
            ctv.setText(String.valueOf(money.intValue()) + baseContext.getString(R.string.text_yuan_));
        } else {
            ctv.setText(money +  baseContext.getString(R.string.text_yuan_));
        }


        ctv.setChecked(mCheckPos == position);
        convertView.setTag(money);

        return convertView;
    }

    public void setCheck(int position){
        mCheckPos = position;
        // Redraws so both the previously checked cell and the new one update.
        notifyDataSetChanged();
    }

    public void setNeedInt(boolean needInt) {
        this.needInt = needInt;
    }
}
