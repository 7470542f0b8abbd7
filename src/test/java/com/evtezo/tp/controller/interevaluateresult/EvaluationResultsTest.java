/*
 * Checks the evaluation-result screens: the user's own scores and texts, and the class view of
 * scores and ranks before and after a new evaluation. The fragments and controllers keep their
 * lists in static fields, so all six are cleared before each test. cell reads one text from a row
 * inside a group of rows, and firstText opens a tab, waits for its list and returns the dialog
 * text of the first row. commit posts an evaluation straight to the server so the class view has
 * new data without going through the evaluation screen.
 */
package com.evtezo.tp.controller.interevaluateresult;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.controller.fragment.BestFragment;
import com.evtezo.tp.controller.fragment.ImprovementFragment;
import com.evtezo.tp.controller.fragment.QualitativeFragment;
import com.evtezo.tp.controller.otherevaluateresult.BestController;
import com.evtezo.tp.controller.otherevaluateresult.ImprovementController;
import com.evtezo.tp.controller.otherevaluateresult.OtherEvaluteQualitativeController;
import com.evtezo.tp.controller.otherevaluateresult.OtherEvaluteResultController;

public class EvaluationResultsTest extends AppTest {

	@Before
	public void clearLists() {
		// These lists are static and keep rows between tests, which would double the counts that
		// firstText waits for.
		QualitativeFragment.evaluateList.clear();
		BestFragment.dataList.clear();
		ImprovementFragment.dataList.clear();
		OtherEvaluteQualitativeController.evaluateList.clear();
		BestController.dataList.clear();
		ImprovementController.dataList.clear();
	}

	/** The text of one cell of the row at index of a group of rows. */
	private static String cell(Activity screen, int group, int index, int cell) {
		// The row is taken by index among the group's laid-out children, so callers first wait for
		// the group to fill.
		return ((TextView) ((ViewGroup) screen.findViewById(group)).getChildAt(index).findViewById(cell)).getText().toString();
	}

	/** Opens a tab, waits for its list's first page, taps the first row: answers the dialog's text. */
	private static String firstText(Activity screen, int tab, int list, int rows) {
		screen.findViewById(tab).performClick();
		// Each list shows two rows beyond its data, so three texts give a count of 5; the first
		// data row is at position 1.
		waitUntil(() -> screen.findViewById(list) != null && ((AdapterView<?>) screen.findViewById(list)).getCount() == rows + 2);
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(list);
		View row = view.getAdapter().getView(1, null, view);
		view.performItemClick(row, 1, 0);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Stores an evaluation of evaluated by author through the server's commit request. */
	private String commit(String evaluated, String author, String scores, String best, String improve) throws Exception {
		// Only the two free texts are URL-encoded; the ids and the comma-separated scores go into
		// the form as written.
		String form = "evaluatedPerson=" + evaluated + "&commentperson_id=" + author + "&scoreStr=" + scores
				+ "&str1=" + URLEncoder.encode(best, StandardCharsets.UTF_8) + "&str4=" + URLEncoder.encode(improve, StandardCharsets.UTF_8);
		HttpRequest request = HttpRequest.newBuilder(URI.create(server.url() + "/clientapi.php/account/AssessMsgCommit"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
		// The raw body is returned so the caller can parse its status.
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	public void myResultsShowScoresAndTextsAboutMe() {
		loginAs("2012001");
		InterEvaluateResultController screen = Robolectric.buildActivity(InterEvaluateResultController.class).setup().get();
		waitUntil(() -> screen.findViewById(R.id.fragment_qualitative_gropView) != null
				&& ((ViewGroup) screen.findViewById(R.id.fragment_qualitative_gropView)).getChildCount() == 5);
		// The qualitative tab opens first and shows the logged-in student's name.
		assertEquals("张伟", ((TextView) screen.findViewById(R.id.fragment_qualitative_name)).getText().toString());
		assertEquals("遵守校纪校规,诚实守信,尊敬师长,团结同学", cell(screen, R.id.fragment_qualitative_gropView, 0, R.id.item_title));
		assertEquals("4.5", cell(screen, R.id.fragment_qualitative_gropView, 0, R.id.item_num1));
		// 同学评均分:(4.5 + 4.0) / 2
		assertEquals("4.3", cell(screen, R.id.fragment_qualitative_gropView, 1, R.id.item_num2));
		assertEquals("组织班级活动很有能力", firstText(screen, R.id.interevaluateresult_best, R.id.fragment_best_listView, 3));
		assertEquals("可以多参加体育锻炼", firstText(screen, R.id.interevaluateresult_improvement, R.id.fragment_improve_listView, 3));
	}

	@Test
	public void aRecreatedScreenKeepsOneQualitativeTab() {
		loginAs("2012001");
		// recreate runs right after setup, the case in which a second copy of the tab fragment
		// could be added.
		ActivityController<InterEvaluateResultController> mine = Robolectric.buildActivity(InterEvaluateResultController.class).setup().recreate();
		// Exactly one back-stack entry and one child under the root mean recreation kept a single
		// tab.
		assertEquals(1, mine.get().getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(1, ((ViewGroup) mine.get().findViewById(R.id.fragmentRoot)).getChildCount());
		ActivityController<OtherEvaluteResultController> others = Robolectric.buildActivity(OtherEvaluteResultController.class).setup().recreate();
		assertEquals(1, others.get().getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(1, ((ViewGroup) others.get().findViewById(R.id.otherevaluateresult_Root)).getChildCount());
	}

	@Test
	public void othersViewFollowsANewEvaluation() throws Exception {
		loginAs("2012001");
		ActivityController<OtherEvaluteResultController> before = Robolectric.buildActivity(OtherEvaluteResultController.class).setup();
		waitUntil(() -> before.get().findViewById(R.id.otherevaluateresult_groupView) != null
				&& ((ViewGroup) before.get().findViewById(R.id.otherevaluateresult_groupView)).getChildCount() == 5);
		// The class view is checked first without the new evaluation, as the baseline.
		assertEquals("思想品德", cell(before.get(), R.id.otherevaluateresult_groupView, 0, R.id.dingxingpingjia_text1));
		// 思想品德:本人 (4.0 + 5.0) / 2 = 4.5,与王芳并列,李娜 5.0 在前
		assertEquals("4.5", cell(before.get(), R.id.otherevaluateresult_groupView, 0, R.id.dingxingpingjia_text3));
		// Rank 2: one classmate scores higher and another ties.
		assertEquals("2", cell(before.get(), R.id.otherevaluateresult_groupView, 0, R.id.dingxingpingjia_text4));
		before.pause().stop().destroy();

		// The test expects a status of 2 for a stored evaluation.
		assertEquals(2, com.google.gson.JsonParser.parseString(commit("2012001", "2012004", "3.0,4.0,4.0,4.0,4.0", "热心公益", "字要写工整")).getAsJsonObject().get("status").getAsInt());
		// A fresh screen is built so it loads the data again after the commit.
		OtherEvaluteResultController screen = Robolectric.buildActivity(OtherEvaluteResultController.class).setup().get();
		waitUntil(() -> screen.findViewById(R.id.otherevaluateresult_groupView) != null
				&& ((ViewGroup) screen.findViewById(R.id.otherevaluateresult_groupView)).getChildCount() == 5);
		// (4.0 + 5.0 + 3.0) / 3 = 4.0,与陈静并列,李娜和王芳在前
		assertEquals("4.0", cell(screen, R.id.otherevaluateresult_groupView, 0, R.id.dingxingpingjia_text3));
		// The new score of 3.0 lowers the average and moves the rank down from 2 to 3.
		assertEquals("3", cell(screen, R.id.otherevaluateresult_groupView, 0, R.id.dingxingpingjia_text4));
		// Each list now has four texts, and the newest one is shown first.
		assertEquals("热心公益", firstText(screen, R.id.otherevaluateresult_best, R.id.otherevaluateresult_best_listView, 4));
		assertEquals("字要写工整", firstText(screen, R.id.otherevaluateresult_improvement, R.id.otherevaluateresult_improve_listView, 4));
	}
}
