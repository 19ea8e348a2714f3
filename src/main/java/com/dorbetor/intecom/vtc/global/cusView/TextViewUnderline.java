/*
 * Shows its text underlined by re-setting it as a SpannableString that carries one UnderlineSpan
 * across its whole length. A text watcher calls applySpannable after every change, and the
 * constructor calls it once for the text the layout supplies. The isApplying flag stops the nested
 * text change that applySpannable's own setText causes from running it again.
 */
package com.dorbetor.intecom.vtc.global.cusView;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Re-sets its own text as an underlined SpannableString whenever the text changes.
 */
public class TextViewUnderline extends TextView {
	// Guards against re-entry, since setText triggers the text watcher again
	protected boolean			isApplying		= false;

	/**
	 * The layout's text is already set by the super constructor before the watcher exists, so
	 * setupWatcher must apply the underline to it directly.
	 */
	public TextViewUnderline(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWatcher();
	}

	private void setupWatcher() {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// nothing to do here
			}
			@Override
			public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {

			}
			@Override
			public void afterTextChanged(final Editable text) {
				applySpannable();
			}
		};

		this.addTextChangedListener(watcher);

		// This call underlines text that was set before the listener was added; later changes
		// reach applySpannable through afterTextChanged.
		applySpannable();
	}

	private SpannableString getSpannableString() {
		// toString drops any spans already on the text, so the result never carries more than the
		// one underline added next.
		return new SpannableString(this.getText().toString());
	}

	private void applySpannable() {
		if (this.isApplying) {
			return;
		}

		this.isApplying = true;

		SpannableString underLine = getSpannableString();
		// The span covers index 0 to length, e.g. 0 to 5 for "Hello", so the whole text is
		// underlined.
		underLine.setSpan(new UnderlineSpan(), 0, underLine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// This setText fires afterTextChanged again; isApplying is still true then, so that nested
		// call returns at once.
		super.setText(underLine, BufferType.SPANNABLE);

		this.isApplying = false;
	}
}
