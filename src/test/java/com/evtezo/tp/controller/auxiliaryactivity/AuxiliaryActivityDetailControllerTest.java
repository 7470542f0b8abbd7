/*
 * Tests the activity detail. open sends the "actIdStr" signal with the activity's id and name,
 * builds the detail, which takes the waiting signal, and waits for the loaded title. Catcher
 * stands in for the score, comment and sign-in screens, which are never built here, and takes the
 * signals the detail sends them.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.ArgumentScoreNum;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalListener;
import com.evtezo.tp.common.SignalManager;

public class AuxiliaryActivityDetailControllerTest extends AppTest {

	/** Takes the signals the detail sends to the score, comment and sign-in screens. */
	public static class Catcher implements SignalListener {
		final List<Signal> signals = new ArrayList<Signal>();

		@Override
		@SignalFilter(signalRex = "^(dogradeId|commentActivityId|sign)$")
		public boolean handleSignal(Signal signal) {
			signals.add(signal);
			return true;
		}
	}

	private AuxiliaryActivityDetailController detail;

	@Before
	public void login() {
		loginAs("2012001");
	}

	private void open(String id, String name) {
		IDAndActivityName activity = new IDAndActivityName();
		activity.setId(id);
		activity.setActivityName(name);
		SignalManager.SendSignal(new Signal.Bulider().setObjectValue(activity).setSignalFlag("actIdStr").Build());
		detail = Robolectric.buildActivity(AuxiliaryActivityDetailController.class).setup().get();
		waitUntil(() -> name.equals(text(R.id.auxiliaryactivity_activity_title)));
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheServerFieldsAndCountsAFlowerOncePerUser() {
		// Activity 2 gets three score rows from two users, one of them the logged-in user, and two
		// registrations including fu_id 1. The detail is expected to count 2 scorers and 2
		// registrants and to mark both as done by this user.
		addRow("scores", "userName", "2012001", "2");
		addRow("scores", "userName", "2013001", "2");
		addRow("scores", "userName", "2013001", "2");
		addRow("registrations", "fu_id", "1", "2");
		addRow("registrations", "fu_id", "3", "2");
		open("2", "校园歌手大赛");
		assertEquals("校园歌手大赛", text(R.id.auxiliaryactivity_activitydetail_title));
		assertEquals("阅读：12", text(R.id.auxiliaryactivity_activity_read_num));
		assertEquals("地点：学生活动中心", text(R.id.auxiliaryactivity_activity_address));
		assertEquals("2人评分", text(R.id.auxiliaryactivity_score_num));
		assertEquals("你已评分", text(R.id.auxiliaryactivity_argument));
		assertEquals("2人报名，你已报名", text(R.id.auxiliaryactivity_registration));
		assertEquals("1", text(R.id.auxiliaryactivity_praise_num));

		// Flowers go from 1 to 2 on the first tap; a second tap by the same user gets a toast and
		// the count stays at 2.
		detail.findViewById(R.id.auxiliaryactivity_praise).performClick();
		waitUntil(() -> "2".equals(text(R.id.auxiliaryactivity_praise_num)));
		detail.findViewById(R.id.auxiliaryactivity_praise).performClick();
		waitUntil(() -> "你已经送过花了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(R.id.auxiliaryactivity_praise_num));
		detail.findViewById(R.id.auxiliaryactivity_egg).performClick();
		waitUntil(() -> "1".equals(text(R.id.auxiliaryactivity_egg_num)));
	}

	@Test
	public void controlsOpenScoreCommentAndSignInAndTheirResultsComeBack() {
		open("3", "篮球联赛");
		assertEquals("你未评分", text(R.id.auxiliaryactivity_argument));
		Catcher catcher = new Catcher();
		// Registered after the detail took its own signal, so the catcher gets only the three
		// signals its filter accepts.
		SignalManager.addSignalListener(catcher);
		int[] controls = { R.id.auxiliaryactivity_dograde, R.id.grade_comment_bt, R.id.auxiliaryactivity_activitydetail_signin };
		Class<?>[] screens = { AuxiliaryActivityScoreShowController.class, ActivityCommentController.class, SignInController.class };
		String[] flags = { "dogradeId", "commentActivityId", "sign" };
		for (int i = 0; i < 3; i++) {
			detail.findViewById(controls[i]).performClick();
			assertEquals(flags[i], catcher.signals.get(i).signalFlag);
			IDAndActivityName sent = (IDAndActivityName) catcher.signals.get(i).objectValue;
			assertEquals("3", sent.getId());
			// The detail sends score_num "0" here, matching the unscored state shown above.
			assertEquals("0", sent.getScore_num());
			assertEquals(screens[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}

		ArgumentScoreNum scored = new ArgumentScoreNum();
		scored.setArgument("1");
		scored.setScoreNUm("1");
		// A signal with intValue 1 carries the new scored state back, and the text changes at once
		// without asking the server.
		SignalManager.SendSignal(new Signal.Bulider().setIntValue(1).setObjectValue(scored).setSignalFlag("actIdStr").Build());
		assertEquals("你已评分", text(R.id.auxiliaryactivity_argument));
		assertEquals("1人评分", text(R.id.auxiliaryactivity_score_num));

		addRow("registrations", "fu_id", "1", "3");
		// A signal with intValue 3 makes the detail reload from the server, so the new
		// registration shows only after a wait; the test expects a read count of 14 after it.
		SignalManager.SendSignal(new Signal.Bulider().setIntValue(3).setSignalFlag("actIdStr").Build());
		waitUntil(() -> "1人报名，你已报名".equals(text(R.id.auxiliaryactivity_registration)));
		assertEquals("阅读：14", text(R.id.auxiliaryactivity_activity_read_num));
	}
}
