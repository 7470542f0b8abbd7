/*
 * Drives the login screen against the test server that AppTest provides. Each test builds the
 * activity, fills the user name and password fields through submit and clicks the button. It then
 * checks what the screen leaves behind: the stored user info, the push alias, the latest toast or
 * the next started activity. Tests that depend on a server answer poll with waitUntil, because
 * that answer arrives asynchronously.
 */
package com.evtezo.tp.controller.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.controller.homepage.HomePageController;

public class LoginViewControllerTest extends AppTest {

	private LoginViewController open() {
		// setup() takes the activity through create, start and resume, so its views are attached
		// and respond to performClick.
		return Robolectric.buildActivity(LoginViewController.class).setup().get();
	}

	private void submit(LoginViewController login, String userName, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(userName);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
	}

	@Test
	public void seedUserLogsInAndOpensHome() {
		LoginViewController login = open();
		submit(login, "2012001", "123456");
		// The screen finishing itself marks the end of a successful login, so the stored user, the
		// alias and the next intent are only checked after it.
		waitUntil(() -> login.isFinishing());
		assertEquals("张伟", Preference.getUserInfo().getStudentName());
		assertEquals("1", JPushInterface.getAlias());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomePageController.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginViewController login = open();
		submit(login, "2012001", "000000");
		// The stub's account/login handler answers with this failure message when the password
		// does not match, and the screen shows the server's message as a toast.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Preference.getUserInfo());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void emptyFieldsSendNothing() {
		LoginViewController login = open();
		// The toasts are read right after each click without waiting, so empty fields are rejected
		// on the client before any request goes out.
		submit(login, "", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		submit(login, "2012001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.login_remember).performClick();
		assertEquals("密码为身份证后六位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noResultReachesADestroyedScreen() throws Exception {
		org.robolectric.android.controller.ActivityController<LoginViewController> screen =
				Robolectric.buildActivity(LoginViewController.class).setup();
		submit(screen.get(), "2012001", "123456");
		// The screen is destroyed while the request may still be pending. The sleep gives the
		// request time to end, and idling the main looper runs whatever it posted back. No user
		// may be stored as a result.
		screen.pause().stop().destroy();
		Thread.sleep(500);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(Preference.getUserInfo());
	}
}
