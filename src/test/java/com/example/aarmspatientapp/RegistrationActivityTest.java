/*
 * Robolectric tests of RegistrationActivity: the field checks, storing a new patient as inactive,
 * the activation mail and its link, a repeated email, and a mail that cannot be sent. fill types
 * seven values in the order of FIELDS and presses Register. The tests that reach the server call
 * Fixture.start first and idle afterwards, so the results are posted before the asserts.
 */
package com.example.aarmspatientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.icegreen.greenmail.util.GreenMailUtil;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

	/**
	 * This order fixes the meaning of each argument to fill: name, profession, area, city, contact
	 * number, email, password.
	 */
	private static final int[] FIELDS = {R.id.reg_name, R.id.reg_Profession, R.id.reg_area, R.id.reg_city,
			R.id.reg_contactno, R.id.reg_email, R.id.reg_password};

	private static EditText field(RegistrationActivity screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	private static void fill(RegistrationActivity screen, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			field(screen, FIELDS[i]).setText(values[i]);
		}
		screen.findViewById(R.id.btnRegister).performClick();
	}

	@Test
	public void fieldChecks() {
		// No Fixture.start here. Each case is expected to stop at a field error, and the null
		// toast checks that no result was announced.
		RegistrationActivity screen = Robolectric.setupActivity(RegistrationActivity.class);
		fill(screen, "Pat", "Teacher", "Central", "", "9876543210", "pat@example.com", "secret");
		assertEquals("City is required!", field(screen, R.id.reg_city).getError());

		// A five-digit number is rejected, while the ten-digit one used elsewhere passes.
		fill(screen, "Pat", "Teacher", "Central", "Pune", "98765", "pat@example.com", "secret");
		assertEquals("Invalid Contact No. !", field(screen, R.id.reg_contactno).getError());

		// pat@example, which has no part after a dot, is rejected.
		fill(screen, "Pat", "Teacher", "Central", "Pune", "9876543210", "pat@example", "secret");
		assertEquals("Wrong Email ID!", field(screen, R.id.reg_email).getError());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void registerStoresAnInactivePatientAndMailsTheActivationLink() throws Exception {
		Fixture.start();
		RegistrationActivity screen = Robolectric.setupActivity(RegistrationActivity.class);
		fill(screen, "Pat", "Teacher", "Central", "Pune", "9876543210", "pat@example.com", "secret");
		Fixture.idle();

		assertEquals("Successfully Registered, Please login to your mail and activate !", ShadowToast.getTextOfLatestToast());
		// The form is cleared after a successful registration.
		assertEquals("", field(screen, R.id.reg_name).getText().toString());
		try (Connection conn = DriverManager.getConnection(System.getProperty("db.url"));
				ResultSet row = conn.createStatement().executeQuery(
						"select First_Name, City, Mobile_No, Password, Profession, IsActive from W2W_Registration")) {
			assertTrue(row.next());
			// The profession lands in Profession, and the patient starts with IsActive 0 until the
			// mailed link is opened.
			assertEquals("Pat Pune 9876543210 secret Teacher 0", row.getString(1) + " " + row.getString(2) + " "
					+ row.getString(3) + " " + row.getString(4) + " " + row.getString(5) + " " + row.getInt(6));
		}
		MimeMessage[] mails = Servers.mail.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("pat@example.com", ((InternetAddress) mails[0].getAllRecipients()[0]).getAddress());
		// The link carries the email URL-encoded, with @ as %40, and the contact number. The
		// portal's activation page matches both against Email_ID and Mobile_No.
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("<a href='" + System.getProperty("portal.url")
				+ "/AndroidPatientAppRegistration.aspx?E=pat%40example.com&C=9876543210'>"));

		// The same email with another password is refused, and no second mail is sent.
		fill(screen, "Pat", "Teacher", "Central", "Pune", "9876543210", "pat@example.com", "other");
		Fixture.idle();
		assertEquals("EmailID already exists please try with another one !", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Servers.mail.getReceivedMessages().length);
	}

	@Test
	public void activationLinkKeepsTheAddressAndTheMailShowsTheNameAsText() throws Exception {
		Fixture.start();
		RegistrationActivity screen = Robolectric.setupActivity(RegistrationActivity.class);
		// The name contains HTML and the contact and email contain +, to check escaping in the
		// mail and encoding in the link.
		fill(screen, "Nina <b>", "Teacher", "Central", "Pune", "+919876543210", "nina+1@example.com", "secret");
		Fixture.idle();

		String body = (String) Servers.mail.getReceivedMessages()[0].getContent();
		assertTrue(body.startsWith("Hello Nina &lt;b&gt;,"));
		Matcher link = Pattern.compile("href='([^']*)'").matcher(body);
		assertTrue(link.find());
		// Opening the link must itself activate the account. The portal answers 200 only when a
		// row matches both values, and IsActive 1 confirms this. Its URLDecoder would turn a bare
		// + into a space and match nothing.
		assertEquals(200, ((HttpURLConnection) new URL(link.group(1)).openConnection()).getResponseCode());
		try (Connection conn = DriverManager.getConnection(System.getProperty("db.url"));
				ResultSet row = conn.createStatement().executeQuery("select IsActive from W2W_Registration")) {
			assertTrue(row.next());
			assertEquals(1, row.getInt(1));
		}
	}

	@Test
	public void registrationDoesNotClaimSuccessWhenTheActivationMailFails() throws Exception {
		Fixture.start();
		// Binding a socket and closing it at once gives a port that nothing listens on, so the
		// SMTP connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("mail.smtp.port", String.valueOf(closed.getLocalPort()));
		}
		RegistrationActivity screen = Robolectric.setupActivity(RegistrationActivity.class);
		fill(screen, "Pat", "Teacher", "Central", "Pune", "9876543210", "pat@example.com", "secret");
		Fixture.idle();

		assertEquals("Error while sending activation mail !", ShadowToast.getTextOfLatestToast());
		// After that failure the form keeps its values.
		assertEquals("Pat", field(screen, R.id.reg_name).getText().toString());
	}
}
