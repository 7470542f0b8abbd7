package com.evtezo.tp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn rotated by a fixed angle around the centre of its text, in a box tall enough
 * for the tilted text.
 */
public class RotateTextView extends TextView {

	private static final float DEGREES = -15f;
	private static final double SIN = Math.abs(Math.sin(Math.toRadians(DEGREES)));
	private static final double COS = Math.cos(Math.toRadians(DEGREES));

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		float[] span = span(layout);
		int height = (int) Math.ceil((span[1] - span[0]) * SIN + layout.getHeight() * COS)
				+ getCompoundPaddingTop() + getCompoundPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), resolveSize(Math.max(height, getMeasuredHeight()), heightMeasureSpec));
	}

	/** A longer text needs a taller box even where its straight line keeps its height. */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		requestLayout();
	}

	/** The text's centre goes to the box's centre, moved in from the side until the tilted text fits. */
	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		float[] span = span(layout);
		Rect first = new Rect(), last = new Rect();
		getLineBounds(0, first);
		getLineBounds(layout.getLineCount() - 1, last);
		float textX = getCompoundPaddingLeft() + (span[0] + span[1]) / 2, textY = (first.top + last.bottom) / 2f;
		float half = (float) ((span[1] - span[0]) * COS + layout.getHeight() * SIN) / 2;
		float x = Math.max(getCompoundPaddingLeft() + half, Math.min(textX, getWidth() - getCompoundPaddingRight() - half));
		float y = (getHeight() + getCompoundPaddingTop() - getCompoundPaddingBottom()) / 2f;
		canvas.save();
		canvas.rotate(DEGREES, x, y);
		canvas.translate(x - textX, y - textY);
		super.onDraw(canvas);
		canvas.restore();
	}

	/** Left and right of the text's lines in the layout. */
	private static float[] span(Layout layout) {
		float[] span = { Float.MAX_VALUE, 0 };
		for (int line = 0; line < layout.getLineCount(); line++) {
			span[0] = Math.min(span[0], layout.getLineLeft(line));
			span[1] = Math.max(span[1], layout.getLineRight(line));
		}
		return span;
	}
}
