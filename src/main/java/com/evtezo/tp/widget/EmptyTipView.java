package com.evtezo.tp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The tip a list shows while it is empty (XListView.setAdapter(adapter, tip) shows and hides it).
 * Controllers set a click listener on it to load again. Without android:text it reads
 * "暂无数据，点击刷新".
 */
public class EmptyTipView extends TextView {

	public static final String DEFAULT_TEXT = "暂无数据，点击刷新";

	public EmptyTipView(Context context) {
		super(context);
		init();
	}

	public EmptyTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmptyTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (TextUtils.isEmpty(getText())) {
			setText(DEFAULT_TEXT);
		}
		setGravity(Gravity.CENTER);
		setClickable(true);
	}
}
