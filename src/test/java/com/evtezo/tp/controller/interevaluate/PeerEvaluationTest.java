/*
 * Runs the peer-evaluation flow: opening it from the mixed-ability screen, searching classmates,
 * submitting ratings and texts, and browsing a classmate's growth file. Screens opened through
 * open are kept and destroyed after each test. The static data lists of the classmate list and of
 * the evaluation fragment are cleared first, since they outlive the activities. Tests pass
 * students between screens as signals, and they read list rows by building them from the adapter,
 * where position 1 is the first data row.
 */
package com.evtezo.tp.controller.interevaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.evaluate.InterEvaluateListItem;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalListener;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.doevaluateandlook.DoEvaluateAndLookController;
import com.evtezo.tp.controller.fragment.DoEvaluateFragment;
import com.evtezo.tp.controller.mixedability.MixedAbilityController;
import com.google.gson.JsonObject;

public class PeerEvaluationTest extends AppTest {

	/**
	 * Every screen from open lands here so closeScreens can destroy it, even after a failed
	 * assertion.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void clearLists() {
		// Both lists are static; left filled, the size checks in classmates would pass at once
		// with a previous test's data.
		InterEvaluateController.dataList.clear();
		DoEvaluateFragment.evaluateItemsList.clear();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	private <T extends Activity> T open(Class<T> type) {
		ActivityController<T> screen = Robolectric.buildActivity(type).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Taps the shown row at position (without the list's header row). */
	private static void tap(AdapterView<?> list, int position) {
		// The row view is built from the adapter rather than taken from the laid-out children, so
		// no layout pass is needed.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, 0);
	}

	private InterEvaluateController classmates() {
		InterEvaluateController screen = open(InterEvaluateController.class);
		// The logged-in student's class holds four classmates; polling waits for the asynchronous
		// load.
		waitUntil(() -> InterEvaluateController.dataList.size() == 4);
		return screen;
	}

	private static void search(InterEvaluateController screen, String name) {
		((EditText) screen.findViewById(R.id.interevaluate_etSearchcontent)).setText(name);
		screen.findViewById(R.id.interevaluate_submit).performClick();
	}

	/** Keeps the student sent to the evaluation screen. */
	private static class ItemCatcher implements SignalListener {
		InterEvaluateListItem item;

		@Override
		@SignalFilter(signalRex = "^item$")
		public boolean handleSignal(Signal signal) {
			item = (InterEvaluateListItem) signal.objectValue;
			return true;
		}
	}

	@Test
	public void evaluatingNeedsTheClassToBeOpen() {
		loginAs("2013001");
		// The first student's class has peer evaluation closed: a toast and no started screen.
		MixedAbilityController closed = open(MixedAbilityController.class);
		closed.findViewById(R.id.mixedability_inter_textView).performClick();
		waitUntil(() -> "本班互评尚未开放".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(closed).getNextStartedActivity());
		// Logging in as the second student, whose class is open, makes the same tap start the
		// classmate list.
		loginAs("2012001");
		MixedAbilityController open = open(MixedAbilityController.class);
		open.findViewById(R.id.mixedability_inter_textView).performClick();
		waitUntil(() -> shadowOf(open).peekNextStartedActivity() != null);
		assertEquals(InterEvaluateController.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void classmatesAreSearchedByName() {
		loginAs("2012001");
		InterEvaluateController screen = classmates();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.interevaluate_listView);
		// An empty search only asks for a name and leaves the list as it was.
		search(screen, "");
		assertEquals("请输入要搜索的姓名", ShadowToast.getTextOfLatestToast());
		search(screen, "陈静");
		assertEquals(1, screen.showList.size());
		// The only match was already evaluated, so the tap refuses with a toast and starts
		// nothing.
		tap(list, 1);
		assertEquals("~已经评论~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Show-all restores the four classmates, and the first of them can be evaluated.
		screen.findViewById(R.id.interevaluate_allData).performClick();
		assertEquals(4, screen.showList.size());
		tap(list, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DoEvaluateAndLookController.class.getName(), next.getComponent().getClassName());
		// 发往评价页的同学带着自己的编号
		ItemCatcher sent = new ItemCatcher();
		// The assertion expects the "item" signal from the tap to reach a listener added
		// afterwards.
		SignalManager.addSignalListener(sent);
		assertEquals("2", sent.item.getFu_id());
	}

	@Test
	public void evaluationIsSentOnceWithTheRatingsGiven() {
		loginAs("2012001");
		InterEvaluateController list = classmates();
		search(list, "李娜");
		tap((AdapterView<?>) list.findViewById(R.id.interevaluate_listView), 1);
		// Built after the tap, so the screen finds the student sent as "item".
		ActivityController<DoEvaluateAndLookController> screen = Robolectric.buildActivity(DoEvaluateAndLookController.class).setup();
		DoEvaluateAndLookController evaluate = screen.get();
		assertEquals("李娜", ((TextView) evaluate.findViewById(R.id.doevaluateandlook_doevaluatename)).getText().toString());
		LinearLayout rows = (LinearLayout) evaluate.findViewById(R.id.fragment_doevaluate_groupview);
		// Five criteria rows and the student's photo load asynchronously and must both be present
		// before rating.
		waitUntil(() -> rows.getChildCount() == 5 && ((android.widget.ImageView) evaluate.findViewById(R.id.fragment_photo)).getDrawable() != null);
		// The stars are set in row order, and the server must store them in the same order.
		float[] stars = { 4f, 3.5f, 5f, 4f, 3f };
		for (int i = 0; i < stars.length; i++) {
			((RatingBar) rows.getChildAt(i).findViewById(R.id.ratingBar)).setRating(stars[i]);
		}
		View submit = evaluate.findViewById(R.id.fragment_evaluate_submit);
		submit.performClick();
		// Validation checks the best-performance text first and the improvement text second, so
		// each click reveals the next missing field.
		assertEquals("~至少输入一个表现最佳评论~", ShadowToast.getTextOfLatestToast());
		((EditText) evaluate.findViewById(R.id.fragment_best_edit2)).setText("做事认真");
		submit.performClick();
		assertEquals("~至少输入一个尚需改进~", ShadowToast.getTextOfLatestToast());
		((EditText) evaluate.findViewById(R.id.fragment_improvement_edit1)).setText("多参加活动");
		submit.performClick();
		waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject stored = server.table("evaluations").get(server.table("evaluations").size() - 1).getAsJsonObject();
		assertEquals("2012003", stored.get("evaluatedPerson").getAsString());
		// Half stars survive as floats: 3.5 stays 3.5 and 4 becomes 4.0.
		assertEquals("[4.0,3.5,5.0,4.0,3.0]", stored.get("scores").toString());
		assertEquals("[\"做事认真\"]", stored.get("best").toString());
		// A second submit of the same evaluation is refused by the server.
		submit.performClick();
		waitUntil(() -> "您已经评价过该同学".equals(ShadowToast.getTextOfLatestToast()));
		screen.pause().stop().destroy();
		// 搜索后点中的是显示列表的第一行,标记的应是李娜而不是数据源的第一位
		assertEquals("0", InterEvaluateController.dataList.get(0).getScore_flag());
		assertEquals("1", InterEvaluateController.dataList.get(1).getScore_flag());
		// Back on the list, the searched student's row is now marked, so a tap refuses.
		tap((AdapterView<?>) list.findViewById(R.id.interevaluate_listView), 1);
		assertEquals("~已经评论~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void growthFileListsTheStudentsRecordsOfAType() {
		loginAs("2012001");
		InterEvaluateListItem student = new InterEvaluateListItem();
		student.setUserName("2012002");
		student.setStudentName("王芳");
		// The screen reads the student under three flags, "item", "tiemGrowth" and "stuStr", so
		// each one is sent before it is built.
		for (String flag : new String[] { "item", "tiemGrowth", "stuStr" }) {
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(student).setSignalFlag(flag).Build());
		}
		DoEvaluateAndLookController screen = open(DoEvaluateAndLookController.class);
		screen.findViewById(R.id.evaluateandgrowthfile_growthfile).performClick();
		// The growth fragment is created on the click, so the view may be null until it attaches;
		// the grid lists nine record types.
		waitUntil(() -> screen.findViewById(R.id.fragment_growthgridview) != null
				&& ((AdapterView<?>) screen.findViewById(R.id.fragment_growthgridview)).getCount() == 9);
		tap((AdapterView<?>) screen.findViewById(R.id.fragment_growthgridview), 0);
		waitUntil(() -> screen.findViewById(R.id.fragment_growthspecific_listView) != null
				&& ((AdapterView<?>) screen.findViewById(R.id.fragment_growthspecific_listView)).getCount() == 12);
		com.evtezo.tp.widget.XListView records = (com.evtezo.tp.widget.XListView) screen.findViewById(R.id.fragment_growthspecific_listView);
		// Loading more adds two records, from 12 to 14.
		records.startLoadMore();
		waitUntil(() -> records.getCount() == 14);
		// Tapping a record shows its full text in a dialog.
		tap(records, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("担任校园广播站播音员", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// 离开应用再回来,视图保留:已载入的记录仍在列表里
		screens.get(0).pause().stop().restart().resume();
		// Idling lets the restart finish before the count is read.
		ShadowLooper.idleMainLooper();
		assertEquals(14, records.getAdapter().getCount());
	}
}
