/*
 * Tests the comments screen against the server replacement. openComments logs in and sends the
 * "commentActivityId" signal the detail would send; only then does it build the screen, which
 * picks up the waiting signal and loads its list. Helpers read the list through its adapter and
 * skip the header, and publish drives the editor that the comments screen asked to start. Every
 * screen opened through open is destroyed after the test, so its signal listeners leave the static
 * lists.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.bto.auxiliaryactivity.DoComment;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.google.gson.JsonObject;

public class ActivityCommentControllerTest extends AppTest {

	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			screen.destroy(); // 注销信号监听
		}
	}

	private <T extends Activity> T open(Class<T> type) {
		ActivityController<T> screen = Robolectric.buildActivity(type).setup();
		// Inserted at the front, so closeScreens destroys the newest screen first.
		screens.add(0, screen);
		return screen.get();
	}

	/** Opens an activity's comments as the detail does, and waits for the list. */
	private ActivityCommentController openComments(String activityId) {
		loginAs("2012001");
		IDAndActivityName activity = new IDAndActivityName();
		activity.setId(activityId);
		activity.setActivityName("迎新晚会");
		SignalManager.SendSignal(new Signal.Bulider().setObjectValue(activity).setSignalFlag("commentActivityId").Build());
		ActivityCommentController comments = open(ActivityCommentController.class);
		// The load runs in the background, so the test waits for at least one comment row.
		waitUntil(() -> rows(comments) > 0);
		return comments;
	}

	private static int rows(Activity comments) {
		// Subtracts the header at position 0 and one more non-comment position; for example, 5
		// adapter positions mean 3 comments.
		return ((ListView) comments.findViewById(R.id.auxiliaryactivity_doComment_listView)).getAdapter().getCount() - 2;
	}

	/** Row i of the list (position 0 is the header). */
	private static View row(Activity comments, int i) {
		// Adds one for the header, so row 0 is adapter position 1.
		return ((ListView) comments.findViewById(R.id.auxiliaryactivity_doComment_listView)).getAdapter().getView(i + 1, null, null);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void commentsShowWithRepliesUnderTheirComments() {
		ActivityCommentController comments = openComments("1");
		View screen = comments.getWindow().getDecorView();
		assertEquals("迎新晚会", text(screen, R.id.auxiliaryactivity_activitycomment_title));
		// Activity 1 is expected to show three rows, and a reply row hides its like control.
		assertEquals("3条评论", text(screen, R.id.auxiliaryactivity_activitycomment_num));
		assertEquals("小伟  发表评论", text(row(comments, 0), R.id.auxiliaryactivity_comment_repalyName));
		assertEquals("芳芳 回复 小伟", text(row(comments, 1), R.id.auxiliaryactivity_comment_repalyName));
		assertEquals(View.GONE, row(comments, 1).findViewById(R.id.auxiliaryactivity_userful).getVisibility());
		assertEquals("期待明年还有这样的节目。", text(row(comments, 2), R.id.auxiliaryactivity_comment_content));
	}

	@Test
	public void sortPutsEachReplyRightAfterItsComment() {
		LinkedList<DoComment> list = new LinkedList<DoComment>();
		for (String idAndParent : new String[] { "1:0", "2:5", "3:1", "4:0", "5:0", "6:1", "7:9" }) {
			DoComment comment = new DoComment();
			comment.setComment_id(idAndParent.split(":")[0]);
			comment.setParent_id(idAndParent.split(":")[1]);
			list.add(comment);
		}
		String order = "";
		for (DoComment comment : new ActivityCommentController().sortLinkedList(list)) {
			order += comment.getComment_id();
		}
		// 同一评论的回复新的在前;被回复评论在后面的,回复也移到它后面;找不到被回复评论的不动
		assertEquals("1634527", order);
	}

	@Test
	public void likeRaisesTheCountOnce() {
		ActivityCommentController comments = openComments("1");
		row(comments, 0).findViewById(R.id.auxiliaryactivity_userful).performClick();
		// The count rises from 3 to 4 on the screen at once; the wait then checks that the server
		// recorded 4 before the second click.
		assertEquals("4", text(row(comments, 0), R.id.auxiliaryactivity_userful_num));
		waitUntil(() -> server.find("comments", "comment_id", "1").get("comment_useful_num").getAsString().equals("4"));
		row(comments, 0).findViewById(R.id.auxiliaryactivity_userful).performClick();
		// The toast is read without waiting, so the refusal of a second like happens on the screen
		// itself, and the count stays at 4.
		assertEquals("您已经点过赞", ShadowToast.getTextOfLatestToast());
		assertEquals("4", text(row(comments, 0), R.id.auxiliaryactivity_userful_num));
	}

	@Test
	public void refusedLikeIsUndone() {
		ActivityCommentController comments = openComments("1");
		// Comment 2 is removed from the server while the screen still shows it, so the like goes
		// out for a comment the server no longer has: the count shows 2 at once and returns to 1
		// after the refusal toast.
		server.table("comments").remove(server.find("comments", "comment_id", "2"));
		row(comments, 2).findViewById(R.id.auxiliaryactivity_userful).performClick();
		assertEquals("2", text(row(comments, 2), R.id.auxiliaryactivity_userful_num));
		waitUntil(() -> "该评论不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(row(comments, 2), R.id.auxiliaryactivity_userful_num));
	}

	/** Publishes in the editor the comments screen opened, and waits for the reloaded list. */
	private void publish(ActivityCommentController comments, String content, int rowsAfter) {
		// Robolectric only records the started intent, so the editor is built here by hand.
		assertEquals(CommentOrRepalyController.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
		ActivityController<CommentOrRepalyController> screen = Robolectric.buildActivity(CommentOrRepalyController.class).setup();
		((EditText) screen.get().findViewById(R.id.auxiliaryactivity_edit)).setText(content);
		screen.get().findViewById(R.id.auxiliaryactivity_publication).performClick();
		// Waits for both the editor to close and the comments screen to reload to the new row
		// count.
		waitUntil(() -> screen.get().isFinishing() && rows(comments) == rowsAfter);
		screen.destroy(); // 关闭后注销,下一个编辑页才收得到 "doComment"
	}

	@Test
	public void newCommentAndReplyAppearAfterPublishing() {
		// Activity 3 starts with two rows; it has 3 after the comment and 4 after the reply, with
		// the reply shown right under the new comment.
		ActivityCommentController comments = openComments("3");
		comments.findViewById(R.id.auxiliaryactivity_docomment).performClick();
		publish(comments, "我也想参加", 3);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("我也想参加", text(row(comments, 2), R.id.auxiliaryactivity_comment_content));
		// The reply is made as a second user, and the server is then expected to write a message
		// row for it.
		loginAs("2012002");
		row(comments, 2).findViewById(R.id.auxiliaryactivity_comment_replay).performClick();
		publish(comments, "欢迎欢迎", 4);
		assertEquals("芳芳 回复 小伟", text(row(comments, 3), R.id.auxiliaryactivity_comment_repalyName));
		assertEquals("欢迎欢迎", text(row(comments, 3), R.id.auxiliaryactivity_comment_content));
		// The last row of messages is expected to be addressed to fu_id 1 with mes_type 1 and to
		// name the replier and the activity.
		JsonObject message = server.table("messages").get(server.table("messages").size() - 1).getAsJsonObject();
		assertEquals("1", message.get("fu_id").getAsString());
		assertEquals("1", message.get("mes_type").getAsString());
		assertEquals("芳芳回复了你在「篮球联赛」的评论：欢迎欢迎", message.get("mes_content").getAsString());
	}

	@Test
	public void emptyTextSendsNothingAndGiveUpOrBackCloses() {
		loginAs("2012001");
		CommentOrRepalyController editor = open(CommentOrRepalyController.class);
		// The editor is opened without any signal; empty text gives the toast and the editor stays
		// open.
		editor.findViewById(R.id.auxiliaryactivity_publication).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.auxiliaryactivity_giveup).performClick();
		assertTrue(editor.isFinishing());
		CommentOrRepalyController other = open(CommentOrRepalyController.class);
		other.findViewById(R.id.auxiliaryactivity_commentorrepaly_back).performClick();
		assertTrue(other.isFinishing());
		// The comments table is expected to still hold 8 rows, so none of these steps sent a
		// comment.
		assertEquals(8, server.table("comments").size());
	}
}
