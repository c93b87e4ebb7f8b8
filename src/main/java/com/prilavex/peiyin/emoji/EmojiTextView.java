package com.prilavex.peiyin.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows each bracketed emoji token of EmojiParser's map, e.g. "[微笑]", as the
 * drawable named by its code ("a012"), sized to the text. Unknown tokens stay as text.
 */
public class EmojiTextView extends TextView {

	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(parseEmoji(text), type);
	}

	private CharSequence parseEmoji(CharSequence text) {
		if (text == null) {
			return null;
		}
		SpannableString spannable = new SpannableString(text);
		int size = (int) (getTextSize() * 1.2f);
		Matcher matcher = TOKEN.matcher(text);
		while (matcher.find()) {
			String code = EmojiParser.getMap().get(matcher.group());
			int resId = code == null ? 0
					: getResources().getIdentifier(code, "drawable", getContext().getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
