package com.prilavex.peiyin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.prilavex.peiyin.R;

/**
 * The title bar of a screen: a left button, a centred title and a right button, shown as the
 * action bar's custom view. Each button shows its icon, its text, or both; a button given neither
 * is hidden. An empty text still shows the button, so it can be filled in later.
 */
public class ActionBarViewHelper implements View.OnClickListener {

	private ActionBar actionBar;
	private OnActionBarButtonClick buttonClick;
	private View vRoot;
	private TextView tvLeft, tvTitle, tvRight;

	public ActionBarViewHelper(Context context, ActionBar actionBar, OnActionBarButtonClick buttonClick,
			String title, int leftResId, int rightResId, String leftText, String rightText) {
		this.actionBar = actionBar;
		this.buttonClick = buttonClick;
		vRoot = LayoutInflater.from(context).inflate(R.layout.actionbar_view_helper, null);
		tvLeft = (TextView) vRoot.findViewById(R.id.tv_actionbar_left);
		tvTitle = (TextView) vRoot.findViewById(R.id.tv_actionbar_title);
		tvRight = (TextView) vRoot.findViewById(R.id.tv_actionbar_right);
		tvTitle.setText(title);
		initButton(tvLeft, leftResId, leftText);
		initButton(tvRight, rightResId, rightText);
	}

	private void initButton(TextView tv, int resId, String text) {
		if (resId == 0 && text == null) {
			tv.setVisibility(View.GONE);
			return;
		}
		tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv.setText(text);
		tv.setOnClickListener(this);
	}

	public void show() {
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(vRoot, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		actionBar.show();
	}

	public void hide() {
		actionBar.hide();
	}

	public TextView getTvLeft() {
		return tvLeft;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public TextView getTvRight() {
		return tvRight;
	}

	@Override
	public void onClick(View v) {
		if (v == tvLeft) {
			buttonClick.onLeftButtonClick();
		} else if (v == tvRight) {
			buttonClick.onRightButtonClick();
		}
	}

	public interface OnActionBarButtonClick {
		void onLeftButtonClick();

		void onRightButtonClick();
	}
}
