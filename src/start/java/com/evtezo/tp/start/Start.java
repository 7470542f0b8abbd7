/*
 * Runs the launcher screen outside a device. main hands the nested Screen test to JUnit so that
 * Robolectric's runner hosts it. show starts the campus server replacement and points tp.host at
 * it before the screen is built, then prints the screen's view tree depth-first. The exit code is
 * 0 only when the run had no failures, and the failures' traces go to standard error.
 */
package com.evtezo.tp.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import campus.CampusServer;

import com.evtezo.tp.controller.login.LoginViewController;

/**
 * The app's start: runs the campus server replacement, opens the launcher screen in Robolectric
 * (the app's host here) and prints the views it shows.
 */
public class Start {

	public static void main(String[] args) {
		// Set before the run starts, so the runner sees it.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Screen.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {

		@Test
		public void show() {
			CampusServer server = CampusServer.start();
			System.setProperty("tp.host", server.url());
			System.out.println("campus server replacement at " + server.url());
			Activity screen = Robolectric.buildActivity(LoginViewController.class).setup().get();
			System.out.println("screen: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
			server.stop();
		}

		private static void print(View view, String indent) {
			// Views without an id print no id part, and the recursion below adds two spaces of
			// indent per level.
			String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
					+ (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
