/*
 * Home screen that shows navigation tiles, a notification badge and an auto-scrolling banner of
 * activity pictures. The pictures come from the getPictures request; its result fills the parallel
 * lists imgList, titleList and dots, which MyAdapter and MyPageChangeListener read by page index.
 * Auto-scrolling runs through TimeRun: it advances currentItem and posts a message, and handler
 * turns that message into a page change. Touching the pager pauses scrolling through the shared
 * lock, and a short tap opens the detail screen for the current picture. handleSignal and onClick
 * keep the unread push count stored in Preference.
 */
package com.evtezo.tp.controller.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bitmapcache.ImageUtil;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.bto.homepage.HomePagePrefsession;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Application;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.controller.auxiliary.AuxiliaryController;
import com.evtezo.tp.controller.auxiliaryactivity.AuxiliaryActivityController;
import com.evtezo.tp.controller.auxiliaryactivity.AuxiliaryActivityDetailController;
import com.evtezo.tp.controller.login.LoginViewController;
import com.evtezo.tp.controller.map.MapController;
import com.evtezo.tp.controller.mixedability.MixedAbilityController;
import com.evtezo.tp.controller.newsnotifications.NewsNotificationsController;
import com.evtezo.tp.controller.personal.PersonalController;
import com.evtezo.tp.fcc.bitmapcache.ImageLoader;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.BadgeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首页
 * 
 */
public class HomePageController extends Controller_Activity implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Set true in onStart but cleared only in onDestroy, so it stays true while the activity is
	 * stopped.
	 */
	public static boolean isForeground = false; // 该变量用来判断页面是否可见

	public ViewGroup IB_me;
	public ViewGroup IB_course;
	public ViewGroup IB_assess;
	public ViewGroup IB_school_map;
	public ViewGroup IB_notification;
	public ViewGroup IB_helpactivity;
	public ViewPager IB_vp;
	public TextView IB_title1;
	private TextView IB_notification_textView;
	private BadgeView badge;
	/**
	 * Indicator dots in page order, filled in handleResult so that dots.get(i) belongs to page i.
	 */
	private List<View> dots = new ArrayList<View>();
	public View IB_dot0;
	public View IB_dot1;
	public View IB_dot2;
	public View IB_dot3;
	public View IB_dot4;
	public View IB_dot5;
	public View IB_dot6;
	public View IB_dot7;
	public View IB_dot8;
	public View IB_dot9;
	public View IB_dot10;
	public View IB_dot11;
	/**
	 * Page shown by auto-scroll; written by MyPageChangeListener and TimeRun and applied to the
	 * pager by handler.
	 */
	private int currentItem = 0;
	/**
	 * imgList and titleList are parallel: index i holds the ImageView and the title of the same
	 * page.
	 */
	List<ImageView> imgList = new ArrayList<ImageView>();
	List<String> titleList = new ArrayList<String>();
	private MyAdapter myAdapter = new MyAdapter();
	private TimeRun timeRun = new TimeRun();
	private UserInfo userInfo;
	private static Boolean isExit = false; // 用于退出程序的变量

	private Bitmap headBitmap;

	private int pushNum = 0;
	private int pushType;

	/**
	 * 1 while a finger is on the pager, 0 otherwise; TimeRun skips advancing while it is 1.
	 * Created in initData, so onTouch and TimeRun depend on initData having run first.
	 */
	public AtomicInteger lock;

	/**
	 * Timestamps of ACTION_DOWN and ACTION_UP, used to tell a tap from a long press.
	 */
	private long eventStartTime;
	private long eventEndTime;

	/**
	 * Server result, cut to at most twelve entries; its indexes match the pager's pages.
	 */
	private List<HomePagePrefsession> homePageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		// The picture request is started only after the layout is set, because handleResult writes
		// to the pager and dot views.
		dynBind();
		getPictures.doAction();

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.equals(IB_me)) {
			intent.setClass(this, PersonalController.class);
		} else if (v.equals(IB_course)) {
			intent.setClass(this, AuxiliaryController.class);
		} else if (v.equals(IB_assess)) {
			intent.setClass(this, MixedAbilityController.class);
		} else if (v.equals(IB_school_map)) {
			intent.setClass(this, MapController.class);
		} else if (v.equals(IB_notification)) {
			if (badge != null) {
				badge.setVisibility(View.GONE);
				userInfo.setPushNum(0);
				Preference.setUserInfo(userInfo);
			}
			intent.setClass(this, NewsNotificationsController.class);
		} else if (v.equals(IB_helpactivity)) {
			intent.setClass(this, AuxiliaryActivityController.class);
		}
		startActivity(intent);
	}

	@Override
	@SignalFilter(signalRex = "^HomePageController$")
	public boolean handleSignal(Signal signal) {
		if (signal.intValue == 0) {
			Intent intent = new Intent(this, LoginViewController.class);
			startActivity(intent);
			finish();
		} else {
			L.d(L.TAG, "登陆的homepage------handleSignal");
			UserInfo userInfoHandle = Preference.getUserInfo();
			pushNum = userInfoHandle.getPushNum();
			pushNum++;
			L.d(L.TAG + "homepage---handleSignal", pushNum + "");
			userInfoHandle.setPushNum(pushNum);
			Preference.setUserInfo(userInfoHandle);
			if (signal.intValue == 1) {
				pushType = 1;
			} else if (signal.intValue == 2) {
				pushType = 2;
			}
		}
		return true;
	}

	// 按两次退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isForeground = true;
	}

	@Override
	protected void onStop() {
		L.d(L.TAG, "home onStop()");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		isForeground = false;
		L.d(L.TAG, "home onDestroy()");
		// TimeRun re-posts itself every time it runs, so the pending callback must be removed here
		// to end the loop.
		handler.removeCallbacks(timeRun);
		super.onDestroy();
	}

	/**
	 * 退出程序
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			System.exit(0);
		}
	}

	/**
	 * 
	 * 获取用户头像
	 * 
	 */
	public class GetHeadPicture implements Runnable {

		@Override
		public void run() {
			try {
				headBitmap = ImageUtil.getBitMapFromUrl(Preference.getUserInfo()
						.getHeadPicture());
				Preference.setBitmap(Preference.getUserInfo().getHeadPicture(),
						headBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}



	@Override
	public void initView() {
		IB_me.setOnClickListener(this);
		IB_course.setOnClickListener(this);
		IB_assess.setOnClickListener(this);
		IB_school_map.setOnClickListener(this);
		IB_notification.setOnClickListener(this);
		IB_helpactivity.setOnClickListener(this);
		// A touch listener on the pager, not a click listener, because onTouch must see both DOWN
		// and UP to time the press and pause scrolling.
		IB_vp.setOnTouchListener(this);
	}

	@Override
	public void initData() {
		// The badge exists only when the stored push count is non-zero, which is why onClick
		// checks badge for null.
		userInfo = Preference.getUserInfo();

		if (userInfo.getPushNum() == 0) {
			L.d(L.TAG + "userinfo的数字为0", "数字是000000000");
		} else {
			L.d(L.TAG + "userinfo的数字", "不是零");

			badge = new BadgeView(this);
			badge.setTargetView(IB_notification_textView);
			badge.setBadgeCount(userInfo.getPushNum());
		}

		lock = new AtomicInteger(0);

		// 获取用户头像
		Application.userInfo = userInfo;// 给application的userinfo赋值
		L.d(L.TAG, Application.userInfo.getHeadPicture());
		L.d(L.TAG, Preference.getUserInfo().getHeadPicture());
		// The picture is downloaded again only when headPictureFlag is greater than currentFlag;
		// otherwise no thread is started.
		if (Application.userInfo.getHeadPictureFlag() > Application.userInfo
				.getCurrentFlag()) {
			GetHeadPicture getHeadPicture = new GetHeadPicture();
			Thread thread = new Thread(getHeadPicture);
			thread.start();
		}

	}

	/**
	 * 
	 * 实现广告滚动播放的Adapter
	 * 
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imgList.get(position));
			return imgList.get(position);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * 
	 * 翻页事件监听
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			IB_title1.setText(titleList.get(position));
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * The request is started with a null argument. A failed result shows its message and changes
	 * nothing else.
	 */
	@Action(url = "https://campus.example/clientapi.php/activity/indexImages")
	public ActionDeal<ArrayList<HomePagePrefsession>> getPictures = new ActionDeal<ArrayList<HomePagePrefsession>>() {

		@Override
		public void doAction() {
			actionPerformed(this, null);
		}

		@Override
		public void handleResult(
				ActionBundle<ArrayList<HomePagePrefsession>> actionBundle) {
			if (!actionBundle.isNomal) {
				showCentenrToast(actionBundle.msg);
				return;
			} else {

				homePageList = actionBundle.data;
				// 圆点只有十二个,最多轮播十二张
				if (homePageList.size() > 12) {
					homePageList = homePageList.subList(0, 12);
				}
				// For n pictures, dots 0 to n-1 are added to dots in order and made visible. With
				// size capped at 12, the final else only handles exactly twelve.
				if (homePageList.size() > 0) {
					// 圆点显示
					if (homePageList.size() == 1) {
						dots.add(IB_dot0);
						IB_dot0.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 2) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 3) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 4) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						dots.add(IB_dot3);
						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
						IB_dot3.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 5) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						dots.add(IB_dot3);
						dots.add(IB_dot4);

						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
						IB_dot3.setVisibility(View.VISIBLE);
						IB_dot4.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 6) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						dots.add(IB_dot3);
						dots.add(IB_dot4);
						dots.add(IB_dot5);

						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
						IB_dot3.setVisibility(View.VISIBLE);
						IB_dot4.setVisibility(View.VISIBLE);
						IB_dot5.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 7) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						dots.add(IB_dot3);
						dots.add(IB_dot4);
						dots.add(IB_dot5);
						dots.add(IB_dot6);

						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
						IB_dot3.setVisibility(View.VISIBLE);
						IB_dot4.setVisibility(View.VISIBLE);
						IB_dot5.setVisibility(View.VISIBLE);
						IB_dot6.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 8) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						dots.add(IB_dot3);
						dots.add(IB_dot4);
						dots.add(IB_dot5);
						dots.add(IB_dot6);
						dots.add(IB_dot7);

						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
						IB_dot3.setVisibility(View.VISIBLE);
						IB_dot4.setVisibility(View.VISIBLE);
						IB_dot5.setVisibility(View.VISIBLE);
						IB_dot6.setVisibility(View.VISIBLE);
						IB_dot7.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 9) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						dots.add(IB_dot3);
						dots.add(IB_dot4);
						dots.add(IB_dot5);
						dots.add(IB_dot6);
						dots.add(IB_dot7);
						dots.add(IB_dot8);

						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
						IB_dot3.setVisibility(View.VISIBLE);
						IB_dot4.setVisibility(View.VISIBLE);
						IB_dot5.setVisibility(View.VISIBLE);
						IB_dot6.setVisibility(View.VISIBLE);
						IB_dot7.setVisibility(View.VISIBLE);
						IB_dot8.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 10) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						dots.add(IB_dot3);
						dots.add(IB_dot4);
						dots.add(IB_dot5);
						dots.add(IB_dot6);
						dots.add(IB_dot7);
						dots.add(IB_dot8);
						dots.add(IB_dot9);

						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
						IB_dot3.setVisibility(View.VISIBLE);
						IB_dot4.setVisibility(View.VISIBLE);
						IB_dot5.setVisibility(View.VISIBLE);
						IB_dot6.setVisibility(View.VISIBLE);
						IB_dot7.setVisibility(View.VISIBLE);
						IB_dot8.setVisibility(View.VISIBLE);
						IB_dot9.setVisibility(View.VISIBLE);
					} else if (homePageList.size() == 11) {
						dots.add(IB_dot0);
						dots.add(IB_dot1);
						dots.add(IB_dot2);
						dots.add(IB_dot3);
						dots.add(IB_dot4);
						dots.add(IB_dot5);
						dots.add(IB_dot6);
						dots.add(IB_dot7);
						dots.add(IB_dot8);
						dots.add(IB_dot9);
						dots.add(IB_dot10);

						IB_dot0.setVisibility(View.VISIBLE);
						IB_dot1.setVisibility(View.VISIBLE);
						IB_dot2.setVisibility(View.VISIBLE);
						IB_dot3.setVisibility(View.VISIBLE);
						IB_dot4.setVisibility(View.VISIBLE);
						IB_dot5.setVisibility(View.VISIBLE);
						IB_dot6.setVisibility(View.VISIBLE);
						IB_dot7.setVisibility(View.VISIBLE);
						IB_dot8.setVisibility(View.VISIBLE);
						IB_dot9.setVisibility(View.VISIBLE);
						IB_dot10.setVisibility(View.VISIBLE);
					} else {
						for (View dot : new View[] { IB_dot0, IB_dot1, IB_dot2, IB_dot3, IB_dot4, IB_dot5,
								IB_dot6, IB_dot7, IB_dot8, IB_dot9, IB_dot10, IB_dot11 }) {
							dots.add(dot);
							dot.setVisibility(View.VISIBLE);
						}
					}

					// 大图显示
					for (int i = 0; i < homePageList.size(); i++) {
						ImageView imageView = new ImageView(
								HomePageController.this);
						// 给ImageView设置tag，图片的源地址
						imageView.setTag(homePageList.get(i)
								.getActivityPicture());
						titleList.add(homePageList.get(i).getActivityTitle());
						imgList.add(imageView);
						IB_vp.setOffscreenPageLimit(10);
						IB_vp.setAdapter(myAdapter);
						// 实例化一个图片加载器
						ImageLoader imageLoader = new ImageLoader(
								HomePageController.this);
						// 展示图片
						imageLoader.DisplayImage(imgList.get(i).getTag()
								.toString(), imageView);
						// 图片充满容器
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						IB_vp.setOnPageChangeListener(new MyPageChangeListener());
					}
					// 主题展示:先显示第一张的标题,翻页后由监听器更新
					IB_title1.setText(homePageList.get(0).getActivityTitle());

					// 每隔几秒钟自动播放滚动的图片
					handler.postDelayed(timeRun, 5000);
					myAdapter.notifyDataSetChanged();
				} else {
					showCentenrToast("没有图片展示");
				}
			}
		}

	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 图片播放控制
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lock.set(1);
			eventStartTime = new Date().getTime();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			lock.set(0);

			eventEndTime = new Date().getTime();
			if (eventEndTime - eventStartTime > 70) {
				L.d(L.TAG, "这是长按");
			} else {
				// A local variable that shadows the field, so a tap does not move the auto-scroll
				// position.
				int currentItem = 0;
				currentItem = IB_vp.getCurrentItem();
				L.d(L.TAG, currentItem + "");

				// 图片尚未加载时不处理点击
				if (homePageList == null || currentItem >= homePageList.size()) {
					return false;
				}

				IDAndActivityName idAndActivityName = new IDAndActivityName();
				idAndActivityName.setActivityName(homePageList.get(currentItem)
						.getActivityTitle());
				idAndActivityName.setId(homePageList.get(currentItem)
						.getActivity_id());

				// The activity id and title go out by signal with the flag "actIdStr" before the
				// detail screen is started.
				SignalManager.SendSignal(new Signal.Bulider()
						.setObjectValue(idAndActivityName)
						.setSignalFlag("actIdStr").Build());

				Intent intent = new Intent(HomePageController.this,
						AuxiliaryActivityDetailController.class);
				startActivity(intent);
				L.d(L.TAG, "这是点击");

			}
		}
		return false;
	}

	/**
	 * Runs on handler every 5000 ms and re-posts itself even when paused, so a touch only skips
	 * ticks. With 3 images, currentItem goes 0, 1, 2, 0.
	 */
	class TimeRun implements Runnable {

		@Override
		public void run() {
			if (lock.get() == 0) {
				synchronized (IB_vp) {
					currentItem = (currentItem + 1) % imgList.size();
					handler.obtainMessage().sendToTarget();
				}
			}
			handler.postDelayed(timeRun, 5000);
		}

	}

	/**
	 * Applies currentItem to the pager. setCurrentItem triggers onPageSelected, which updates the
	 * title and dots.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IB_vp.setCurrentItem(currentItem);
		}
	};

}
