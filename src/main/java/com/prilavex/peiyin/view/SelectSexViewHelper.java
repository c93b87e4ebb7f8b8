package com.prilavex.peiyin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavex.peiyin.R;

/**
 * The choice of sex, 0 (not set), 1 (male) or 2 (female), with the current one marked. Tapping
 * one marks it and tells the listener.
 */
public class SelectSexViewHelper implements View.OnClickListener {

	private static final int[] SEX_IDS = { R.id.tv_sex_0, R.id.tv_sex_1, R.id.tv_sex_2 };

	private View vRoot;
	private OnSexSelectListener listener;

	public SelectSexViewHelper(Context context, OnSexSelectListener listener, int sex) {
		this.listener = listener;
		vRoot = LayoutInflater.from(context).inflate(R.layout.select_sex_view, null);
		for (int id : SEX_IDS) {
			vRoot.findViewById(id).setOnClickListener(this);
		}
		markSex(sex);
	}

	public View getView() {
		return vRoot;
	}

	private void markSex(int sex) {
		for (int i = 0; i < SEX_IDS.length; i++) {
			((TextView) vRoot.findViewById(SEX_IDS[i])).setTextColor(vRoot.getResources().getColor(
					i == sex ? R.color.c1 : R.color.c3));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < SEX_IDS.length; i++) {
			if (v.getId() == SEX_IDS[i]) {
				markSex(i);
				listener.onSexSelected(i);
			}
		}
	}

	public interface OnSexSelectListener {
		void onSexSelected(int sex);
	}
}
