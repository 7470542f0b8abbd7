package com.evtezo.tp.controller.auxiliaryactivity;

import android.os.Bundle;

import com.evtezo.tp.R;
import com.evtezo.tp.controller.Controller_Activity;

/**
 * TODO placeholder written by the lead so the app compiles; its issue's helper replaces it.
 */
public class FiltrateController extends Controller_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtrate);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}
}
