/*
 * A dialog showing only a ProgressBar centred on a full-size background drawn from a shape
 * resource. The view tree is built in onCreate rather than in the constructors, so it exists only
 * once the dialog is created. The theme constructor lets callers restyle the window.
 */
package com.evtezo.tp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evtezo.tp.R;

public class WaitDialog extends Dialog {
	private ProgressBar mpb;
	private RelativeLayout mbg;

	public WaitDialog(Context context) {
		super(context);
	}

	public WaitDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbg = new RelativeLayout(getContext());
		mbg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mbg.setBackgroundResource(R.drawable.shape_dialog_bg);
		mpb = new ProgressBar(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centring keeps the spinner in the middle whatever size the window takes.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mbg.addView(mpb, params);
		setContentView(mbg);
	}
}
