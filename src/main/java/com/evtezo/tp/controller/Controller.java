/*
 * Contract shared by the activity and fragment base controllers: each is a SignalListener that can
 * look up views, bind itself, run actions through actionPerformed, and set up its views and then
 * its data.
 */
package com.evtezo.tp.controller;

import android.view.View;

import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.SignalListener;

public interface Controller extends SignalListener{
	
	public abstract View findViewById(int id);

	public abstract void dynBind();

	public abstract void actionPerformed(ActionDeal actionDeal, ParameterMap extra);
	
	public abstract void initView();

	public abstract void initData();
}
