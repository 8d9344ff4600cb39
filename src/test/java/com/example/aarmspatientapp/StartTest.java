/*
 * Robolectric tests of start-up: where the splash leads with and without a stored sign-in, each
 * outcome of LoginActivity, and the register link. splashLeadsTo runs the splash's delayed step by
 * advancing the main looper by SPLASH_TIME milliseconds.
 */
package com.example.aarmspatientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static String splashLeadsTo() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME));
		// The splash must also finish, leaving only the next screen.
		assertTrue(splash.isFinishing());
		return started(splash);
	}

	@Test
	public void startShowsSignInWhenNobodyIsSignedIn() {
		// With no sign-in stored, the splash chooses sign-in.
		assertEquals(LoginActivity.class.getName(), splashLeadsTo());
	}

	@Test
	public void startShowsMenuWhenAPatientIsSignedIn() {
		Fixture.signIn(5);
		assertEquals(MainActivity.class.getName(), splashLeadsTo());
	}

	private static void signIn(LoginActivity screen, String email, String password) {
		((EditText) screen.findViewById(R.id.email)).setText(email);
		((EditText) screen.findViewById(R.id.pwd)).setText(password);
		screen.findViewById(R.id.login).performClick();
		Fixture.idle();
	}

	@Test
	public void signIn() throws Exception {
		Fixture.start();
		int pat = Fixture.registration("Pat", "Pune", "pat@example.com", "secret", null, 1);
		Fixture.registration("New", "Pune", "new@example.com", "secret", null, 0);
		// An earlier sign-in as 99 is stored first, so the final GetRegID check shows that the new
		// sign-in replaces it.
		Fixture.signIn(99);
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		TextView msz = (TextView) screen.findViewById(R.id.msz);

		// Each case changes only the email and password. msz keeps the last message shown.
		signIn(screen, "", "secret");
		assertEquals("Email ID is required!", ((EditText) screen.findViewById(R.id.email)).getError());
		signIn(screen, "pat@example.com", "");
		assertEquals("Password is required!", ((EditText) screen.findViewById(R.id.pwd)).getError());

		signIn(screen, "pat@example.com", "wrong");
		assertEquals("Wrong Email ID or Password !", msz.getText().toString());
		// This account was registered with IsActive 0.
		signIn(screen, "new@example.com", "secret");
		assertEquals("Please activate your account from the mail sent to you !", msz.getText().toString());

		signIn(screen, "pat@example.com", "secret");
		assertEquals(MainActivity.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
		DbaAdapter dba = new DbaAdapter(RuntimeEnvironment.getApplication());
		assertEquals(pat, dba.GetRegID());
		assertEquals(1, dba.GetIsActive());
	}

	@Test
	public void registerLinkOpensRegistration() {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		WebView link = (WebView) screen.findViewById(R.id.webView1);
		assertTrue(shadowOf(link).getLastLoadData().data.contains("href='appnav://second_activity'"));

		// Calling the client's handler with the link's address acts as a tap; the handler starts
		// RegistrationActivity.
		shadowOf(link).getWebViewClient().shouldOverrideUrlLoading(link, "appnav://second_activity");
		assertEquals(RegistrationActivity.class.getName(), started(screen));
	}
}
