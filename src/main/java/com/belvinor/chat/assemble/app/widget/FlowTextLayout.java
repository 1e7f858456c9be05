/*
 * Places a text child beside an image child when both fit across the width. Otherwise it indents
 * the text's first line by the image width, so the text wraps under the image. Children are
 * recognised by id as they are added. The choice is made in dispatchDraw from measured sizes
 * compared with those of the last pass.
 */
package com.belvinor.chat.assemble.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.Resources2;

public class FlowTextLayout extends RelativeLayout {

	@NonNull
	private final SpannableStringBuilder builtText = new SpannableStringBuilder();

	@NonNull
	private final IndentSpan indent = new IndentSpan(0, 0);

	@NonNull
	private View imageView;

	@NonNull
	private TextView textView;

	private int lastHeight;

	private int lastImageWidth;

	private int lastTextWidth;

	private boolean needsLayout = true;

	public FlowTextLayout(@NonNull Context context) {
		this(context, null);
	}

	public FlowTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		imageView = new View(context);
		textView = new AppCompatTextView(context);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);

		int childId = child.getId();
		if (childId == Resources2.IdRes.flow_text_layout_image) {
			imageView = child;
		} else if (childId == Resources2.IdRes.flow_text_layout_text) {
			textView = (TextView) child;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();

		final int imageWidth = imageView.getMeasuredWidth();
		final int textWidth = textView.getMeasuredWidth();

		boolean layoutImageRight = lastHeight != height
				|| lastImageWidth != imageWidth
				|| lastTextWidth != textWidth;

		// Skips only when sizes are unchanged and the previous pass saw no change. Skipping
		// re-arms needsLayout, so the next unchanged draw runs the pass again.
		if (!needsLayout && !layoutImageRight) {
			needsLayout = true;
			return;
		}

		final LayoutParams params = (LayoutParams) textView.getLayoutParams();
		// The text view's current text may carry the indent span from an earlier pass, so the span
		// is removed before choosing again.
		builtText.clear();
		builtText.insert(0, textView.getText());
		builtText.removeSpan(indent);

		// Example: with width 300 and image 80, a text of 200 fits (280 < 300) and gets a left
		// margin of 80. A text of 250 does not fit (330 >= 300), so the margin is zero and the
		// first line is indented by 80.
		if (imageWidth + textWidth < width) {
			params.setMargins(imageWidth, 0, 0, 0);
		} else {
			params.setMargins(0, 0, 0, 0);
			indent.setIndent(imageWidth);
			builtText.setSpan(indent, 0, builtText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// New layout params request a fresh layout, whose measured sizes the next draw compares.
		textView.setLayoutParams(params);
		textView.setText(builtText);

		needsLayout = layoutImageRight;
		lastHeight = height;
		lastImageWidth = imageWidth;
		lastTextWidth = textWidth;
	}

	/**
	 * Indents the first line of each paragraph it covers and uses trailingMargin, zero here, for
	 * the other lines. It only reserves space and draws nothing.
	 */
	private class IndentSpan implements LeadingMarginSpan {

		private final int trailingMargin;
		private int indent;

		private IndentSpan(final int indent, final int trailingMargin) {
			this.indent = indent;
			this.trailingMargin = trailingMargin;
		}

		private void setIndent(final int indent) {
			this.indent = indent;
		}

		@Override
		public int getLeadingMargin(final boolean first) {
			return first ? indent : trailingMargin;
		}

		@Override
		public void drawLeadingMargin(final Canvas c, final Paint p, final int x, final int dir, final int top, final int baseline, final int bottom, final CharSequence text, final int start, final int end, final boolean first, final Layout layout) {
		}
	}

}
