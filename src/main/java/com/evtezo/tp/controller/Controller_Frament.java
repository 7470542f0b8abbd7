/*
 * Base fragment that connects a screen to SignalManager, to a DynamicCode helper built around this
 * instance, and to ThreadPoolManager. onCreate registers the fragment as a signal listener.
 * onDestroy hides any wait dialog, stops this controller's pool work and unregisters it. A
 * subclass calls dynBind, which binds through DynamicCode and then runs initView and initData. At
 * most one wait dialog is remembered at a time.
 */
package com.evtezo.tp.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * 动态绑定，事件触发传递，资源管理一体化fragment实现
 */
public abstract class Controller_Frament extends Fragment implements Controller{
	/** 事件传递信息 */
	protected Signal signal;
	/** 动态代理类 */
	private DynamicCode dynamicCode = new DynamicCode(this);
	/** 通用等待窗口 */
	private AlertDialog alertDialog;

	@Override
	public View findViewById(int id) {
		// getView is null before the view is created and after it is destroyed, so lookups then
		// return null instead of throwing.
		return getView() != null ? getView().findViewById(id) : null;
	}

	/**
	 * 吐司-中间
	 * 
	 * @param text
	 */
	public void showCentenrToast(String text) {
		Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 吐司-底部
	 * 
	 * @param text
	 */
	public void showBottomToast(String text) {
		Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * 通用等待窗口-传入描述文字
	 */
	protected void showWaitDialog(String message) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 该进度条显示风格为圆形旋转的进度条
		progressDialog.setMessage(message);
		progressDialog.setTitle(Constants.WAITTITLE);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		// Only the latest dialog is remembered, so hideWaitDialog can dismiss only the most recent
		// one.
		this.alertDialog = progressDialog;
		alertDialog.show();
	}

	/**
	 * 通用等待窗口-使用默认数据
	 */
	protected void showDefaultWaitDialog() {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 该进度条显示风格为圆形旋转的进度条 
		progressDialog.setTitle(Constants.WAITTITLE);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		this.alertDialog = progressDialog;
		alertDialog.show();
	}

	/**
	 * 隐藏等待框
	 */
	protected void hideWaitDialog() {
		if (alertDialog != null) {// 隐藏时需要判空
			alertDialog.dismiss();
		}
	}

	/**
	 * 清除
	 */
	@Override
	public void onDestroy() {
		// Dismissing first keeps the progress dialog from staying on screen after the fragment is
		// gone.
		hideWaitDialog();
		super.onDestroy();
		// Stopping pool work and unregistering here means no further signals or pool work are tied
		// to a destroyed fragment.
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
		// The order is fixed: binding, then initView, then initData, so initData can rely on
		// whatever initView set up.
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
		// By default every signal is ignored and false is returned; subclasses override this to
		// react.
		return false;
	}
}
