/*
 * Message-center variant with the same three-tab layout, but using Button fields and a zaohong
 * color to mark the selected tab. It always opens on the comments tab. fillFra swaps tab fragments
 * in newsnotifications_fragmentRoot, with removeFra tracking the fragment currently shown. Its
 * static isForeground flag is separate from NewsNotificationsController's. handleSignal accepts
 * the same "NewsNotificationsController" flag but ignores the signal's contents.
 */
package com.evtezo.tp.controller.newsnotifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.controller.Controller_FramentActivity;

/**
 * 消息中心工具列表
 * 
 */
public class NewsNotificationsController1 extends Controller_FramentActivity implements View.OnClickListener {
	private RelativeLayout IB_back;
	/**
	 * A separate static flag: JpushReceiver reads NewsNotificationsController.isForeground, not
	 * this one.
	 */
	public static boolean isForeground;
	private Button IB_getComment;
	private Button IB_activity_notific;
	private Button IB_shchool_notific;
	
	/**
	 * The three fragments are created once per instance, so fillFra's identity check can detect
	 * the tab already shown.
	 */
	public GetCommentController getCommentController =new GetCommentController();
	public ActivityNotificationsController activityNotificationsController =new ActivityNotificationsController();
	public SchoolNotificationsController schoolNotificationsController =new SchoolNotificationsController();
	
	Fragment removeFra;
	
 /**
  * Instance field, so each copy of the page switches its own tabs.
  */
 public  FragmentManager fMgr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_notifications);
		dynBind();
		fMgr=getSupportFragmentManager();
		// 重建时容器中已有恢复的fragment,先把它当作要替换的
		removeFra = fMgr.findFragmentById(R.id.newsnotifications_fragmentRoot);
		// Unlike NewsNotificationsController, no push code is consulted; the page always starts on
		// comments.
		fillFra(getCommentController);
		dealBottomButtonsClickEvent();
		IB_back.setOnClickListener(this);
	}

	/**
	 *   底部的导航按钮的点击事件
	 */
	private void dealBottomButtonsClickEvent() {
		 // Listeners are attached to views looked up by id, while the background changes go
		 // through the bound fields.
		 findViewById(R.id.newsnotifications_getComment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fillFra(getCommentController);
				IB_getComment.setBackgroundResource(R.color.zaohong);
				IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
			}
		});
		 findViewById(R.id.newsnotifications_activity_notific).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fillFra(activityNotificationsController);
				IB_activity_notific.setBackgroundResource(R.color.zaohong);
				IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
			}
		});
		 findViewById(R.id.newsnotifications_shchool_notific).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fillFra(schoolNotificationsController);
				IB_shchool_notific.setBackgroundResource(R.color.zaohong);
				IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
			}
		});
		 
	}
	/**
	 * 	替换布局的Fragment的方法
	 * @param f 要显示的Fragment
	 * 将原先的Fragment移除，再加上新的Fragment
	 */
	public void fillFra(Fragment f) {
		// Selecting the tab already shown does nothing; on the first call removeFra is null, so
		// the fragment is only added.
		if (f != removeFra) {
			FragmentTransaction ft = fMgr.beginTransaction();
			if (removeFra != null) {
				ft.remove(removeFra);
				ft.add(R.id.newsnotifications_fragmentRoot, f);
				removeFra = f;
			} else {
				removeFra = f;
				ft.add(R.id.newsnotifications_fragmentRoot, f);
			}
			// Plain commit throws IllegalStateException if it runs after the activity's state is
			// saved, so this is called only from onCreate and click handlers.
			ft.commit();
		}
	}
	/**
	 * -------------------------------------模板生命周期方法-------------------------------
	 */
	@Override
	public void initView() {
		
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void onClick(View v) {
		if(v.equals(IB_back)){
			finish();
		}
	}
	@Override
	protected void onStart() {
		
		 super.onStart();
		 isForeground=true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isForeground=false;
	}
	/**
	 * --------------------------------信号转发器的方法---------------------------------------
	 * */
	@SignalFilter(signalRex = "^NewsNotificationsController$")
	@Override
	public boolean handleSignal(Signal signal) {
		// The signal is accepted and its contents ignored.
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the fragment classes' static lists so the next message-center page starts
		// without this page's data.
		GetCommentController.dataList.clear();
		ActivityNotificationsController.dataList.clear();
		SchoolNotificationsController.dataList.clear();
	}
}
