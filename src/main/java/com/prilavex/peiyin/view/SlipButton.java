package com.prilavex.peiyin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilavex.peiyin.R;

/**
 * An on/off switch. A tap flips it and tells the listener; setSelectState only sets the shown
 * state and tells nobody.
 */
public class SlipButton extends View {

	private boolean isSelect;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();
	private OnSelectChangeListener changeListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectState(boolean isSelect) {
		this.isSelect = isSelect;
		invalidate();
	}

	public void setChangeListener(OnSelectChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(getResources().getColor(isSelect ? R.color.c1 : R.color.c6));
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(getResources().getColor(R.color.white));
		float cx = isSelect ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setSelectState(!isSelect);
			if (changeListener != null) {
				changeListener.onSelectChanged(isSelect, this);
			}
		}
		return true;
	}

	public interface OnSelectChangeListener {
		void onSelectChanged(boolean isSelect, View view);
	}
}
