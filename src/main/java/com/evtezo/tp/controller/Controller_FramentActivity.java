/*
 * Base FragmentActivity with the same wiring as the fragment base. onCreate registers it with
 * SignalManager, and onDestroy stops its ThreadPoolManager work and unregisters it. dynBind binds
 * through DynamicCode and then runs initView and initData. Unlike the fragment base, it keeps no
 * wait dialog.
 */
package com.evtezo.tp.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.DynamicCode;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.ThreadPoolManager;

/**
 * 动态绑定，事件触发传递，资源管理一体化实现
 */
public abstract class Controller_FramentActivity extends FragmentActivity implements Controller{
	/** 事件传递信息 */
	protected Signal signal;
	/** 动态代理类 */
	private DynamicCode dynamicCode = new DynamicCode(this);

	@Override
	public View findViewById(int id) {
		// Delegates to the activity's own view lookup, which finds views only after the content
		// view has been set.
		return super.findViewById(id);
	}
 

	/**
	 * 暂停之后启动
	 */
	@Override
	public void onResume() {
		super.onResume(); 
	}

	/**
	 * 清除
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ThreadPoolManager.getInstance().controllerStop(this);
		SignalManager.removeSignalListener(this); 
	}

	/**
	 * 创建时注册信号监听
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		SignalManager.addSignalListener(this);
	}

	/**
	 * 动态代理绑定
	 */
	@Override
	public void dynBind() {
		dynamicCode.bind();
		initView();
		initData(); 
	}

	/**
	 * 触发事件
	 */
	@Override
	public void actionPerformed(ActionDeal actionDeal, ParameterMap extra) {
		dynamicCode.actionPerformed(actionDeal, extra);
	}

	@Override
	public boolean handleSignal(Signal signal) {
		// Default ignores every signal and returns false; subclasses override it.
		return false;
	}
}
