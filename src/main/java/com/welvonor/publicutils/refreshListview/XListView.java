/*
 * Builds the header and a tap-to-load footer in code and sizes the header from touch moves;
 * onTouchEvent, setHeaderHeight and stopRefresh share headerHeight, refreshing and lastY. A move
 * at the list's top changes the header by the finger distance over PULL_RATIO. Release then either
 * starts a refresh at readyHeight or closes the header. While refreshing, moves leave the header
 * alone until stopRefresh.
 */
package com.welvonor.publicutils.refreshListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down-to-refresh at its top and an optional "load more" row at its end. Pulling
 * the header past its full height and letting go calls the listener's onRefresh; stopRefresh
 * closes the header again.
 */
public class XListView extends ListView {
	/**
	 * A 90 px drag adds 50 px of header.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private int listenerId;
	private LinearLayout header;
	private TextView tvHint;
	private TextView tvTime;
	private TextView footer;
	/**
	 * 60 dp in pixels, for example 180 at density 3; release starts a refresh at this header
	 * height.
	 */
	private int readyHeight;
	private int headerHeight;
	/**
	 * -1 means no move has been seen since the last up or cancel.
	 */
	private float lastY = -1;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		tvHint = new TextView(context);
		tvTime = new TextView(context);
		header.addView(tvHint);
		header.addView(tvTime);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);
		// Added as not selectable, the header is list position 0, which the pull check in
		// onTouchEvent relies on.
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, readyHeight / 4, 0, readyHeight / 4);
		footer.setText(R.string.xlistview_footer_more);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && listener != null) {
					listener.onLoadMore(listenerId);
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// An open refreshing header stays until stopRefresh, even if pulling is turned off.
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the current time in the header as the time of the last refresh.
	 */
	public void setRefreshTime() {
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
		tvTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		// Upward drags can ask for negative heights, which are clamped to 0.
		headerHeight = Math.max(0, height);
		// While refreshing, the hint is left as it is, which keeps the loading text set on
		// release.
		if (!refreshing) {
			tvHint.setText(headerHeight >= readyHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		// ListView measures a row of height 0 as wrap_content: with its texts gone the header is 0 high.
		int visibility = headerHeight > 0 ? View.VISIBLE : View.GONE;
		tvHint.setVisibility(visibility);
		tvTime.setVisibility(visibility);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
		lp.height = headerHeight;
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Without a recorded down, this move becomes the start point, so its dy is 0.
				if (lastY == -1) {
					lastY = ev.getRawY();
				}
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Once the header is open, upward moves shrink it too. Returning true keeps the
				// list from scrolling at the same time, and setSelection(0) keeps the header in
				// view.
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (headerHeight > 0 || dy > 0)) {
					// Example: a 100 px header and a 36 px move down give 100 + 36 / 1.8 = 120.
					setHeaderHeight(headerHeight + (int) (dy / PULL_RATIO));
					setSelection(0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (pullRefreshEnable && !refreshing && headerHeight >= readyHeight) {
					refreshing = true;
					tvHint.setText(R.string.xlistview_header_loading);
					// refreshing is set first, so this call keeps the loading text; the header
					// then holds at exactly readyHeight.
					setHeaderHeight(readyHeight);
					if (listener != null) {
						listener.onRefresh(listenerId);
					}
				} else if (!refreshing && headerHeight > 0) {
					// A pull that stops short of readyHeight closes again.
					setHeaderHeight(0);
				}
				break;
			default:
				break;
		}
		// Down, up, cancel and any moves not used for the header reach ListView's own handling.
		return super.onTouchEvent(ev);
	}
}
