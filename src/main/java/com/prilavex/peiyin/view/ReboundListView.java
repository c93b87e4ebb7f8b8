/*
 * Snaps the list after the finger lifts so the first visible item lines up with the top, moving
 * the rows in small steps instead of through normal scrolling. ACTION_UP sets the distance and
 * direction; a background thread started in the constructor polls every 5 ms and posts each step
 * to the UI thread. There all child views are shifted, and on the last step the target position
 * goes to the listener, which also hears of down, up and move touches.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 回弹的listview
 */
public class ReboundListView extends ListView {

	private boolean isUp;// 回弹方向：true时Item向下偏移

	private int perMoveDistance;// Item一次move的值
	private int childMoveDistance;// 剩余需要move的距离
	private int curAdapterViewPos;// 当前在adapterview中的位置
	private float downY;
	/**
	 * The worker loop runs while this is true; detaching sets it false so the thread ends, and
	 * attaching sets it true again.
	 */
	private volatile boolean isReboundThreadStop = true;
	private int realMoveDis = 0;
	private final Runnable reboundRunnable = new Runnable() {
		@Override
		public void run() {
			while (isReboundThreadStop) {
				if (childMoveDistance != 0) {
					if (childMoveDistance < perMoveDistance) {
						realMoveDis = childMoveDistance;
						childMoveDistance = 0;
					} else {
						realMoveDis = perMoveDistance;
						childMoveDistance = childMoveDistance - perMoveDistance;
					}
					// Copied into finals because the fields change again before the posted step
					// runs.
					final int stepDis = realMoveDis;
					final boolean lastStep = childMoveDistance == 0;
					post(new Runnable() {// 因为offsetChildrenTopAndBottom()不允许在线程中调用，所以使用post()保证其在UI
											// Thread中执行

								@Override
								public void run() {
									offsetChildrenTopAndBottom(isUp ? stepDis : -stepDis);
									if (lastStep) {// 执行完毕,回调
										if (finishedListener != null)
											finishedListener.onReboundFinish(curAdapterViewPos);
									}
								}
							});
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {

				}
			}
		}

	};
	Thread reboundThread = new Thread(reboundRunnable);
	private Context context;
	private onReboundFinishedListener finishedListener;

	public ReboundListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		reboundThread.start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int actionCode = ev.getAction();
		boolean rslt;
		switch (actionCode & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			if (finishedListener != null)
				finishedListener.onActionDown();
			rslt = super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_UP:
			// ACTION_UP is not passed to ListView, so its own up handling does not run.
			rslt = true;
			View v = this.getChildAt(0);
			if (v != null) {
				int height = v.getHeight();
				int centerVerticalPos = v.getBottom() - height / 2;

				// 第一个Item大半已移出屏幕，回弹到下一个Item
				if (centerVerticalPos <= 0) {
					isUp = false;
					childMoveDistance = Math.abs(v.getHeight() / 2 + centerVerticalPos);
					if (childMoveDistance < 1) {
						if (finishedListener != null)
							finishedListener.onActionUp();
						break;
					}
					curAdapterViewPos = getFirstVisiblePosition() + 1;
					// About a hundredth of the distance per step, at least 1 px; 250 px moves 2 px
					// per step over 125 steps.
					perMoveDistance = childMoveDistance / 100 >= 1 ? childMoveDistance / 100 : 1;

					// 第一个Item大半仍在屏幕内，回弹到该Item
				} else if (centerVerticalPos < height / 2) {
					isUp = true;
					childMoveDistance = Math.abs(centerVerticalPos - v.getHeight() / 2);
					if (childMoveDistance < 1) {
						if (finishedListener != null)
							finishedListener.onActionUp();

						break;
					}
					curAdapterViewPos = getFirstVisiblePosition();
					perMoveDistance = childMoveDistance / 100 >= 1 ? childMoveDistance / 100 : 1;

				} else {
					// 第一个Item已完整显示,不需要move
				}

			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Only a drag of more than 20 px from the down point is reported as a move.
			if (Math.abs(downY - ev.getY()) > 20) {
				if (finishedListener != null)
					finishedListener.onActionMove();
			}
			rslt = super.onTouchEvent(ev);
			break;
		default:
			rslt = super.onTouchEvent(ev);
			break;
		}

		return rslt;
	}

	@Override
	public void offsetChildrenTopAndBottom(int offset) {

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			v.layout(v.getLeft(), v.getTop() + offset, v.getRight(), v.getBottom() + offset);
		}
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isReboundThreadStop = true;
		// A finished Thread cannot be started again, so a new one is made when the old loop has
		// ended.
		if (!reboundThread.isAlive()) {
			reboundThread = new Thread(reboundRunnable);
			reboundThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopReboundThread();
		super.onDetachedFromWindow();
	}

	private void stopReboundThread() {
		isReboundThreadStop = false;
	}

	public interface onReboundFinishedListener {
		void onReboundFinish(int scrollPos);

		void onActionUp();

		void onActionDown();

		void onActionMove();
	}

	public void setOnReboundFinishedListener(onReboundFinishedListener finishedListener) {
		this.finishedListener = finishedListener;
	}
}
