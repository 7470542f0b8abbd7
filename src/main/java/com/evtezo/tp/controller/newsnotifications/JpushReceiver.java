/*
 * Handles broadcasts from the JPush SDK. Most actions are only logged. When the user taps a
 * notification, onReceive reports the open to JPush and passes the payload's extras JSON to
 * goActivity. goActivity reads the "type" field and checks two static foreground flags,
 * HomePageController.isForeground and NewsNotificationsController.isForeground. It then sends a
 * Signal carrying a numeric code and, where a screen must be opened, starts an activity as a new
 * task.
 */
package com.evtezo.tp.controller.newsnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.homepage.HomePageController;
import com.evtezo.tp.controller.login.LoginViewController;
import com.evtezo.tp.util.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushReceiver";
	/**
	 * Set to the context of the latest broadcast on each onReceive call.
	 */
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// Reports the tap to JPush using the message id from the same bundle.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			//打开自定义的Activity
			String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
			goActivity(extras,context);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the intent carries no connection extra.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 判断json
	 * @param extras 接收的json
	 * @param context 接收器的上下文
	 */
	private void goActivity(String extras,Context context) {
		try {
			// A payload that is not valid JSON, or has no "type" key, throws JSONException. The
			// catch below only prints it, so no screen is opened.
			JSONObject jsonObject = new JSONObject(extras);
			String type=jsonObject.getString("type");
			// The home page is up, so the notification is routed straight to the message center,
			// depending on whether that page is already visible.
			if(HomePageController.isForeground){
				L.d(L.TAG,"已经登陆了---进入home页面了");
				// 1---获得评论    2-----活动通知
				if(type.equals("1")){//获得评论
					// The message center's isForeground flag is true between its onStart and
					// onStop.
					if(!NewsNotificationsController.isForeground){
						// Code 11 is one of the values NewsNotificationsController.onCreate checks
						// in num to open on the comments tab.
						SignalManager.SendSignal(new Signal.Bulider().setIntValue(11).setSignalFlag("NewsNotificationsController").Build());
						Intent intent = new Intent(context,NewsNotificationsController.class);
						// NEW_TASK is required because startActivity is called from a receiver
						// context, not an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}else{
						// The page is already showing, so no activity is started. Code 12 makes
						// its handleSignal switch to the comments tab and show a toast.
						SignalManager.SendSignal(new Signal.Bulider().setIntValue(12).setSignalFlag("NewsNotificationsController").Build());
						SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("GetCommentController").Build());
					}
				}else if(type.equals("2")){
					if(!NewsNotificationsController.isForeground){
						// Code 21 leads NewsNotificationsController.onCreate to open on the
						// activity-notice tab.
						SignalManager.SendSignal(new Signal.Bulider().setIntValue(21).setSignalFlag("NewsNotificationsController").Build());
						Intent intent = new Intent(context,NewsNotificationsController.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);					
					}else{
						// Code 22 makes the visible message center switch to the activity-notice
						// tab.
						SignalManager.SendSignal(new Signal.Bulider().setIntValue(22).setSignalFlag("NewsNotificationsController").Build());
						SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("ActivityNotificationsController").Build());
					}
				}
			}else{
				// The home page is not in the foreground, so the login screen is started. The code
				// (1 for comments, 2 for activity notices) goes to the signal flagged
				// HomePageController.
				L.d(L.TAG,"还没有进入homepage页---进入home页面了");
				if(type.equals("1")){//获得评论
					SignalManager.SendSignal(new Signal.Bulider().setIntValue(1).setSignalFlag("HomePageController").Build());
					Intent intent = new Intent(context, LoginViewController.class);// 点击通知时要进入到的Activity
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else if(type.equals("2")){
					SignalManager.SendSignal(new Signal.Bulider().setIntValue(2).setSignalFlag("HomePageController").Build());
					Intent intent = new Intent(context, LoginViewController.class);// 点击通知时要进入到的Activity
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
