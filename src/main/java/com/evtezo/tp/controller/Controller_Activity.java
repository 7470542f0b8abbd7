/*
 * Base for screens. It registers with SignalManager in onCreate, binds views and actions through
 * DynamicCode when a subclass calls dynBind, and on destroy stops the screen's requests and
 * unregisters. Subclasses set their layout after super.onCreate and then call dynBind, which fills
 * the IB_ fields before initView and initData run. It also keeps at most one wait dialog open.
 */
package com.evtezo.tp.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.DynamicCode;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.ThreadPoolManager;
import com.evtezo.tp.constant.Constants;

/**
 * 动态绑定，事件触发传递，资源管理一体化的Activity实现
 */
public abstract class Controller_Activity extends Activity implements Controller {
	/** 事件传递信息 */
	protected Signal signal;
	/** 动态代理类 */
	private DynamicCode dynamicCode = new DynamicCode(this);
	/** 通用等待窗口 */
	private AlertDialog alertDialog;

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * 吐司-中间
	 */
	public void showCentenrToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 吐司-底部
	 */
	public void showBottomToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * 通用等待窗口-传入描述文字
	 */
	protected void showWaitDialog(String message) {
		// Any open dialog is dismissed first, so only one wait dialog exists and hideWaitDialog
		// always closes the latest.
		hideWaitDialog();
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setTitle(Constants.WAITTITLE);
		alertDialog = progressDialog;
		alertDialog.show();
	}

	/**
	 * 通用等待窗口-使用默认数据
	 */
	protected void showDefaultWaitDialog() {
		showWaitDialog(null);
	}

	/**
	 * 隐藏等待框
	 */
	protected void hideWaitDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * 关闭当前界面
	 */
	public void back() {
		hideWaitDialog();
		finish();
	}

	/**
	 * 创建时注册信号监听
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering delivers queued signals at once. That happens before the subclass's
		// setContentView and dynBind, so handleSignal may run while the IB_ fields are still null.
		SignalManager.addSignalListener(this);
	}

	/**
	 * 清除:停止本界面的请求并注销信号监听
	 */
	@Override
	public void onDestroy() {
		hideWaitDialog();
		super.onDestroy();
		// After this, pending requests are interrupted and any result already posted is dropped by
		// DynamicCode's isStopped check.
		ThreadPoolManager.getInstance().controllerStop(this);
		SignalManager.removeSignalListener(this);
	}

	/**
	 * 动态代理绑定
	 */
	@Override
	public void dynBind() {
		// Binding must come first, since initView and initData use the bound fields.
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
		// This method has no @SignalFilter, and annotations on an overridden method are not
		// inherited. A subclass therefore receives signals only if its own handleSignal override
		// carries one.
		return false;
	}
}
