package com.prilavex.peiyin.view;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView that opens the links in its text without taking over the view as
 * LinkMovementMethod does. A touch on a link is consumed; any other touch is left to the view, so
 * its own click listener still works.
 */
public class LinkMovementMethodOverride implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView widget = (TextView) v;
		CharSequence text = widget.getText();
		int action = event.getAction();
		if (!(text instanceof Spanned) || widget.getLayout() == null
				|| (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)) {
			return false;
		}
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
		if (links.length == 0) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			links[0].onClick(widget);
		}
		return true;
	}
}
