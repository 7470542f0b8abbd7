/*
 * Activity that only sets the itemdetail layout; initView and initData are empty, so it shows the
 * layout without binding any data.
 */
package com.evtezo.tp.controller.common;

import android.os.Bundle;

import com.evtezo.tp.R;
import com.evtezo.tp.controller.Controller_Activity;

/**
 * 功能Bean项目详细信息
 */
public class ItemDetailController extends Controller_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemdetail);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

}
