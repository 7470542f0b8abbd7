/*
 * Tests the news and notifications screen, whose tabs for comments, activity reminders and school
 * notices are fragments shown in newsnotifications_fragmentRoot. Each tab keeps its rows in a
 * static dataList, so the lists outlive activities; @Before clears all three and logs in before
 * every test. Helpers open a tab, find a laid-out row by message id, delete it through the context
 * menu, drag the list down to refresh, add rows to the server's messages table and run a step
 * against an unreachable host. Most checks poll a dataList with waitUntil because pages arrive
 * asynchronously.
 */
package com.evtezo.tp.controller.newsnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.bto.newsnotifications.GetCommentBean;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.webview.WebViewCommonController;
import com.evtezo.tp.widget.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import campus.CampusServer;

public class NewsNotificationsControllerTest extends AppTest {

	@Before
	public void login() {
		// Without clearing, rows left by an earlier test would already satisfy or spoil the size
		// checks below.
		GetCommentController.dataList.clear();
		ActivityNotificationsController.dataList.clear();
		SchoolNotificationsController.dataList.clear();
		loginAs("2012001");
	}

	private static void idle() {
		// idleFor advances the main looper's clock by 50 ms and runs every message that falls due
		// in that time, including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown row whose message id is mesId. */
	private static View row(ListView list, String mesId) {
		// Idling first lets the list lay out. Only children that are currently laid out are
		// searched, so a row scrolled out of view counts as missing.
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without this view give null and are skipped.
			TextView id = (TextView) list.getChildAt(i).findViewById(R.id.newsnotifications_id);
			if (id != null && mesId.equals(id.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + mesId);
	}

	/** Long press on the row, then "删除该项" in its context menu. */
	private static void delete(ListView list, String mesId) {
		list.showContextMenuForChild(row(list, mesId));
		// The latest dialog is taken to be the context menu just opened, and its first entry is
		// the delete.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
	}

	/** A finger dragged down the list: the list first scrolls to its top, then the header opens. */
	private static void pullDown(ListView list) {
		// All events carry one timestamp. The moves run y from 200 to 700 in steps of 100, a 600
		// px drag from the touch at 100, and the ACTION_UP at 700 releases the pull.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 200; y <= 700; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	private static String first(List<GetCommentBean> list) {
		return list.get(0).getMes_id();
	}

	/** Adds messages of the type ("0" reminder, "1" comment) for the user. */
	private void addMessages(String type, int count) {
		for (int i = 0; i < count; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("mes_id", server.nextId("messages", "mes_id"));
			// fu_id "1" makes the rows count for the logged-in user; the deletion test shows 8 of
			// them growing the reminders to 21.
			m.addProperty("fu_id", "1");
			m.addProperty("mes_type", type);
			m.addProperty("mes_content", "消息" + i);
			m.addProperty("mes_time", "2025-11-0" + (i + 1) + " 08:00:00");
			server.table("messages").add(m);
		}
	}

	/** Sends the requests that the step starts to a port where nothing listens, as on a network failure. */
	private void offline(Runnable step) {
		// Nothing normally listens on loopback port 1, so the connection fails fast.
		System.setProperty("tp.host", "http://127.0.0.1:1");
		step.run();
		waitUntil(() -> "网络连接失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The host is restored and the toast cleared only after the failure toast appeared. Later
		// steps then reach the test server again and can wait for a fresh toast.
		System.setProperty("tp.host", server.url());
		ShadowToast.reset();
	}

	private NewsNotificationsController openTab(int tab) {
		NewsNotificationsController screen = Robolectric.buildActivity(NewsNotificationsController.class).setup().get();
		screen.findViewById(tab).performClick();
		idle();
		return screen;
	}

	private static XListView list(FragmentActivity screen) {
		// Every tab uses this same list id, so one helper serves all of them.
		return (XListView) screen.findViewById(R.id.newsnotifications_getcomment_listView);
	}

	@Test
	public void remindersPageForwardAndBack() {
		NewsNotificationsController screen = openTab(R.id.newsnotifications_activity_notific);
		// Page one holds 10 reminders led by mes_id 13. Load-more replaces them with the last 3,
		// led by mes_id 3, and announces the end. A pull-down then brings back page one instead of
		// refreshing the last page.
		waitUntil(() -> ActivityNotificationsController.dataList.size() == 10);
		assertEquals("13", first(ActivityNotificationsController.dataList));
		list(screen).startLoadMore();
		waitUntil(() -> ActivityNotificationsController.dataList.size() == 3);
		assertEquals("3", first(ActivityNotificationsController.dataList));
		assertEquals("~加载完所有数据~", ShadowToast.getTextOfLatestToast());
		pullDown(list(screen));
		waitUntil(() -> ActivityNotificationsController.dataList.size() == 10);
		assertEquals("13", first(ActivityNotificationsController.dataList));
	}

	@Test
	public void deletingTheOnlyRowOfTheLastPageStepsBack() {
		addMessages("0", 8); // 21: pages of 10, 10 and 1
		NewsNotificationsController screen = openTab(R.id.newsnotifications_activity_notific);
		waitUntil(() -> ActivityNotificationsController.dataList.size() == 10);
		// Page two also has 10 rows, so waiting on its size alone would pass at once. The wait
		// also needs the first row to differ from page one's "13".
		for (int size : new int[] { 10, 1 }) {
			list(screen).startLoadMore();
			waitUntil(() -> ActivityNotificationsController.dataList.size() == size
					&& !"13".equals(first(ActivityNotificationsController.dataList)));
		}
		String last = first(ActivityNotificationsController.dataList);
		delete(list(screen), last);
		// Both conditions are needed: the success toast alone arrives before the list is reloaded.
		waitUntil(() -> "成功删除信息".equals(ShadowToast.getTextOfLatestToast())
				&& ActivityNotificationsController.dataList.size() == 10);
		assertNull(server.find("messages", "mes_id", last));
		assertEquals("3", first(ActivityNotificationsController.dataList)); // page 2 of the 20 left
		pullDown(list(screen));
		waitUntil(() -> "13".equals(first(ActivityNotificationsController.dataList)));
	}

	@Test
	public void commentTapOpensDetailAndDeleteReloadsFirstPage() {
		NewsNotificationsController screen = Robolectric.buildActivity(NewsNotificationsController.class).setup().get();
		// The comments tab shows first without any click. It holds 3 comments for this user,
		// newest first, led by mes_id 16.
		waitUntil(() -> GetCommentController.dataList.size() == 3);
		assertEquals("16", first(GetCommentController.dataList));
		ListView list = list(screen);
		// The first data row is passed as position 1, because position 0 of the list belongs to
		// its header.
		list.performItemClick(row(list, "16"), 1, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsNotificationsCommonDetailController.class.getName(), next.getComponent().getClassName());
		// The detail screen is built from the very intent the list started, so the time and text
		// it shows came through that intent.
		Activity detail = Robolectric.buildActivity(NewsNotificationsCommonDetailController.class, next).setup().get();
		assertEquals("2025-12-22 21:40:00", text(detail, R.id.newsnotifications_timeshow));
		assertEquals("阿洋回复了你在「摄影展」的评论：照片拍得真好。", text(detail, R.id.newsnotifications_detailcontent));

		// Deleting a comment reloads the first page: 3 rows become 2, and the row is gone from the
		// server's table.
		delete(list, "15");
		waitUntil(() -> GetCommentController.dataList.size() == 2);
		assertNull(server.find("messages", "mes_id", "15"));
	}

	@Test
	public void noticeAttachmentOpensInWebView() throws Exception {
		NewsNotificationsController screen = openTab(R.id.newsnotifications_shchool_notific);
		assertEquals("院校通知", text(screen, R.id.newsnotifications_newsTitle));
		// Four notices are shown; child 1 below is the first of them after the header.
		waitUntil(() -> SchoolNotificationsController.dataList.size() == 4);
		ListView list = list(screen);
		idle();
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(NewsNotificationsSchoolDetailController.class, next).setup().get();
		assertEquals("2026年寒假放假通知", text(detail, R.id.newsnotifications_title));
		assertEquals("寒假安排.doc", text(detail, R.id.newsnotifications_fileName));
		detail.findViewById(R.id.newsnotifications_fileName).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		Activity web = Robolectric.buildActivity(WebViewCommonController.class, next).setup().get();
		String url = server.url() + "/files/notice_1_holiday.doc";
		WebView view = (WebView) web.findViewById(R.id.webview_web);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// Reads the served file directly, so the test also proves that the URL given to the
		// WebView serves the notice's content.
		assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").startsWith("2026年寒假放假通知"));
		// The download listener is called by hand, as a WebView would call it for a response it
		// does not render. The screen answers with an ACTION_VIEW intent for the same URL, handing
		// the file to whatever app can open it.
		shadowOf(view).getDownloadListener().onDownloadStart(url, "", "", "application/octet-stream", 0);
		Intent opened = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(url, opened.getDataString());
	}

	@Test
	public void signalsChooseTheTab() {
		// A signal queued before the screen exists, with value 21 and the controller's flag, makes
		// the new screen open on the reminders tab with that button highlighted.
		SignalManager.SendSignal(new Signal.Bulider().setIntValue(21).setSignalFlag("NewsNotificationsController").Build());
		NewsNotificationsController screen = Robolectric.buildActivity(NewsNotificationsController.class).setup().get();
		assertEquals("活动提醒", text(screen, R.id.newsnotifications_newsTitle));
		assertTrue(shown(screen) instanceof ActivityNotificationsController);
		assertEquals(R.drawable.interevaluateresult_bt_bg1, background(screen, R.id.newsnotifications_activity_notific));
		// While the screen is live, value 12 shows a toast at once. The switch to comments and the
		// reset of the reminders button only land after idle().
		SignalManager.SendSignal(new Signal.Bulider().setIntValue(12).setSignalFlag("NewsNotificationsController").Build());
		assertEquals("获得评论有最新的消息", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals("获得评论", text(screen, R.id.newsnotifications_newsTitle));
		assertTrue(shown(screen) instanceof GetCommentController);
		assertEquals(R.drawable.interevaluateresult_bt_bg, background(screen, R.id.newsnotifications_activity_notific));
	}

	@Test
	public void secondVersionOpensOnCommentsWithSameLayout() {
		NewsNotificationsController1 screen = Robolectric.buildActivity(NewsNotificationsController1.class).setup().get();
		assertTrue(shown(screen) instanceof GetCommentController);
		screen.findViewById(R.id.newsnotifications_activity_notific).performClick();
		idle();
		assertTrue(shown(screen) instanceof ActivityNotificationsController);
		// This variant marks the chosen button with a color resource, not a drawable.
		assertEquals(R.color.zaohong, background(screen, R.id.newsnotifications_activity_notific));
	}

	@Test
	public void failedRefreshOfPageOneShowsTheTipWhichReloadsPageOne() {
		NewsNotificationsController screen = openTab(R.id.newsnotifications_activity_notific);
		waitUntil(() -> ActivityNotificationsController.dataList.size() == 10);
		// A failed refresh of page one makes the tip visible, and clicking the tip loads page one
		// again.
		offline(() -> pullDown(list(screen)));
		View tip = screen.findViewById(R.id.newsnotifications_getcomment_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		waitUntil(() -> ActivityNotificationsController.dataList.size() == 10);
		pullDown(list(screen)); // page one again, from offset 0
		// Waits for the loading dialog to close. offline() cleared the toast, so null proves this
		// refresh raised neither a failure nor an end-of-data toast.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("13", first(ActivityNotificationsController.dataList));
	}

	@Test
	public void failedPullBackToThePreviousPageKeepsTheOffsets() {
		addMessages("1", 22); // 25 comments: pages of 10, 10 and 5
		NewsNotificationsController screen = Robolectric.buildActivity(NewsNotificationsController.class).setup().get();
		waitUntil(() -> GetCommentController.dataList.size() == 10);
		String pageOne = first(GetCommentController.dataList);
		list(screen).startLoadMore();
		waitUntil(() -> GetCommentController.dataList.size() == 10 && !pageOne.equals(first(GetCommentController.dataList)));
		String pageTwo = first(GetCommentController.dataList);
		list(screen).startLoadMore();
		waitUntil(() -> GetCommentController.dataList.size() == 5);
		// The pull from page three back to page two fails. The next pull must still ask for page
		// two, so the failed request must not have moved the offsets.
		offline(() -> pullDown(list(screen)));
		pullDown(list(screen));
		waitUntil(() -> GetCommentController.dataList.size() == 10);
		assertEquals(pageTwo, first(GetCommentController.dataList));
	}

	@Test
	public void emptyNextPageKeepsTheShownRows() {
		addMessages("1", 7); // 10 comments
		NewsNotificationsController screen = openTab(R.id.newsnotifications_activity_notific);
		waitUntil(() -> ActivityNotificationsController.dataList.size() == 10);
		server.on("activity/Meslists", request -> CampusServer.ok(new JsonArray(), "")); // a server that answers past the end with no rows
		// Both tabs get the same check: in each, load-more past the 10 shown rows ends with the
		// end-of-data toast and keeps those rows.
		for (int tab : new int[] { R.id.newsnotifications_activity_notific, R.id.newsnotifications_getComment }) {
			screen.findViewById(tab).performClick();
			idle();
			// Clearing first lets the wait below see only a toast raised by this load-more.
			ShadowToast.reset();
			list(screen).startLoadMore();
			waitUntil(() -> "~加载完所有数据~".equals(ShadowToast.getTextOfLatestToast()));
			// Subtracting 2 leaves the data rows; the adapter counts two more rows besides them.
			assertEquals(10, list(screen).getAdapter().getCount() - 2);
		}
	}

	@Test
	public void pullUpOnTheLastPageAfterATabSwitchEndsTheWait() {
		NewsNotificationsController screen = openTab(R.id.newsnotifications_activity_notific);
		screen.findViewById(R.id.newsnotifications_getComment).performClick();
		waitUntil(() -> GetCommentController.dataList.size() == 3);
		// Three comments fit on one page. Load-more right after the tab switch must end at once,
		// checked without waiting, with the end toast and no loading dialog left open.
		list(screen).startLoadMore();
		assertEquals("~加载完所有数据~", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void olderScreenSwitchesTabsAfterANewerCopyCloses() {
		ActivityController<NewsNotificationsController> older = Robolectric.buildActivity(NewsNotificationsController.class).setup();
		older.pause().stop();
		// A second copy is created and destroyed while the first is stopped, and the older one
		// must still switch tabs afterwards.
		Robolectric.buildActivity(NewsNotificationsController.class).setup().pause().stop().destroy();
		older.restart().start().resume();
		older.get().findViewById(R.id.newsnotifications_activity_notific).performClick();
		idle();
		assertTrue(shown(older.get()) instanceof ActivityNotificationsController);
	}

	@Test
	public void secondVersionRecreatesWithOneTabAndReloadsNoticesWhenReopened() {
		ActivityController<NewsNotificationsController1> screen = Robolectric.buildActivity(NewsNotificationsController1.class).setup();
		// After recreate, and again after a tab switch, the fragment root must hold exactly one
		// child.
		screen.recreate();
		ViewGroup root = (ViewGroup) screen.get().findViewById(R.id.newsnotifications_fragmentRoot);
		assertEquals(1, root.getChildCount());
		screen.get().findViewById(R.id.newsnotifications_shchool_notific).performClick();
		idle();
		assertEquals(1, root.getChildCount());
		waitUntil(() -> SchoolNotificationsController.dataList.size() == 4);
		screen.pause().stop().destroy();

		// A copy of notice 1 under id 5 makes five notices. A reopened screen must fetch again
		// rather than keep the 4 rows left in the static list.
		JsonObject notice = server.find("notices", "notice_id", "1").deepCopy();
		notice.addProperty("notice_id", "5");
		server.table("notices").add(notice);
		NewsNotificationsController1 again = Robolectric.buildActivity(NewsNotificationsController1.class).setup().get();
		again.findViewById(R.id.newsnotifications_shchool_notific).performClick();
		waitUntil(() -> SchoolNotificationsController.dataList.size() == 5);
	}

	private static Object shown(FragmentActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.newsnotifications_fragmentRoot);
	}

	private static int background(Activity screen, int id) {
		// getCreatedFromResId gives the resource the background was loaded from, so buttons are
		// compared by drawable or color id.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
