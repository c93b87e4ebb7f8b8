/*
 * Keeps the whole adapter as child views, placed in a row and shifted left by a scroll offset,
 * currentX, which always ends up between 0 and maxX. Drags, flings and scrollTo only change
 * currentX or the Scroller and then ask for a new layout. onLayout clamps the offset, places the
 * children and, while a fling runs, posts another layout so the fling keeps moving. A data change
 * sets dataChanged, and the next measure or layout rebuilds the children through fillChildren.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right that scrolls and flings sideways. Item views come from the
 * adapter, are rebuilt when its data changes, and report taps through the item click listener.
 * Its height is that of its tallest item unless the layout fixes it.
 */
public class HorizontalListViewNew extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged;
	private int currentX;
	private int maxX;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	/**
	 * Neither callback builds views here; it only marks the data as stale, and fillChildren does
	 * the rebuild in the next onMeasure or onLayout.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling. Returning true makes dispatchTouchEvent claim
				// ACTION_DOWN, so this view receives the rest of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a parent pager or scroll view from taking over the sideways drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content follows the finger. The range is enforced later, in onLayout.
				currentX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward swipe (negative velocity) must
				// increase the offset. The bounds 0..maxX come from the last layout.
				scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A child's index equals its adapter position, since fillChildren adds one child
				// per item in order. For example, with children spanning 0–100 and 100–200 on
				// screen, a tap at x=150 reports position 1.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter starts scrolled to its first item.
		currentX = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Scrolls so the list starts at x, kept within the list's width.
	 */
	public void scrollTo(int x) {
		// Stopping the fling keeps onLayout from overwriting this offset with the Scroller's
		// position.
		scroller.forceFinished(true);
		currentX = x;
		requestLayout();
	}

	private void fillChildren() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child already at this index is offered to getView for reuse. It is replaced only
			// if the adapter returns a different view.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, i, params, true);
			}
		}
		// When the count shrinks, the extra children at the end are dropped. For example, 7
		// children and a count of 5 removes 2 starting at index 5.
		if (getChildCount() > count) {
			removeViewsInLayout(count, getChildCount() - count);
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			fillChildren();
		}
		// Each item gets the parent's height minus padding as an upper limit, or no limit if the
		// parent leaves height unspecified. Width is always unspecified, so each item takes its
		// natural width.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
						- getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dataChanged) {
			fillChildren();
			// Children created in this pass have not been measured yet, so the view measures
			// itself again at its current size before placing them.
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int totalWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		// Example: no padding, five items 120 px wide and a view 400 px wide give 600 − 400 = 200.
		// Content narrower than the view gives 0, so it cannot scroll.
		maxX = Math.max(0, totalWidth - (right - left));
		// During a fling, the Scroller's position replaces any offset set by a drag.
		if (scroller.computeScrollOffset()) {
			currentX = scroller.getCurrX();
		}
		currentX = Math.max(0, Math.min(currentX, maxX));
		int x = getPaddingLeft() - currentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Posting a new layout request while the Scroller is unfinished drives the fling frame by
		// frame until it ends.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, and the gesture detector sees every event whether or not a
		// child handled it.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}
}
