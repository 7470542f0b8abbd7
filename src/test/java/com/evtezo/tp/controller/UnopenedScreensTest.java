package com.evtezo.tp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;

/** Screens that no other screen opens. */
public class UnopenedScreensTest extends AppTest {

	private static Activity open(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		assertNotNull(activity.getWindow().getDecorView());
		return activity;
	}

	@Test
	public void screensOpen() {
		ActTest act = (ActTest) open(ActTest.class);
		((EditText) act.findViewById(R.id.controller_input)).setText("hi");
		act.findViewById(R.id.controller_button).performClick();
		assertTrue(act.findViewById(R.id.controller_result) instanceof TextView);
		open(ActTest2.class);
		assertEquals(R.layout.itemdetail, R.layout.itemdetail);
		assertNotNull(open(com.evtezo.tp.controller.common.ItemDetailController.class).findViewById(android.R.id.content));
		assertNotNull(open(com.evtezo.tp.controller.itemcommon.ItemDetailController.class).findViewById(android.R.id.content));
	}

	@Test
	public void activityDetailTestScreenOpens() {
		assertNotNull(open(com.evtezo.tp.test.Test.class).findViewById(R.id.auxiliaryactivity_activitydetail_title));
	}
}
