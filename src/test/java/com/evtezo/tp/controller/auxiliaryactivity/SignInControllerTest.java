/*
 * Drives the sign-in screen end to end against the test server and reads the result back from the
 * server's registrations table. Each test logs in, sends the activity to the screen as a "sign"
 * signal, then fills the form, answers the camera, gallery and crop intents, and submits. Every
 * test calls loginAs before open, and the signal goes out before the screen is built. addPhoto
 * consumes the source intent before the crop intent that its result triggers. The controller field
 * always holds the screen built last, so a test can tear it down before it opens another.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SignInControllerTest extends AppTest {

	/**
	 * Reassigned by every open call; aPhoneSignsInTwicePerActivity destroys the screen it holds
	 * before it builds the next one.
	 */
	private ActivityController<SignInController> controller;

	private SignInController open(String activityId) {
		IDAndActivityName activity = new IDAndActivityName();
		activity.setId(activityId);
		activity.setActivityName("校园歌手大赛");
		// The signal goes out before the activity is built, so the screen must pick up the id and
		// name when it starts; signsInAClassmateWithPhotos reads the name back from the theme
		// field.
		SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("sign").setObjectValue(activity).Build());
		controller = Robolectric.buildActivity(SignInController.class).setup();
		return controller.get();
	}

	/** Camera or gallery, then the crop, each answered as the other app would. */
	private void addPhoto(SignInController screen, int button) {
		screen.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(screen);
		Intent source = shadow.getNextStartedActivity();
		// The source app answers with a content URI, and the screen must react by starting the
		// crop intent on it, which then becomes the next started activity.
		shadow.receiveResult(source, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns its bitmap in the "data" extra; a 40 by 40 image is enough for the
		// screen to add one thumbnail.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
	}

	private void lookUp(SignInController screen, String number) {
		EditText username = (EditText) screen.findViewById(R.id.auxiliaryactivity_username);
		// The tests wait on a lookup that follows focus leaving the number field, so the field
		// takes focus first and then gives it to the name field; setting the text alone is never
		// waited on.
		username.requestFocus();
		username.setText(number);
		screen.findViewById(R.id.auxiliaryactivity_studentName).requestFocus();
	}

	private String name(SignInController screen) {
		return ((TextView) screen.findViewById(R.id.auxiliaryactivity_studentName)).getText().toString();
	}

	private JsonArray registrations() {
		return server.table("registrations");
	}

	@Test
	public void signsInAClassmateWithPhotos() {
		loginAs("2012001");
		SignInController screen = open("2");
		// Before any number is typed, the name field shows the student who is logged in.
		assertEquals("张伟", name(screen));
		assertEquals("校园歌手大赛", ((TextView) screen.findViewById(R.id.auxiliaryactivity_signin_theme)).getText().toString());
		lookUp(screen, "2012002");
		// The lookup answers asynchronously, so the test polls until the classmate's name replaces
		// the user's.
		waitUntil(() -> "王芳".equals(name(screen)));
		addPhoto(screen, R.id.auxiliaryactivity_takephoto);
		addPhoto(screen, R.id.auxiliaryactivity_local);
		addPhoto(screen, R.id.auxiliaryactivity_local);
		MovieLayout movies = (MovieLayout) screen.findViewById(R.id.movieLayout);
		// One camera photo and two gallery photos make three thumbnails; long-clicking the third
		// and confirming the dialog leaves two, the count the server must then receive.
		assertEquals(3, movies.getChildCount());
		movies.getChildAt(2).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_yes_button).performClick();
		assertEquals(2, movies.getChildCount());
		screen.findViewById(R.id.auxiliaryactivity_submit).performClick();
		waitUntil(() -> screen.isFinishing());
		assertEquals("签到成功,本活动已有1人次签到", ShadowToast.getTextOfLatestToast());
		JsonObject row = registrations().get(0).getAsJsonObject();
		assertEquals("2", row.get("activity_id").getAsString());
		// fu_id is the id of the classmate that was looked up, not that of the logged-in user.
		assertEquals("2", row.get("fu_id").getAsString());
		assertEquals(2, row.getAsJsonArray("pictures").size());
		String url = row.getAsJsonArray("pictures").get(1).getAsString();
		// The server stores each picture under the last path segment of its URL.
		assertNotNull(server.file(url.substring(url.lastIndexOf('/') + 1)));
	}

	@Test
	public void aPhoneSignsInTwicePerActivity() {
		loginAs("2012001");
		// Two sign-ins to activity 5 from one phone both succeed, and each screen is destroyed
		// before the next open so only one stays alive.
		for (int i = 1; i <= 2; i++) {
			SignInController screen = open("5");
			screen.findViewById(R.id.auxiliaryactivity_submit).performClick();
			waitUntil(() -> screen.isFinishing());
			controller.pause().stop().destroy();
		}
		// The third attempt is refused on the phone itself: a toast, the screen stays open and no
		// third row is stored.
		SignInController third = open("5");
		third.findViewById(R.id.auxiliaryactivity_submit).performClick();
		assertEquals("该活动本手机已签到两次", ShadowToast.getTextOfLatestToast());
		assertFalse(third.isFinishing());
		assertEquals(2, registrations().size());
	}

	@Test
	public void unknownNumberEmptiesTheNameAndBlocksSubmit() {
		loginAs("2012001");
		SignInController screen = open("2");
		lookUp(screen, "2099999");
		waitUntil(() -> "该学号不存在".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown number clears the name field, and submit then refuses with a toast and stores
		// nothing.
		assertEquals("", name(screen));
		screen.findViewById(R.id.auxiliaryactivity_submit).performClick();
		assertEquals("请重新填写正确的学号", ShadowToast.getTextOfLatestToast());
		assertEquals(0, registrations().size());
	}

	@Test
	public void aRefusedSignInKeepsThePhotosForTheNextSubmit() {
		loginAs("2012001");
		// Activity 99 has no row yet, so the server refuses the first submit.
		SignInController screen = open("99");
		addPhoto(screen, R.id.auxiliaryactivity_local);
		screen.findViewById(R.id.auxiliaryactivity_submit).performClick();
		waitUntil(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Once the row exists, the same screen submits again, and the photo added before the
		// refusal must still be uploaded as a non-empty file.
		addRow("activities", "activity_name", "新活动", "99");
		screen.findViewById(R.id.auxiliaryactivity_submit).performClick();
		waitUntil(() -> screen.isFinishing());
		JsonArray pictures = registrations().get(0).getAsJsonObject().getAsJsonArray("pictures");
		assertEquals(1, pictures.size());
		String url = pictures.get(0).getAsString();
		assertTrue(server.file(url.substring(url.lastIndexOf('/') + 1)).length > 0);
	}

	@Test
	public void aFailedUploadClosesTheWaitAndSaysSo() {
		loginAs("2012001");
		SignInController screen = open("2");
		// With the server stopped the upload fails, and the wait dialog must close while the
		// screen stays open.
		server.stop();
		screen.findViewById(R.id.auxiliaryactivity_submit).performClick();
		waitUntil(() -> "网络连接失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void atMostFivePhotos() {
		loginAs("2012001");
		SignInController screen = open("2");
		// Five gallery photos reach the limit; addPhoto consumed both intents of each one, so the
		// null below proves the sixth click started nothing.
		for (int i = 0; i < 5; i++) {
			addPhoto(screen, R.id.auxiliaryactivity_local);
		}
		screen.findViewById(R.id.auxiliaryactivity_local).performClick();
		assertEquals("您最多只能上传5张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
