/*
 * Message-center screen with three tabs: comments, activity notices and school notices. Each tab
 * is a fragment placed in newsnotifications_fragmentRoot, and fillFra swaps them while tracking
 * the current one in removeFra. Selecting a tab sets the title and gives the chosen button the bg1
 * background, the others the plain one. handleSignal records a push code in num. onCreate uses 1
 * or 11 to open on comments and 2 or 21 to open on activity notices. While the page is showing, 12
 * and 22 switch tabs directly. The static isForeground flag, set in onStart and cleared in onStop,
 * is what JpushReceiver reads to pick between these codes.
 */
package com.evtezo.tp.controller.newsnotifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.controller.Controller_FramentActivity;
import com.evtezo.tp.util.L;

/**
 * 消息中心工具列表
 * 
 */
public class NewsNotificationsController extends Controller_FramentActivity implements View.OnClickListener {
	private RelativeLayout IB_back;
	/**
	 * Static, so it is shared by every instance and read by JpushReceiver without holding a
	 * reference to the page.
	 */
	public static boolean isForeground;
	private TextView IB_newsTitle;
	private TextView IB_getComment;
	private TextView IB_activity_notific;
	private TextView IB_shchool_notific;
	
	/**
	 * Each tab fragment is created once per activity instance and reused, so fillFra can compare
	 * fragments by identity.
	 */
	GetCommentController getCommentController =new GetCommentController();
	ActivityNotificationsController activityNotificationsController =new ActivityNotificationsController();
	SchoolNotificationsController schoolNotificationsController =new SchoolNotificationsController();
	
	/**
	 * The fragment currently in the container, or null when the container is empty.
	 */
	Fragment removeFra;
	
	 /**
	  * This instance's manager, so that each copy of the page switches its own tabs.
	  */
	 public  FragmentManager fMgr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_notifications);
		dynBind();
		IB_back.setOnClickListener(this);
		// fMgr must be set before any fillFra call, because fillFra begins its transactions on it.
		fMgr=getSupportFragmentManager();
		// 重建时容器中已有恢复的fragment,先把它当作要替换的
		removeFra = fMgr.findFragmentById(R.id.newsnotifications_fragmentRoot);
		// isPush starts false and is set only by handleSignal, so this branch runs only if a
		// signal reached this instance before this point.
		if(isPush){
			// Example: num 11 (from JpushReceiver) or 1 selects comments. If isPush is true but
			// num is any other value (12, for instance), neither branch matches and no fragment is
			// added here.
			if(num==11||num==1){//获得评论
				IB_newsTitle.setText("获得评论");
				IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
				IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				fillFra(getCommentController);
			}else if(num==2||num==21){//活动提醒
				IB_newsTitle.setText("活动提醒");
				IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
				IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				fillFra(activityNotificationsController);
			}
		}else{
			// Without a push, the page opens on the comments tab.
			fillFra(getCommentController);
		}
		
		dealBottomButtonsClickEvent();
	}

	/**
	 *   底部的导航按钮的点击事件
	 */
	private void dealBottomButtonsClickEvent() {
		IB_getComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IB_newsTitle.setText("获得评论");
				IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
				IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				fillFra(getCommentController);
			}
		});
		IB_activity_notific.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IB_newsTitle.setText("活动提醒");
				IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
				IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				fillFra(activityNotificationsController);
			}
		});
		IB_shchool_notific.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IB_newsTitle.setText("院校通知");
				IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
				fillFra(schoolNotificationsController);
			}
		});
		
	}
	/**
	 * 	替换布局的Fragment的方法
	 * @param f 要显示的Fragment
	 * 将原先的Fragment移除，再加上新的Fragment
	 */
	public void fillFra(Fragment f) {
		L.d(L.TAG,"fillFra()方法");
		// Selecting the tab already shown is a no-op. Example: tapping comments while removeFra is
		// getCommentController starts no transaction.
		if (f != removeFra) {  
			FragmentTransaction ft = fMgr.beginTransaction();
			// removeFra is null on the first fill of an empty container. In that case the new
			// fragment is only added.
			if (removeFra != null) {
				ft.remove(removeFra);
				ft.add(R.id.newsnotifications_fragmentRoot, f);
				removeFra = f;  
			} else {
				removeFra = f;
				ft.add(R.id.newsnotifications_fragmentRoot, f);
			}
			// commitAllowingStateLoss lets a tab switch from handleSignal commit even after state
			// has been saved. Such a change may not survive a restore.
			ft.commitAllowingStateLoss();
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
	/**
	 * 物理返回键响应事件
	 */
	@Override
	public void onBackPressed() {
		// Closes the page directly instead of using the default back handling.
		finish();
	}
	@Override
	protected void onStart() {
		 super.onStart();
		 isForeground=true;
		L.d(L.TAG,"onStart()");
	}
	@Override
	public void onResume() {
		L.d(L.TAG,"onResume()");
		super.onResume();
	}
	@Override
	protected void onPause() {
		L.d(L.TAG,"onPause()");
		super.onPause();	 
	}
	@Override
	protected void onStop() {
		super.onStop();
		isForeground=false;
		L.d(L.TAG,"当前页-----不是-----推送页");
	}
	@Override
	public void onClick(View v) {
		if(v.equals(IB_back)){
			finish();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// These lists are static, so they outlive the page. Clearing them here means the next
		// message center starts with empty tab data.
		GetCommentController.dataList.clear();
		ActivityNotificationsController.dataList.clear();
		SchoolNotificationsController.dataList.clear();
		
	}
	/**
	 * --------------------------------信号转发器的方法---------------------------------------
	 * */
	private boolean isPush=false;
	/**
	 * Last push code from handleSignal: 1, 2, 11 or 21 are read by onCreate, and 12 or 22 switch
	 * tabs immediately.
	 */
	private int num;
	@SignalFilter(signalRex = "^NewsNotificationsController$")
	@Override
	public boolean handleSignal(Signal signal) {
		isPush=true;
		num=signal.intValue;
		// Codes other than 12 and 22 change nothing here and only take effect through onCreate's
		// check of num.
		if(num==12){//获得评论
			IB_newsTitle.setText("获得评论");
			IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
			IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
			IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
			Toast.makeText(this, "获得评论有最新的消息", 2).show();
			fillFra(getCommentController);
		}else if(num==22){//活动提醒
			IB_newsTitle.setText("活动提醒");
			IB_getComment.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
			IB_activity_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
			IB_shchool_notific.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
			Toast.makeText(this, "活动提醒有最新的消息", 2).show();
			fillFra(activityNotificationsController);
		}
		// Returns true for every code.
		return true;
	}
}
