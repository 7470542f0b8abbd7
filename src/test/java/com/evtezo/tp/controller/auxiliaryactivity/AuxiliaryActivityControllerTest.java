/*
 * Tests the activities screen: its week list, the my-activities tab, recreation and the filter
 * screen. Each test runs against the server replacement, with user 2012001 logged in before the
 * screen is built. Rows are identified by their activity-id text read through the wrapped adapter,
 * and started screens are built by hand from the recorded intent.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.widget.XListView;

public class AuxiliaryActivityControllerTest extends AppTest {

	private ActivityController<AuxiliaryActivityController> screen;

	@Before
	public void openActivities() {
		// Both lists are static and would otherwise keep rows from an earlier test.
		WeekActivityController.dataList.clear();
		MineActivityController.dataList.clear();
		loginAs("2012001");
		screen = Robolectric.buildActivity(AuxiliaryActivityController.class).setup();
	}

	private XListView list(int id) {
		return (XListView) screen.get().findViewById(id);
	}

	private static View row(XListView list, int i) {
		// Unwraps the header adapter, so index 0 is the first data row.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** The activity ids of the rows a list shows. */
	private static List<String> ids(XListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((TextView) row(list, i).findViewById(R.id.auxiliaryactivity_activity_id)).getText().toString());
		}
		return ids;
	}

	@Test
	public void weekListPagesByTenAndATappedRowOpensItsDetail() {
		XListView week = list(R.id.auxiliaryactivity_week_listView);
		// Pages hold ten rows: the first load gives 10, load more brings 14 with id 14 last, and a
		// third load only shows the toast.
		waitUntil(() -> ids(week).size() == 10);
		assertEquals(View.VISIBLE, row(week, 0).findViewById(R.id.auxiliaryactivity_recommend_img).getVisibility());
		assertEquals(View.GONE, row(week, 1).findViewById(R.id.auxiliaryactivity_recommend_img).getVisibility());
		week.startLoadMore();
		waitUntil(() -> ids(week).size() == 14);
		assertEquals("14", ids(week).get(13));
		week.startLoadMore();
		waitUntil(() -> "没有更多活动了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, ids(week).size());

		// Item positions count the header, so data row 2 is position 3.
		week.performItemClick(row(week, 2), 3, 0);
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(AuxiliaryActivityDetailController.class.getName(), next.getComponent().getClassName());
		AuxiliaryActivityDetailController detail = Robolectric.buildActivity(AuxiliaryActivityDetailController.class, next).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.auxiliaryactivity_activity_title);
		waitUntil(() -> "篮球联赛".equals(title.getText().toString()));
		waitUntil(() -> ((ImageView) detail.findViewById(R.id.auxiliaryactivity_activity_img)).getDrawable() != null);
	}

	@Test
	public void myListShowsRegisteredAndCommentedActivitiesAndTheTipReloads() {
		// The stored user is switched after the screen is built, and the my tab then loads this
		// user's empty list.
		loginAs("2012005");
		screen.get().findViewById(R.id.auxiliaryactivity_me).performClick();
		waitUntil(() -> "暂无活动".equals(ShadowToast.getTextOfLatestToast()));
		View tip = screen.get().findViewById(R.id.auxiliaryactivity_week_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Of these rows, the registration by fu_id 2 is not expected in the list. Activity 7, both
		// registered and commented, is expected once, giving 3 then 7.
		addRow("registrations", "fu_id", "5", "7");
		addRow("registrations", "fu_id", "2", "5");
		addRow("comments", "fu_username", "2012005", "3");
		addRow("comments", "fu_username", "2012005", "7");
		tip.performClick();
		// The my tab is read through the week list id, so both tabs use that list view.
		XListView mine = list(R.id.auxiliaryactivity_week_listView);
		waitUntil(() -> ids(mine).size() == 2);
		assertEquals(Arrays.asList("3", "7"), ids(mine));
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void aRecreatedScreenShowsOneListAndSwitchesTabs() {
		// After recreation the root must hold one list, not one per creation, and must still hold
		// one after switching tabs.
		screen.recreate();
		ViewGroup root = (ViewGroup) screen.get().findViewById(R.id.interEvaluateRoot);
		assertEquals(1, root.getChildCount());
		screen.get().findViewById(R.id.auxiliaryactivity_me).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, root.getChildCount());
	}

	/** Chooses the toggles on the filter screen and submits; the results list then shows the expected ids. */
	private void filter(List<String> expected, int... toggles) {
		screen.get().findViewById(R.id.auxiliaryactivity_filtrate).performClick();
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		// Pausing and stopping the main screen mirrors the filter screen covering it; the restart
		// afterwards is when the results are expected to show.
		screen.pause().stop();
		FiltrateController filtrate = Robolectric.buildActivity(FiltrateController.class, next).setup().get();
		for (int toggle : toggles) {
			filtrate.findViewById(toggle).performClick();
		}
		filtrate.findViewById(R.id.auxiliaryactivity_submit).performClick();
		assertTrue(filtrate.isFinishing());
		screen.restart().start().resume();
		// The results list may not exist yet, so it is looked up again on each check.
		waitUntil(() -> list(R.id.auxiliaryactivity_filtrate_listView) != null
				&& expected.equals(ids(list(R.id.auxiliaryactivity_filtrate_listView))));
	}

	@Test
	public void filterListsActivitiesMeetingEveryChosenCondition() {
		// One toggle gives activities 1, 4, 7, 10 and 13; three toggles narrow the list to 5 and
		// 9; no toggle lists all 14.
		filter(Arrays.asList("1", "4", "7", "10", "13"), R.id.auxiliaryactivity_complete_toggleButton);
		filter(Arrays.asList("5", "9"), R.id.auxiliaryactivity_keyRecommendation,
				R.id.auxiliaryactivity_notstarted_toggleButton, R.id.auxiliaryactivity_underWay_toggleButton);
		List<String> all = new ArrayList<String>();
		for (int i = 1; i <= 14; i++) {
			all.add(String.valueOf(i));
		}
		filter(all);
	}
}
