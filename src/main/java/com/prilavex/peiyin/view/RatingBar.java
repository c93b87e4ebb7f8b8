/*
 * Sizes itself to five stars of 32 dp each, draws each star as a ten-point path, and turns every
 * touch position into a star count. That count is stored in rating, which decides the colour of
 * each star on the next draw.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilavex.peiyin.R;

/**
 * A row of five stars that the user rates by touching or sliding across them. The listener hears
 * each change of the number of lit stars.
 */
public class RatingBar extends View {

	private static final int STAR_COUNT = 5;

	private int rating;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path starPath = new Path();
	private OnRatingChangeListener onRatingChangeListener;

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: at density 2 each star is 64 px, so the view asks for 320 × 64 px unless the
		// parent forces another size.
		int starSize = (int) (32 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(starSize * STAR_COUNT, widthMeasureSpec),
				resolveSize(starSize, heightMeasureSpec));
	}

	private float getStarSize() {
		// Using the smaller of the height and a fifth of the width keeps every star square and
		// inside the view. For example, 300 × 40 px gives min(40, 60) = 40, and the stars fill the
		// left 200 px.
		return Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = getStarSize();
		float outer = size * 0.45f, inner = outer * 0.4f;
		for (int i = 0; i < STAR_COUNT; i++) {
			float cx = size * i + size / 2, cy = size / 2;
			starPath.reset();
			for (int p = 0; p < 10; p++) {
				// Points are 36° apart, starting straight up at −90°. Even points lie on the outer
				// radius and odd points on the inner one, which gives five tips.
				double angle = Math.PI * p / 5 - Math.PI / 2;
				float r = p % 2 == 0 ? outer : inner;
				float px = cx + (float) (r * Math.cos(angle)), py = cy + (float) (r * Math.sin(angle));
				if (p == 0) {
					starPath.moveTo(px, py);
				} else {
					starPath.lineTo(px, py);
				}
			}
			starPath.close();
			paint.setColor(getResources().getColor(i < rating ? R.color.c1 : R.color.c6));
			canvas.drawPath(starPath, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// Every touch action counts, so sliding updates the rating. Example: with 40 px stars,
		// x=95 gives 95/40 = 2, plus 1 = 3 stars. x<0 gives 0, and anything past the last star
		// gives 5.
		int newRating = x < 0 ? 0 : Math.min(STAR_COUNT, (int) (x / getStarSize()) + 1);
		// The view redraws and the listener is called only when the count actually changes.
		if (newRating != rating) {
			rating = newRating;
			invalidate();
			if (onRatingChangeListener != null) {
				onRatingChangeListener.onRatingChange(rating);
			}
		}
		return true;
	}

	public interface OnRatingChangeListener {
		void onRatingChange(int ratingCount);
	}
}
