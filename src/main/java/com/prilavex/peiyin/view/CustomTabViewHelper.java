/*
 * Keeps a list of tab and fragment pairs and the index of the shown tab, which starts at -1.
 * selectTab swaps fragments in one transaction: it hides the old one and shows or first adds the
 * new one. It then updates currentPosition and reports the from and to positions to the listener.
 * The list is the caller's own object, so addNewTab appends to it and onClick finds a tab by the
 * identity of its view.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;

import java.util.List;

/**
 * A row of tab views over one content area. Tapping a tab shows its fragment in the area (added
 * the first time it is chosen) and hides the one shown before; the listener hears both positions.
 * The first tab is chosen at the start. Tabs added later go into the caller's list as well.
 */
public class CustomTabViewHelper implements View.OnClickListener {

	/**
	 * The caller's list itself, not a copy; indices in it are the tab positions.
	 */
	private List<TabAndContent> tabAndContents;
	private OnCustomTabChangerListener listener;
	private FragmentManager fragmentManager;
	private View vRoot;
	private LinearLayout llTabs;
	/**
	 * -1 until the first selection; after that it is always the index of the shown tab.
	 */
	private int currentPosition = -1;

	public CustomTabViewHelper(Context context, List<TabAndContent> tabAndContents,
			OnCustomTabChangerListener listener, FragmentManager fragmentManager) {
		this.tabAndContents = tabAndContents;
		this.listener = listener;
		this.fragmentManager = fragmentManager;
		vRoot = LayoutInflater.from(context).inflate(R.layout.custom_tab_view, null);
		llTabs = (LinearLayout) vRoot.findViewById(R.id.ll_custom_tabs);
		for (TabAndContent tabAndContent : tabAndContents) {
			addTabView(tabAndContent.tabView);
		}
		// With an empty list nothing is chosen, and currentPosition stays -1 until a tab is
		// tapped.
		if (!tabAndContents.isEmpty()) {
			selectTab(0);
		}
	}

	public View getView() {
		return vRoot;
	}

	public void addNewTab(TabAndContent tabAndContent) {
		tabAndContents.add(tabAndContent);
		addTabView(tabAndContent.tabView);
	}

	private void addTabView(View tabView) {
		// Width 0 with weight 1 makes the tabs share the row equally, e.g. a quarter each for four
		// tabs.
		llTabs.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tabView.setOnClickListener(this);
	}

	private void selectTab(int position) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentPosition >= 0) {
			ft.hide(tabAndContents.get(currentPosition).baseFragment);
		}
		BaseFragment fragment = tabAndContents.get(position).baseFragment;
		// A fragment is added to fl_custom_tab_content only the first time; later selections just
		// show it again.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.fl_custom_tab_content, fragment);
		}
		ft.commit();
		// On the first selection, from equals to, e.g. (0, 0) from the constructor; later, tapping
		// tab 2 while tab 0 is shown reports (0, 2).
		int fromPosition = currentPosition < 0 ? position : currentPosition;
		currentPosition = position;
		listener.OnTabChangerListener(fromPosition, position);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabAndContents.size(); i++) {
			// Tapping the tab already shown does nothing.
			if (tabAndContents.get(i).tabView == v && i != currentPosition) {
				selectTab(i);
				return;
			}
		}
	}

	public static class TabAndContent {
		public View tabView;
		public BaseFragment baseFragment;

		public TabAndContent(View tabView, BaseFragment baseFragment) {
			this.tabView = tabView;
			this.baseFragment = baseFragment;
		}
	}

	public interface OnCustomTabChangerListener {
		void OnTabChangerListener(int fromPosition, int toPosition);
	}
}
