/*
 * Shared setup for Robolectric screen tests. Before each test it empties the signal manager's
 * static lists, resets push state and starts a fresh campus server replacement whose url goes into
 * tp.host. After each test it drains the worker pools and the main looper, then stops the server.
 * Subclasses use loginAs to store a user, addRow to seed server rows and waitUntil to let
 * background work and main-thread callbacks finish.
 */
package com.evtezo.tp;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import campus.Accounts;
import cn.jpush.android.api.JPushInterface;
import campus.CampusServer;

import com.evtezo.tp.bto.login.LoginPrefsession;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.ThreadPoolManager;
import com.evtezo.tp.bitmapcache.ImageUtil;
import com.evtezo.tp.fcc.bitmapcache.ImageLoader;
import com.evtezo.tp.common.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Base of the screen tests: a fresh campus server replacement per test, reached through tp.host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected CampusServer server;

	@Before
	public void startServer() throws Exception {
		// Screens of earlier tests stay registered for signals: forget them and their waiting signals.
		for (String name : new String[] { "listeners", "waiting" }) {
			// The lists are static and are reached by reflection; clearing both keeps a screen
			// left registered by an earlier test from taking this test's signals.
			Field field = SignalManager.class.getDeclaredField(name);
			field.setAccessible(true);
			((List<?>) field.get(null)).clear();
		}
		JPushInterface.reset();
		server = CampusServer.start();
		System.setProperty("tp.host", server.url());
	}

	@After
	public void stopServer() throws Exception {
		// Requests and picture loads still under way deliver now, not into the next test.
		List<ThreadPoolExecutor> pools = new ArrayList<ThreadPoolExecutor>();
		pools.add(staticField(ThreadPoolManager.class, "instance", "pool"));
		pools.add(staticField(ImageUtil.class, "POOL"));
		pools.add(staticField(ImageLoader.class, "POOL"));
		boolean busy = true;
		// Idling the main looper can run callbacks that queue new work, so the pools are checked
		// again afterwards, and the drain repeats until they stay idle.
		while (busy) {
			waitUntil(() -> pools.stream().allMatch(pool -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()));
			ShadowLooper.idleMainLooper();
			busy = pools.stream().anyMatch(pool -> pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
		}
		server.stop();
		System.clearProperty("tp.host");
	}

	@SuppressWarnings("unchecked")
	private static <T> T staticField(Class<?> owner, String... path) throws Exception {
		Object value = null;
		Class<?> type = owner;
		for (String name : path) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			value = field.get(value);
			type = value.getClass();
		}
		return (T) value;
	}

	/** Stores a seed user as a login would, and answers it. */
	protected UserInfo loginAs(String userName) {
		// The server's profile JSON for the seed user becomes a LoginPrefsession, and its fields
		// are copied into the UserInfo that Preference stores.
		LoginPrefsession profile = new Gson().fromJson(Accounts.profile(server, server.user(userName)), LoginPrefsession.class);
		UserInfo user = new UserInfo();
		user.setFu_id(profile.getFu_id());
		user.setUserName(profile.getUserName());
		user.setStudentName(profile.getStudentName());
		user.setNickName(profile.getNickName());
		user.setHeadPicture(profile.getHeadPicture());
		user.setHeadPictureFlag(profile.getHeadPictureFlag());
		Preference.setUserInfo(user);
		return user;
	}

	/** Adds a row of an activity to a table of the server's state. */
	protected void addRow(String table, String field, String value, String activityId) {
		JsonObject row = new JsonObject();
		row.addProperty("activity_id", activityId);
		row.addProperty(field, value);
		server.table(table).add(row);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// The looper is idled before the first check, so a condition that already holds returns at
		// once; otherwise it polls every 20 ms and fails the test after 10000 ms.
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("condition not reached in time", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
