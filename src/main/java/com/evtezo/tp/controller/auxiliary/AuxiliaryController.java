/*
 * A static screen showing the auxiliary_study layout with a back control; it makes no requests.
 */
package com.evtezo.tp.controller.auxiliary;

import android.os.Bundle;
import android.view.View;

import com.evtezo.tp.R;
import com.evtezo.tp.controller.Controller_Activity;

/**
 * 辅助学习界面:只显示内容,返回键关闭
 */
public class AuxiliaryController extends Controller_Activity implements View.OnClickListener {

	/**
	 * Bound by name to auxiliary_back, built from the package's last segment, auxiliary.
	 */
	private View IB_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auxiliary_study);
		dynBind();
	}

	@Override
	public void initView() {
		IB_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// The only listener registered is IB_back, so every click here closes the screen.
		back();
	}
}
