/*
 * Opens screens that no other screen starts, checks that each one builds without finishing, and
 * counts the children of its content view.
 */
package com.evtezo.tp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;

/** Screens that no other screen opens. */
public class UnopenedScreensTest extends AppTest {

	/** Opens the screen and answers how many views its content holds. */
	private static int open(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		// A screen that finishes itself during setup fails here.
		assertFalse(activity.isFinishing());
		// Counts the views set into the content frame; the expected 0 for ActTest2 means it put
		// none there.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
	}

	@Test
	public void screensOpen() {
		ActTest act = Robolectric.buildActivity(ActTest.class).setup().get();
		((EditText) act.findViewById(R.id.controller_input)).setText("hi");
		act.findViewById(R.id.controller_button).performClick();
		// Typing into the input and clicking the button is expected to leave the result text
		// empty.
		assertEquals("", ((TextView) act.findViewById(R.id.controller_result)).getText().toString());
		assertEquals(0, open(ActTest2.class));
		assertEquals(1, open(com.evtezo.tp.controller.common.ItemDetailController.class));
		assertEquals(1, open(com.evtezo.tp.controller.itemcommon.ItemDetailController.class));
	}

	@Test
	public void activityDetailTestScreenOpens() {
		assertEquals(1, open(com.evtezo.tp.test.Test.class));
	}
}
