/*
 * Wraps a VerticalScrollView in the pull-to-refresh base. The base asks the two readiness checks
 * whether a pull at either end may begin.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a VerticalScrollView: pulling down from the top starts a refresh.
 */
public class PullToRefreshMyScrollView extends PullToRefreshBase<VerticalScrollView> {

	public PullToRefreshMyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected VerticalScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new VerticalScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull from the top starts only when the content is scrolled fully up.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// The end counts as reached when the scroll offset covers the first child's height minus
		// this view's height. With no child, a pull at the end never starts.
		View child = getRefreshableView().getChildAt(0);
		return child != null && getRefreshableView().getScrollY() >= child.getHeight() - getHeight();
	}
}
