package com.evtezo.tp.controller.auxiliaryactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.ArgumentScoreNum;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalListener;
import com.evtezo.tp.common.SignalManager;
import com.google.gson.JsonObject;

public class AuxiliaryActivityScoreShowControllerTest extends AppTest {

	/** Stands for the activity detail, which takes the "actIdStr" that the score screen sends when it closes. */
	public static class Detail implements SignalListener {
		Signal last;

		@SignalFilter(signalRex = "^actIdStr$")
		public boolean handleSignal(Signal signal) {
			last = signal;
			return true;
		}
	}

	private ActivityController<AuxiliaryActivityScoreShowController> screen;

	/** Closes the score screen and answers what it handed back to the detail. */
	@After
	public void closeScreens() {
		closeScreen();
	}

	private Signal closeScreen() {
		Detail detail = new Detail();
		SignalManager.addSignalListener(detail);
		if (screen != null) {
			screen.destroy();
		}
		// Cleared so that the @After call finds nothing left to close when a test already closed
		// the screen.
		screen = null;
		SignalManager.removeSignalListener(detail);
		return detail.last;
	}

	/**
	 * themeId goes into as_id, the theme a score belongs to.
	 */
	private void addScore(String activityId, String userName, String themeId, double value) {
		JsonObject score = new JsonObject();
		score.addProperty("activity_id", activityId);
		score.addProperty("userName", userName);
		score.addProperty("as_id", themeId);
		score.addProperty("score", value);
		server.table("scores").add(score);
	}

	/** Opens the scores of an activity as the detail does ("dogradeId"), and waits for the themes. */
	private AuxiliaryActivityScoreShowController openScores(String activityId, String argument, String scoreNum) {
		loginAs("2012001");
		IDAndActivityName activity = new IDAndActivityName();
		activity.setId(activityId);
		activity.setActivityName("迎新晚会");
		activity.setArgument(argument);
		activity.setScore_num(scoreNum);
		SignalManager.SendSignal(new Signal.Bulider().setObjectValue(activity).setSignalFlag("dogradeId").Build());
		screen = Robolectric.buildActivity(AuxiliaryActivityScoreShowController.class).setup();
		AuxiliaryActivityScoreShowController scores = screen.get();
		// Waits on the adapter count, since the themes arrive from the server in the background.
		waitUntil(() -> scores.IB_showscore_listView.getAdapter().getCount() == 2);
		return scores;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void themesShowTheAverageOfTheScoresGiven() {
		// Theme 3 gets 6 and 3, shown as (6 + 3) / 2 = 4.5 with a rating of 2.25, half the
		// average; a theme with no scores shows 0.
		addScore("2", "2012002", "3", 6);
		addScore("2", "2012003", "3", 3);
		AuxiliaryActivityScoreShowController scores = openScores("2", "0", "2");
		assertEquals("2人评分", text(scores.getWindow().getDecorView(), R.id.auxiliaryactivity_scoreshow_commentnum));
		View first = row(scores.IB_showscore_listView, 0);
		assertEquals("活动组织", text(first, R.id.auxiliaryactivity_scoreshow_themename));
		assertEquals("4.5", text(first, R.id.auxiliaryactivity_scoreshow_num));
		assertEquals(2.25f, ((RatingBar) first.findViewById(R.id.auxiliaryactivity_scoreshow_ratingBar)).getRating(), 0.1f);
		assertEquals("0", text(row(scores.IB_showscore_listView, 1), R.id.auxiliaryactivity_scoreshow_num));
	}

	/** Opens the grading screen from the score screen, rates the themes in stars and submits. */
	private AuxiliaryActivityDoGradeController grade(AuxiliaryActivityScoreShowController scores, float... stars) {
		scores.findViewById(R.id.auxiliaryactivity_scoreshow_dograde).performClick();
		assertEquals(AuxiliaryActivityDoGradeController.class.getName(), shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
		ActivityController<AuxiliaryActivityDoGradeController> gradeScreen = Robolectric.buildActivity(AuxiliaryActivityDoGradeController.class).setup();
		AuxiliaryActivityDoGradeController grade = gradeScreen.get();
		// Each star count sets the rating bar of row i, in theme order.
		for (int i = 0; i < stars.length; i++) {
			((RatingBar) row(grade.IB_dograde_listView, i).findViewById(R.id.auxiliaryactivity_dograde_ratingBar)).setRating(stars[i]);
		}
		grade.findViewById(R.id.auxiliaryactivity_dograde_submit).performClick();
		// The screen closes after submission without blocking, so the test waits before destroying
		// it.
		waitUntil(() -> grade.isFinishing());
		gradeScreen.destroy();
		return grade;
	}

	@Test
	public void givenScoresShowAsAveragesAndCountOnce() {
		AuxiliaryActivityScoreShowController scores = openScores("1", "0", "0");
		// Two and four stars become scores 4 and 8, so each star is worth 2, and the one user is
		// counted once for both themes.
		grade(scores, 2f, 4f);
		assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> scores.IB_showscore_listView.getAdapter().getCount() == 2);
		assertEquals("1人评分", text(scores.getWindow().getDecorView(), R.id.auxiliaryactivity_scoreshow_commentnum));
		assertEquals("4", text(row(scores.IB_showscore_listView, 0), R.id.auxiliaryactivity_scoreshow_num));
		assertEquals("8", text(row(scores.IB_showscore_listView, 1), R.id.auxiliaryactivity_scoreshow_num));
		scores.findViewById(R.id.auxiliaryactivity_scoreshow_dograde).performClick();
		assertEquals("您已评过分,不能重复评分", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scores).getNextStartedActivity());
		// 关闭时把已评分和新的人数交回详情页
		ArgumentScoreNum back = (ArgumentScoreNum) closeScreen().objectValue;
		assertEquals("1", back.getArgument());
		assertEquals("1", back.getScoreNUm());
	}

	@Test
	public void aGradedRowKeepsItsStarsWhenShownAgain() {
		AuxiliaryActivityScoreShowController scores = openScores("1", "0", "0");
		scores.findViewById(R.id.auxiliaryactivity_scoreshow_dograde).performClick();
		AuxiliaryActivityDoGradeController grade = Robolectric.buildActivity(AuxiliaryActivityDoGradeController.class).setup().get();
		((RatingBar) row(grade.IB_dograde_listView, 0).findViewById(R.id.auxiliaryactivity_dograde_ratingBar)).setRating(3f);
		// 行滚出屏幕后再滚回:重新取得的行显示同样的分数
		View again = row(grade.IB_dograde_listView, 0);
		assertEquals(3f, ((RatingBar) again.findViewById(R.id.auxiliaryactivity_dograde_ratingBar)).getRating(), 0.01f);
		assertEquals("6.0", text(again, R.id.dograde_show));
	}

	@Test
	public void theListTakesTheReloadAfterGradingBeforeItAnswers() {
		AuxiliaryActivityScoreShowController scores = openScores("1", "0", "0");
		// 评分页提交成功时发出的信号;重载的应答未到时列表重新布局
		SignalManager.SendSignal(new Signal.Bulider().setIntValue(1).setSignalFlag("dogradeId").Build());
		ListView list = scores.IB_showscore_listView;
		// Growing the list by one pixel forces a layout while the reload started by the signal is
		// still pending; the list must still settle at two themes.
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
		waitUntil(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void serverRefusesASecondScoreSet() {
		// The logged-in user already has scores for themes 1 and 2, each of 6.
		addScore("1", "2012001", "1", 6);
		addScore("1", "2012001", "2", 6);
		// 详情页的数据仍说未评分:服务器拒绝
		AuxiliaryActivityScoreShowController again = openScores("1", "0", "1");
		grade(again, 5f, 5f);
		assertEquals("您已评过分,不能重复评分", ShadowToast.getTextOfLatestToast());
		// The scores table keeps its 2 rows, and the first theme still shows the single earlier 6.
		assertEquals(2, server.table("scores").size());
		assertEquals("6", text(row(again.IB_showscore_listView, 0), R.id.auxiliaryactivity_scoreshow_num));
	}
}
