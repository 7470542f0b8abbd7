/*
 * Activity that only shows the activity-detail layout.
 */
package com.evtezo.tp.test;

import android.os.Bundle;

import com.evtezo.tp.R;
import com.evtezo.tp.controller.Controller_Activity;

public class Test extends Controller_Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auxiliaryactivity_activitydetail);
	}

	/**
	 * The view and data setup hooks are left empty, so the layout is shown as defined.
	 */
	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}
}
