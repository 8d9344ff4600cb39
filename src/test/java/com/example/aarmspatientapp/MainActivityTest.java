/*
 * Robolectric checks of the menu: the screen each button starts, and that Logout opens sign-in,
 * finishes the menu and clears the activation flag.
 */
package com.example.aarmspatientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void buttonsOpenRequestViewAndHistory() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		int[] buttons = {R.id.btnAReq, R.id.btnViewA, R.id.btnAHis};
		// screens[i] is the screen expected from buttons[i].
		Class<?>[] screens = {SearchRequestAppointment.class, ViewAppointmentActivity.class, HistoryActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void logoutSignsOutToSignIn() {
		// Stores a signed-in patient with ID 7, so the final 0 shows that Logout cleared the flag.
		Fixture.signIn(7);
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		// RoboMenu lets the test inflate the options menu and read an item's title without an
		// action bar.
		RoboMenu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		assertEquals("Logout", options.findItem(R.id.action_settings).getTitle().toString());

		shadowOf(menu).clickMenuItem(R.id.action_settings);

		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
		assertEquals(0, new DbaAdapter(RuntimeEnvironment.getApplication()).GetIsActive());
	}
}
