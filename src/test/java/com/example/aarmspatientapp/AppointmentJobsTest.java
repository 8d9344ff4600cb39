/*
 * Robolectric tests of the appointment screens against the database and portal that Fixture
 * starts: finding doctors, sending a request, listing upcoming and past appointments, and
 * cancelling. Each test begins with the same four registrations and the patient signed in. It
 * drives the screens by clicks and follows each started intent with next. Fixture runs AsyncTasks
 * inline, so a screen's background work has finished when the click returns, and Fixture.idle then
 * delivers what that work posted to the main looper.
 */
package com.example.aarmspatientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {

	/**
	 * Registration_IDs returned by the inserts, used to build appointments and to check stored
	 * rows.
	 */
	private int patient;
	private int asha;

	@Before
	public void setUp() throws Exception {
		Fixture.start();
		// Only Asha is a cardiologist in Pune. Ravi shares her specialization but not her city,
		// and Neel her city but not her specialization, so each search has a single expected
		// result.
		patient = Fixture.registration("Pat", "Pune", "pat@example.com", "secret", null, 1);
		asha = Fixture.registration("Asha", "Pune", "asha@example.com", "x", "Cardiology", 1);
		Fixture.registration("Ravi", "Mumbai", "ravi@example.com", "x", "Cardiology", 1);
		Fixture.registration("Neel", "Pune", "neel@example.com", "x", "Dermatology", 1);
		// The sign-in is written straight to the local store, skipping LoginActivity.
		Fixture.signIn(patient);
	}

	/** Starts the screen that the activity asked for, as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building the activity from the recorded intent passes its extras on to the new screen.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Fixture.idle();
		return activity;
	}

	private static View item(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		// The row view is taken from the adapter and then clicked, so the item listener fires and
		// the caller can still read the row's text.
		View view = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(view, position, position);
		return view;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private RequestAppointment search(String specialization, String city) {
		SearchRequestAppointment search = Robolectric.setupActivity(SearchRequestAppointment.class);
		Fixture.idle();
		Spinner spinner = (Spinner) search.findViewById(R.id.spinner);
		// Picks the entry by its text rather than its position. A name that is not listed leaves
		// the selection unchanged.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(specialization)) {
				spinner.setSelection(i);
			}
		}
		Fixture.idle();
		((EditText) search.findViewById(R.id.btnFb)).setText(city);
		// btnFb holds the city, and btnTwitter starts the search.
		search.findViewById(R.id.btnTwitter).performClick();
		return next(search, RequestAppointment.class);
	}

	@Test
	public void findADoctorBySpecialisationAndCity() {
		SearchRequestAppointment search = Robolectric.setupActivity(SearchRequestAppointment.class);
		Fixture.idle();
		Spinner spinner = (Spinner) search.findViewById(R.id.spinner);
		// Four registrations give three entries: the prompt, then each specialization once. The
		// duplicate Cardiology appears once, and the patient's null specialization does not
		// appear.
		assertEquals(3, spinner.getCount());
		assertEquals("Select Specialization", spinner.getItemAtPosition(0));
		List<Object> specs = Arrays.asList(spinner.getItemAtPosition(1), spinner.getItemAtPosition(2));
		assertTrue(specs.contains("Cardiology") && specs.contains("Dermatology"));

		search.findViewById(R.id.btnTwitter).performClick();
		assertEquals("Please Select Specialization!", ShadowToast.getTextOfLatestToast());

		// Lower-case pune still finds Asha, so the city match is expected to ignore case; Ravi, in
		// Mumbai, is left out.
		GridView doctors = (GridView) search("Cardiology", "pune").findViewById(R.id.gridView1);
		assertEquals(1, doctors.getAdapter().getCount());
		assertEquals("Dr.Asha", text(doctors.getAdapter().getView(0, null, doctors), R.id.grid_item_label));

		// No dermatologist works in Mumbai. The results screen still opens and reports the empty
		// list by toast.
		search("Dermatology", "Mumbai");
		assertEquals("Data Not Found !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestAnAppointmentOncePerDoctorAndDay() throws Exception {
		RequestAppointment doctors = search("Cardiology", "Pune");
		item(doctors, 0);
		SendRequestActivity request = next(doctors, SendRequestActivity.class);
		LocalDate today = LocalDate.now();
		// The label shows today's day, month and year without zero padding; for example, the 5th
		// of March shows 5-3 followed by the year.
		assertEquals("Appointment Date : " + today.getDayOfMonth() + "-" + today.getMonthValue() + "-" + today.getYear(),
				text(request.getWindow().getDecorView(), R.id.tvDate));

		Button send = (Button) request.findViewById(R.id.btnReq);
		send.performClick();
		assertEquals("Consult for is required!", ((EditText) request.findViewById(R.id.txtconsultfor)).getError());

		((EditText) request.findViewById(R.id.txtconsultfor)).setText("Chest pain");
		send.performClick();
		Fixture.idle();
		assertEquals("Request sent successfully", ShadowToast.getTextOfLatestToast());
		// convert(date, ...) drops the time, so the date reads as yyyy-MM-dd, the form
		// LocalDate.toString gives.
		try (Connection conn = DriverManager.getConnection(System.getProperty("db.url"));
				ResultSet row = conn.createStatement().executeQuery("select PRegID, DRegID, convert(date, AppointmentDate),"
						+ " ConsultFor, PFlag, DFlag from DPAppointmentTable")) {
			assertTrue(row.next());
			// The request is stored for this patient and doctor with PFlag 1 and DFlag 0, the pair
			// the upcoming list shows as Pending.
			assertEquals(Arrays.asList(patient, asha, today.toString(), "Chest pain", 1, 0), Arrays.asList(row.getInt(1),
					row.getInt(2), row.getString(3), row.getString(4), row.getInt(5), row.getInt(6)));
		}

		// A second request to the same doctor for the same day is refused.
		send.performClick();
		Fixture.idle();
		assertEquals("One request for this date is already sent !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upcomingAppointmentsWithStatusAndColour() throws Exception {
		// Arguments are days from today, then PFlag, then DFlag. The days run 1 to 4 ahead, plus
		// one day in the past, each at 15:30.
		Fixture.appointment(patient, asha, 1, 1, 0);
		Fixture.appointment(patient, asha, 2, 1, 1);
		Fixture.appointment(patient, asha, 3, 1, 2);
		Fixture.appointment(patient, asha, 4, 0, 1);
		Fixture.appointment(patient, asha, -1, 1, 1);
		ViewAppointmentActivity upcoming = Robolectric.setupActivity(ViewAppointmentActivity.class);
		Fixture.idle();

		GridView grid = (GridView) upcoming.findViewById(R.id.gridView1);
		// The past appointment is left out, which leaves four rows.
		assertEquals(4, grid.getAdapter().getCount());
		// PFlag 1 with DFlag 0, 1 or 2 gives Pending, Confirmed or Cancelled by Doctor, and PFlag
		// 0 gives Cancelled. Rows come in date order, so row i is i+1 days ahead.
		String[] words = {"Pending", "Confirmed", "Cancelled by Doctor", "Cancelled"};
		int[] colours = {Color.YELLOW, Color.GREEN, Color.RED, Color.RED};
		for (int i = 0; i < words.length; i++) {
			View view = grid.getAdapter().getView(i, null, grid);
			TextView status = (TextView) view.findViewById(R.id.status);
			assertEquals(words[i], status.getText().toString());
			assertEquals(colours[i], status.getCurrentTextColor());
			assertEquals("Dr.Asha", text(view, R.id.grid_item_label));
			// The label reads day-month-year then 03:30 PM. The regex reorders it, for example
			// 05-03-YYYY into YYYY-03-05, to compare with LocalDate.toString, so the label must
			// zero-pad the day and month.
			assertEquals(LocalDate.now().plusDays(i + 1).toString(), text(view, R.id.grid_item_label_static)
					.replaceAll("(\\d+)-(\\d+)-(\\d+) 03:30 PM", "$3-$2-$1"));
		}
	}

	@Test
	public void cancelOnlyPendingOrConfirmed() throws Exception {
		// A confirmed appointment tomorrow and a doctor-cancelled one the day after; in date order
		// they are rows 0 and 1.
		int aid = Fixture.appointment(patient, asha, 1, 1, 1);
		Fixture.appointment(patient, asha, 2, 1, 2);
		Fixture.sql("update DPAppointmentTable set ConsultFor = 'Fever/cold' where AID = ?", aid);
		ViewAppointmentActivity upcoming = Robolectric.setupActivity(ViewAppointmentActivity.class);
		Fixture.idle();

		item(upcoming, 1);
		ViewAppointmentDetailsActivity byDoctor = next(upcoming, ViewAppointmentDetailsActivity.class);
		assertEquals("Status : Cancelled by Doctor", text(byDoctor.getWindow().getDecorView(), R.id.tvStatus));
		// An appointment cancelled by the doctor offers no Cancel button.
		assertEquals(View.INVISIBLE, byDoctor.findViewById(R.id.btnCancel).getVisibility());

		item(upcoming, 0);
		ViewAppointmentDetailsActivity details = next(upcoming, ViewAppointmentDetailsActivity.class);
		assertEquals("Consulted for Fever/cold", text(details.getWindow().getDecorView(), R.id.tvConsult));
		details.findViewById(R.id.btnCancel).performClick();
		Fixture.idle();

		assertEquals("Appointment Cancelled !", ShadowToast.getTextOfLatestToast());
		// Cancelling sets PFlag to 0 on that AID.
		try (Connection conn = DriverManager.getConnection(System.getProperty("db.url"));
				ResultSet row = conn.createStatement().executeQuery("select PFlag from DPAppointmentTable where AID = " + aid)) {
			row.next();
			assertEquals(0, row.getInt(1));
		}
		// The portal receives the answer with the AID, Accepted no and App patient. Every Fixture
		// registration gets the same mobile number, so the check does not show whose number is
		// sent as contact.
		Map<String, String> notice = Portal.notices.get(0);
		assertEquals(Arrays.asList(String.valueOf(aid), "no", "patient", "9876543210"),
				Arrays.asList(notice.get("AID"), notice.get("Accepted"), notice.get("App"), notice.get("contact")));
		// After cancelling, the screen opens the menu and finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertTrue(details.isFinishing());
	}

	@Test
	public void historyAndItsDetailsPage() throws Exception {
		// The pending appointment tomorrow stays out of the history. The confirmed one from two
		// days ago is the only row.
		Fixture.appointment(patient, asha, 1, 1, 0);
		int aid = Fixture.appointment(patient, asha, -2, 1, 1);
		// With an empty reason the label still prints, ending in a space.
		Fixture.sql("update DPAppointmentTable set ConsultFor = '' where AID = ?", aid);
		HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
		Fixture.idle();

		GridView grid = (GridView) history.findViewById(R.id.gridView1);
		assertEquals(1, grid.getAdapter().getCount());
		TextView status = (TextView) item(history, 0).findViewById(R.id.status);
		assertEquals("Attended", status.getText().toString());
		assertEquals(Color.GREEN, status.getCurrentTextColor());

		HistoryDetailsActivity details = next(history, HistoryDetailsActivity.class);
		// History details hide Cancel with GONE, whereas upcoming details use INVISIBLE for a
		// doctor-cancelled appointment.
		assertEquals(View.GONE, details.findViewById(R.id.btnCancel).getVisibility());
		assertEquals("Consulted for ", text(details.getWindow().getDecorView(), R.id.tvConsult));
		details.findViewById(R.id.btnView).performClick();
		ShowWebView page = next(details, ShowWebView.class);
		ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1));
		assertEquals(System.getProperty("portal.url") + "/AndroidDPAppointmentDetails.aspx?AID=" + aid, web.getLastLoadedUrl());
	}
}
