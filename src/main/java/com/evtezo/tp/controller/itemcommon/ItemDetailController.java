/*
 * Inflates the item detail layout in onCreate and nothing else; initView and initData are empty,
 * so no views are bound and no data is loaded.
 */
package com.evtezo.tp.controller.itemcommon;

import android.os.Bundle;

import com.evtezo.tp.R;
import com.evtezo.tp.controller.Controller_Activity;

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
