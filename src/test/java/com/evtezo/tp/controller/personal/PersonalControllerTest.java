/*
 * Tests the personal screen and the screens it opens: head picture, nickname, do-not-disturb and
 * logout. open() logs in and builds the screen. follow() clicks a view, checks which activity that
 * started and builds it from the same intent, so each test walks the app's own navigation. Results
 * are checked on three sides: what the screens show, what Preference stores, and the user record
 * on the test server.
 */
package com.evtezo.tp.controller.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import campus.Accounts;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.controller.headportraits.HeadPortraits;
import com.evtezo.tp.controller.homepage.HomePageController;
import com.evtezo.tp.controller.login.LoginViewController;
import com.evtezo.tp.controller.nikename.NikeNameController;

public class PersonalControllerTest extends AppTest {

	private PersonalController open() {
		loginAs("2012001");
		return Robolectric.buildActivity(PersonalController.class).setup().get();
	}

	/** Builds the screen that the click on view opened. */
	private <T extends Activity> T follow(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		// Taking the next started intent fails here if the click opened nothing; the next line
		// fails if it opened another screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void croppedPictureBecomesTheHeadPicture() {
		PersonalController personal = open();
		HeadPortraits head = follow(personal, R.id.personal_photo_bt, HeadPortraits.class);
		ShadowActivity shadow = shadowOf(head);
		// The local button starts a picker. Answering it with a content URI makes the screen start
		// a second activity, and answering that one with a bitmap in the "data" extra starts the
		// upload.
		head.findViewById(R.id.headportraits_local).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitUntil(() -> head.isFinishing());
		// assertSame: the personal screen shows the very bitmap that came back, not a reloaded
		// copy.
		assertSame(picture, ((BitmapDrawable) ((ImageView) personal.findViewById(R.id.personal_photo)).getDrawable()).getBitmap());
		String url = Preference.getUserInfo().getHeadPicture();
		// The user's headPictureFlag starts at 1 (see the next test). account/UpdateUserPic raises
		// it to 2 and names the file head_<fu_id>_<flag>.jpg, which gives head_1_2.jpg for fu_id
		// 1.
		assertEquals(server.url() + "/files/head_1_2.jpg", url);
		assertNotNull(server.file("head_1_2.jpg"));
		// The new picture is also cached locally under its URL.
		assertNotNull(Preference.getBitmap(url));
		assertEquals(2, server.user("2012001").get("headPictureFlag").getAsInt());
	}

	@Test
	public void giveUpClosesWithoutUpload() {
		PersonalController personal = open();
		HeadPortraits head = follow(personal, R.id.personal_photo_bt, HeadPortraits.class);
		head.findViewById(R.id.headportraits_giveup).performClick();
		assertTrue(head.isFinishing());
		// The flag is still 1, so nothing was uploaded.
		assertEquals(1, server.user("2012001").get("headPictureFlag").getAsInt());
	}

	@Test
	public void newNicknameShowsAndComesBackAtLogin() {
		PersonalController personal = open();
		assertEquals("小伟", ((TextView) personal.findViewById(R.id.personal_nikeName)).getText().toString());
		NikeNameController nick = follow(personal, R.id.personal_nikename_bt, NikeNameController.class);
		nick.findViewById(R.id.nikename_change).performClick();
		// This toast is read without waiting, so the empty field is refused on the client. The
		// server's account/UpdateNickname would give the same message.
		assertEquals("请输入新的昵称", ShadowToast.getTextOfLatestToast());
		((EditText) nick.findViewById(R.id.nikename_newName)).setText("伟哥");
		nick.findViewById(R.id.nikename_change).performClick();
		waitUntil(() -> nick.isFinishing());
		assertEquals("伟哥", ((TextView) personal.findViewById(R.id.personal_nikeName)).getText().toString());
		assertEquals("伟哥", Preference.getUserInfo().getNickName());
		// Accounts.profile builds the fields that the login answer carries, so this is what the
		// next login returns.
		assertEquals("伟哥", Accounts.profile(server, server.user("2012001")).get("nickName").getAsString());
	}

	@Test
	public void doNotDisturbSurvivesReopening() {
		SystemSettingController setting = follow(open(), R.id.personal_setting, SystemSettingController.class);
		ToggleButton toggle = (ToggleButton) setting.findViewById(R.id.personal_systemSetting);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		// Switching on sets a push silence period from 0:00 to 23:59; switching off below sets all
		// four values to 0.
		assertArrayEquals(new int[] { 0, 0, 23, 59 }, JPushInterface.getSilenceTime());
		setting.findViewById(R.id.personal_back).performClick();
		assertTrue(setting.isFinishing());
		// A fresh screen, built without an intent, must read the saved setting and show the toggle
		// on.
		SystemSettingController again = Robolectric.buildActivity(SystemSettingController.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.personal_systemSetting)).isChecked());
		((ToggleButton) again.findViewById(R.id.personal_systemSetting)).performClick();
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, JPushInterface.getSilenceTime());
		assertFalse(Preference.getUserInfo().isSilent());
	}

	@Test
	public void logoutLandsOnLogin() {
		loginAs("2012001");
		HomePageController home = Robolectric.buildActivity(HomePageController.class).setup().get();
		PersonalController personal = follow(home, R.id.homepage_me, PersonalController.class);
		// The bottom button logs out: it closes the personal and home screens and starts login
		// from the home screen.
		personal.findViewById(R.id.personal_back_bottom).performClick();
		assertTrue(personal.isFinishing());
		assertTrue(home.isFinishing());
		assertEquals(LoginViewController.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
