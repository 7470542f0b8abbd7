package com.evtezo.tp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtezo.tp.common.ActionDeal;

/**
 * A Button whose click runs the doAction of the ActionDeal bound to it (the field of an
 * {@code @Action} whose actionListener names this button).
 */
public class ActionButton extends Button implements ActionListener {

	public ActionButton(Context context) {
		super(context);
	}

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void bindActionMethod(final ActionDeal actionDeal) {
		setOnClickListener(actionDeal == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionDeal.doAction();
			}
		});
	}
}
