/*
 * Checks the home screen: the carousel of recommended activities, the tiles that open other
 * screens, the unread-push badge, exit on a second back press, and how an opened push notification
 * is routed. A static Taker is added as a SignalListener before each test and removed after it, so
 * tests can assert on the signals that home and the push receiver send to other screens. The
 * static foreground flags are reset after each test because routing depends on them.
 * openNotification broadcasts a notification-opened intent, flattens the signals taken into
 * "flag:int" words, and reports which screen was started.
 */
package com.evtezo.tp.controller.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalListener;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.auxiliary.AuxiliaryController;
import com.evtezo.tp.controller.auxiliaryactivity.AuxiliaryActivityController;
import com.evtezo.tp.controller.auxiliaryactivity.AuxiliaryActivityDetailController;
import com.evtezo.tp.controller.login.LoginViewController;
import com.evtezo.tp.controller.map.MapController;
import com.evtezo.tp.controller.mixedability.MixedAbilityController;
import com.evtezo.tp.controller.newsnotifications.NewsNotificationsController;
import com.evtezo.tp.controller.personal.PersonalController;
import com.evtezo.tp.widget.BadgeView;

public class HomePageControllerTest extends AppTest {

	/** Takes the signals that home and the push receiver send to other screens. */
	public static class Taker implements SignalListener {
		/**
		 * Signals are appended in arrival order, and openNotification compares them in that order.
		 */
		final List<Signal> taken = new ArrayList<Signal>();

		@Override
		@SignalFilter(signalRex = "^(actIdStr|HomePageController|NewsNotificationsController|GetCommentController|ActivityNotificationsController)$")
		public boolean handleSignal(Signal signal) {
			taken.add(signal);
			return true;
		}
	}

	/**
	 * One instance shared by all tests; its list survives between them, so takeSignals clears it.
	 */
	static final Taker taker = new Taker();

	UserInfo user;

	@Before
	public void takeSignals() {
		user = loginAs("2012001");
		SignalManager.addSignalListener(taker);
		// Cleared after adding, so signals that arrived before the listener was added in this test
		// are dropped as well.
		taker.taken.clear();
	}

	@After
	public void releaseSignals() {
		SignalManager.removeSignalListener(taker);
		// Static flags outlive the activity, so a value left set here would change routing in the
		// next test.
		HomePageController.isForeground = false;
		NewsNotificationsController.isForeground = false;
	}

	static HomePageController open() {
		return Robolectric.buildActivity(HomePageController.class).setup().get();
	}

	static String next(Activity activity) {
		// Consumes the next started intent, so successive calls see successive starts.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void carouselShowsRecommendedActivitiesAdvancesAndOpensTheTappedOne() {
		HomePageController home = open();
		// The fixture has four recommended activities, so the adapter count reaches 4 once the
		// list arrives.
		waitUntil(() -> home.IB_vp.getAdapter() != null && home.IB_vp.getAdapter().getCount() == 4);
		assertEquals("迎新晚会", home.IB_title1.getText().toString());
		// With four pages, dots 0 to 3 are shown and dot 4 stays hidden.
		assertEquals(View.VISIBLE, home.IB_dot3.getVisibility());
		assertEquals(View.GONE, home.IB_dot4.getVisibility());
		waitUntil(() -> ((ImageView) home.IB_vp.getChildAt(3)).getDrawable() != null);
		// Both the fourth page's image and the user's head picture must finish loading before the
		// clock is advanced.
		waitUntil(() -> Preference.getBitmap(user.getHeadPicture()) != null);

		// Five seconds on the main looper move the carousel one page, from item 0 to item 1, and
		// the title follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, home.IB_vp.getCurrentItem());
		assertEquals("志愿者服务日", home.IB_title1.getText().toString());

		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and the same time count as a tap with no drag.
		home.IB_vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		home.IB_vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(AuxiliaryActivityDetailController.class.getName(), next(home));
		// The tap sends the page's id and name as "actIdStr" before it starts the detail screen.
		IDAndActivityName tapped = (IDAndActivityName) taker.taken.get(0).objectValue;
		assertEquals("actIdStr", taker.taken.get(0).signalFlag);
		assertEquals("5", tapped.getId());
		assertEquals("志愿者服务日", tapped.getActivityName());
	}

	@Test
	public void fourteenImagesShowTwelveWithTheirDotsAndScrollingEndsWithTheScreen() {
		// Flagging every activity as recommended gives fourteen candidates, and the adapter must
		// cap them at twelve.
		server.table("activities").forEach(a -> a.getAsJsonObject().addProperty("recommendFlag", "1"));
		ActivityController<HomePageController> screen = Robolectric.buildActivity(HomePageController.class).setup();
		HomePageController home = screen.get();
		waitUntil(() -> home.IB_vp.getAdapter() != null && home.IB_vp.getAdapter().getCount() > 0);
		// Twelve pages means dots 0 to 11; dot 11 is the last shown.
		assertEquals(12, home.IB_vp.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.IB_dot11.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, home.IB_vp.getCurrentItem());
		// After destroy, another five seconds must leave the page at 1: the timer stops with the
		// screen.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, home.IB_vp.getCurrentItem());
	}

	@Test
	public void noRecommendedActivityShowsTheToast() {
		// With no recommended activity, the screen shows a toast and hides even the first dot.
		server.table("activities").forEach(a -> a.getAsJsonObject().addProperty("recommendFlag", "0"));
		HomePageController home = open();
		waitUntil(() -> "没有图片展示".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, home.IB_dot0.getVisibility());
	}

	@Test
	public void tilesOpenTheirScreensAndStudyClosesOnBack() {
		HomePageController home = open();
		// Tiles and expected screens pair up by index, so both arrays must keep the same order.
		ViewGroup[] tiles = { home.IB_me, home.IB_course, home.IB_assess, home.IB_school_map, home.IB_notification, home.IB_helpactivity };
		Class<?>[] screens = { PersonalController.class, AuxiliaryController.class, MixedAbilityController.class, MapController.class,
				NewsNotificationsController.class, AuxiliaryActivityController.class };
		for (int i = 0; i < tiles.length; i++) {
			tiles[i].performClick();
			assertEquals(screens[i].getName(), next(home));
		}
		// Built separately because the tile click only records the intent; its back button must
		// finish it.
		AuxiliaryController study = Robolectric.buildActivity(AuxiliaryController.class).setup().get();
		study.findViewById(R.id.auxiliary_back).performClick();
		assertTrue(study.isFinishing());
	}

	@Test
	public void pushCountShowsOnTheBadgeUntilMessagesOpen() {
		// Stored before open so the badge reads 2 at creation.
		user.setPushNum(2);
		Preference.setUserInfo(user);
		HomePageController home = open();
		// The badge is the second child of the notification label's parent.
		ViewGroup frame = (ViewGroup) home.findViewById(R.id.homepage_notification_textView).getParent();
		BadgeView badge = (BadgeView) frame.getChildAt(1);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		// An int of 1 on "HomePageController" raises the stored count by one, from 2 to 3.
		SignalManager.SendSignal(new Signal.Bulider().setIntValue(1).setSignalFlag("HomePageController").Build());
		assertEquals(3, Preference.getUserInfo().getPushNum());

		// Opening messages hides the badge, zeroes the stored count and starts the message screen.
		home.IB_notification.performClick();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, Preference.getUserInfo().getPushNum());
		assertEquals(NewsNotificationsController.class.getName(), next(home));

		// An int of 0 on the same flag sends the user to the login screen and finishes home.
		SignalManager.SendSignal(new Signal.Bulider().setIntValue(0).setSignalFlag("HomePageController").Build());
		assertEquals(LoginViewController.class.getName(), next(home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		HomePageController home = open();
		// Stays -1 until checkExit records a status.
		int[] exit = { -1 };
		SecurityManager before = System.getSecurityManager();
		// The replacement allows every permission but turns System.exit into an exception, so the
		// JVM keeps running and the status can be read.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			// The first press only warns; checkExit was not reached.
			assertEquals(-1, exit[0]);
			try {
				// The second press calls System.exit, and the SecurityException thrown by
				// checkExit lands in the catch below.
				home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} catch (SecurityException e) {
				// System.exit(0) stopped here
			}
			assertEquals(0, exit[0]);
		} finally {
			// Restored in finally so later tests run under the previous manager even if an
			// assertion fails.
			System.setSecurityManager(before);
		}
	}

	/** Opens a notification of the type; checks the signals sent, answers the screen started or null. */
	private String openNotification(String type, String... signals) {
		taker.taken.clear();
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
		// A null type sends an empty JSON object, so the receiver sees no type at all.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, type == null ? "{}" : "{\"type\":\"" + type + "\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The broadcast is handled on the main looper, which must be idled before the signals are
		// read.
		ShadowLooper.idleMainLooper();
		List<String> sent = new ArrayList<String>();
		for (Signal signal : taker.taken) {
			// Int values of zero are left out: type "1" with home open yields
			// "NewsNotificationsController:11", while a bare flag yields just its name.
			sent.add(signal.signalFlag + (signal.intValue == 0 ? "" : ":" + signal.intValue));
		}
		// Comparing joined strings checks order and count together; passing no expected signals
		// means none may arrive.
		assertEquals(String.join(" ", signals), String.join(" ", sent));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		// A start from the application context must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started.getComponent().getClassName();
	}

	@Test
	public void openedNotificationRoutesByHomeAndMessageCentre() {
		ActivityController<HomePageController> home = Robolectric.buildActivity(HomePageController.class).setup();
		String news = NewsNotificationsController.class.getName();
		// With home alive and the message screen in the background, both types open the message
		// screen, sent with 11 and 21.
		assertEquals(news, openNotification("1", "NewsNotificationsController:11"));
		assertEquals(news, openNotification("2", "NewsNotificationsController:21"));
		// With the message screen in front, nothing is started; it gets 12 or 22 plus a follow-up
		// signal to the screen of that type.
		NewsNotificationsController.isForeground = true;
		assertNull(openNotification("1", "NewsNotificationsController:12", "GetCommentController"));
		assertNull(openNotification("2", "NewsNotificationsController:22", "ActivityNotificationsController"));
		// Once home is destroyed, both types lead to login and home is told the type through its
		// own flag.
		home.pause().stop().destroy();
		assertEquals(LoginViewController.class.getName(), openNotification("1", "HomePageController:1"));
		assertEquals(LoginViewController.class.getName(), openNotification("2", "HomePageController:2"));
		// A notification without a type sends nothing and starts nothing.
		assertNull(openNotification(null));
	}
}
