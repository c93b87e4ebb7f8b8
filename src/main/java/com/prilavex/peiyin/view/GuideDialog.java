package com.prilavex.peiyin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A one-time guide over the screen: the screen is dimmed except for a hole (rectangle, circle or
 * rounded rectangle) around the part being explained, and a guide picture is drawn beside it.
 * Coordinates are in the window's content area. Each guide key is shown once; any tap closes the
 * guide and tells the listener whether the hole, the picture or the empty rest was tapped.
 */
public class GuideDialog extends Dialog {

	private static final String PREFS_NAME = "guide_dialog";
	private static final int SHAPE_RECT = 0, SHAPE_CIRCLE = 1, SHAPE_ROUND_RECT = 2;

	private String guideKey;
	private int shape = SHAPE_RECT;
	private RectF holeRect = new RectF();
	private float radius;
	private Rect guideRect = new Rect();
	private Drawable guideDrawable;
	private OptionListener optionListener;

	public GuideDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(new GuideView(context));
	}

	public void setGuideKey(String guideKey) {
		this.guideKey = guideKey;
	}

	public void setRectLocation(int left, int top, int right, int bottom) {
		shape = SHAPE_RECT;
		holeRect.set(left, top, right, bottom);
	}

	public void setCircleLocation(int centerX, int centerY, int radius) {
		shape = SHAPE_CIRCLE;
		this.radius = radius;
		holeRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
	}

	public void setRoundRectLocation(int left, int top, int right, int bottom, int radius) {
		shape = SHAPE_ROUND_RECT;
		this.radius = radius;
		holeRect.set(left, top, right, bottom);
	}

	public void setGuide(int x, int y, int width, int height, int drawableId) {
		guideRect.set(x, y, x + width, y + height);
		guideDrawable = getContext().getResources().getDrawable(drawableId);
		guideDrawable.setBounds(guideRect);
	}

	public void setOptionListener(OptionListener optionListener) {
		this.optionListener = optionListener;
	}

	/**
	 * Shows the guide unless its key has been shown before.
	 */
	public void showDialog() {
		if (getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(guideKey, false)) {
			return;
		}
		getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(guideKey, true).commit();
		show();
	}

	private void onTap(float x, float y) {
		dismiss();
		if (optionListener == null) {
			return;
		}
		if (guideRect.contains((int) x, (int) y)) {
			optionListener.onKnown();
		} else if (holeRect.contains(x, y)) {
			optionListener.onOption();
		} else {
			optionListener.onEmpty();
		}
	}

	private class GuideView extends View {
		private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public GuideView(Context context) {
			super(context);
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.argb(0xB3, 0, 0, 0));
			if (shape == SHAPE_CIRCLE) {
				canvas.drawCircle(holeRect.centerX(), holeRect.centerY(), radius, clearPaint);
			} else if (shape == SHAPE_ROUND_RECT) {
				canvas.drawRoundRect(holeRect, radius, radius, clearPaint);
			} else {
				canvas.drawRect(holeRect, clearPaint);
			}
			if (guideDrawable != null) {
				guideDrawable.draw(canvas);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				onTap(event.getX(), event.getY());
			}
			return true;
		}
	}

	public interface OptionListener {
		void onOption();

		void onKnown();

		void onEmpty();
	}
}
