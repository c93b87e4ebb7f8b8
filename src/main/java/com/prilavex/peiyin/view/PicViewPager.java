/*
 * Routes each touch either to the pager's own paging or to the current page's image view, which
 * gives pinch zoom, one-finger panning, fling, tap and long press. On every event onTouchEvent
 * reads the adapter's current image view and resets the previous one when the page has changed. It
 * feeds a GestureDetector for flings and then handles the action. onPageScrolled sets
 * isUnderPagerControl while a page is partly scrolled, and that sends moves back to ViewPager.
 * oriPosX/oriPosY are refreshed after every handled event, so pan amounts are per-event deltas.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prilavex.peiyin.view.adapter.PicPagerAdapter;

/**
 * Touch Event Distribute
 * <br>
 * <li>Touch
 * <li>Long Click
 * <li>Fling
 * <br>
 * Long clicks are reported through OnViewPagerLongClickListener.
 */
public class PicViewPager extends ViewPager {

	private PicPagerAdapter adapter;
	private CustomImageView view;
	private CustomImageView preView;
	
	/**
	 * Pointer count for the gesture: 1 on down, plus 1 per extra finger, minus 1 per finger
	 * lifted, 0 on final up; 2 or more means pinch.
	 */
	private int mode = 0;
	
	private float oriPosX = 0;
	private float oriPosY = 0;
	private float curPosX = 0;
	private float curPosY = 0;
	
	private float centerX = 0;
	private float centerY = 0;
	
	/**
	 * Set when a finger lifts during a pinch, so the next move is skipped instead of being used as
	 * a pan delta.
	 */
	private boolean isPointerUp = false;
	
	private float oldDist;
	
	/**
	 * True while the page offset is at least 0.01, so moves belong to the pager rather than the
	 * image.
	 */
	private boolean isUnderPagerControl = false;
	private boolean canDoLongClick = false;
	
	private int downPosX = 0;
	private int downPosY = 0;
	/**
	 * Movement in pixels from the down point; going beyond it cancels both click and long click.
	 */
	private final static int TOUCH_SLOP = 20;	
	private boolean isClick = false;
	private long dowmTime = 0;
	
	private OnViewPagerLongClickListener onViewPagerLongClickListener;
	private OnViewPagerClickListener onViewPagerClickListener;
	
	private GestureDetector.SimpleOnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			
			// The fling starts from the midpoint of the down and final events, and is skipped
			// while the pager is mid-scroll.
			if (e1 != null && e2 != null && !isUnderPagerControl && view != null) {
				CustomImageView.startFling(view, (e2.getX() + e1.getX()) / 2, (e2.getY() + e1.getY()) / 2, velocityX, velocityY);
			}
			
			return true;
		}
		
	};
	
	private GestureDetector detector;
	
	public PicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, flingListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// With no PicPagerAdapter, every touch is swallowed, so paging is blocked too.
		if (adapter == null) {
			return true;
		}
		
		view = adapter.curImageView;
		if (preView != null && preView != view) {
			preView.resetMatrixAndBitmap();
		}
		preView = view;
		// A null current image view falls back to plain ViewPager behaviour.
		if (adapter == null || view == null) {
			return super.onTouchEvent(event);
		}
		
		detector.onTouchEvent(event); //For Fling
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = 1;
			
			canDoLongClick = true;
			isClick = true;
			dowmTime = System.currentTimeMillis();
			downPosX = (int) event.getX();
			downPosY = (int) event.getY();
			
			// Fires after 1000 ms only if canDoLongClick is still true; a second finger, moving
			// past the slop, or lifting the finger clears it.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (canDoLongClick && onViewPagerLongClickListener != null) {
						onViewPagerLongClickListener.onLongClick(PicViewPager.this);
					}
				}
			}, 1000);
			
			// Passed on so ViewPager records the start point for possible paging.
			super.onTouchEvent(event);
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			canDoLongClick = false;
			mode++;
			canDoLongClick = false;
			
			if (isUnderPagerControl) {
				super.onTouchEvent(event);
				break;
			}
			
			// Starting spacing and midpoint for the pinch; the midpoint stays fixed until another
			// finger goes down.
			oldDist = spacing(event);
			center(event);
			
			isClick = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			canDoLongClick = false;
			mode--;
			
			super.onTouchEvent(event);
			
			if (!isUnderPagerControl) {
				isPointerUp = true;
				view.onActionUp();
			}
			
			isClick = false;
			
			break;
		case MotionEvent.ACTION_UP: 
			mode = 0;
			
			canDoLongClick = false;
			
			if (isUnderPagerControl) {
				super.onTouchEvent(event);
			}
			isUnderPagerControl = false;
			// A click needs no slop overrun, no second finger, and an up within 200 ms of the
			// down.
			long tmepTime = System.currentTimeMillis() - dowmTime;
			if (isClick && onViewPagerClickListener != null && tmepTime < 200) {
				onViewPagerClickListener.onClick(PicViewPager.this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			
			if (Math.abs(downPosX - event.getX()) > TOUCH_SLOP
					|| Math.abs(downPosY - event.getY()) > TOUCH_SLOP) {
				canDoLongClick = false;
				isClick = false;
			}
			
			if (isUnderPagerControl) {
				super.onTouchEvent(event);
				break;
			}
			
			if (mode >= 2) {
				float newDist = spacing(event);
				// Ratio against the previous move, for example spacing 100 then 120 gives 1.2;
				// storing newDist makes the next step relative.
				float scale = newDist / oldDist;
				oldDist = newDist;
				view.preScaleCenter(scale, centerX, centerY);
			}
			else if (isPointerUp) {
				isPointerUp = false;
			}
			else {
				curPosX = event.getX();
				curPosY = event.getY();
				float diffX = curPosX - oriPosX;
				float diffY = curPosY - oriPosY;
				// Dragging right at the left edge, or left at the right edge, hands the move to
				// the pager so it can turn the page; otherwise the image pans.
				if ((diffX > 0 && view.reachLeftEdge()) || (diffX < 0 && view.reachRightEdge()) ) {
					super.onTouchEvent(event);
				}
				else {
					view.postTranslateCenter(diffX, diffY);
				}
			}
			
			break;
		default:
			canDoLongClick = false;
			break;
		}
		
		oriPosX = event.getX();
		oriPosY = event.getY();
		
		return true;
	}
	
	private float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1, for example (0,0) and (30,40) gives 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private void center(MotionEvent event) {
		centerX = event.getX(0) + (event.getX(1) - event.getX(0)) / 2.0f;
		centerY = event.getY(0) + (event.getY(1) - event.getY(0)) / 2.0f;
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Other adapter types still reach ViewPager but leave the stored adapter unchanged.
		if (adapter instanceof PicPagerAdapter) {
			this.adapter = (PicPagerAdapter) adapter;
		}
		super.setAdapter(adapter);
	}
	
	@Override
	protected void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		if (positionOffset >= 0.01) {
			isUnderPagerControl = true;
		}
		else {
			isUnderPagerControl = false;
		}
		
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}
	
	public interface OnViewPagerLongClickListener{
		void onLongClick(PicViewPager v);
	}
	
	public interface OnViewPagerClickListener {
		void onClick(PicViewPager v);
	}
	
	
	public void setOnViewPagerLongClickListener(OnViewPagerLongClickListener l) {
		onViewPagerLongClickListener = l;
	}
	
	public void setOnViewPagerClickListener(OnViewPagerClickListener v) {
		this.onViewPagerClickListener = v;
	}
	
}
