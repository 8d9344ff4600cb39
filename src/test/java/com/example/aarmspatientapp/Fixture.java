package com.example.aarmspatientapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.Servers;

/** The stand-ins started afresh for each test, data made by the tests, and the screens' AsyncTasks run in place. */
final class Fixture {

	private Fixture() {
	}

	/** Starts the stand-ins, running the given scripts after the schema. */
	static void start(String... scripts) throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Servers.start(scripts);
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Runs one statement on the clinic's database, as the app reaches it; returns the generated key, if any. */
	static int sql(String sql, Object... values) throws Exception {
		try (Connection conn = DriverManager.getConnection(System.getProperty("db.url"), "sa", "")) {
			PreparedStatement stmt = conn.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
			ResultSet keys = stmt.getGeneratedKeys();
			return keys.next() ? keys.getInt(1) : 0;
		}
	}

	static int registration(String name, String city, String email, String password, String specialization, int isActive)
			throws Exception {
		return sql("insert into W2W_Registration (First_Name, Location, City, Mobile_No, Email_ID, Password, specialization, IsActive)"
				+ " values (?, 'Central', ?, '9876543210', ?, ?, ?, ?)", name, city, email, password, specialization, isActive);
	}

	static int appointment(int patient, int doctor, int daysFromToday, int pFlag, int dFlag) throws Exception {
		Timestamp at = Timestamp.valueOf(LocalDate.now().plusDays(daysFromToday).atTime(15, 30));
		return sql("insert into DPAppointmentTable (PRegID, DRegID, AppointmentDate, ConsultFor, PFlag, DFlag)"
				+ " values (?, ?, ?, 'Fever', ?, ?)", patient, doctor, at, pFlag, dFlag);
	}

	/** Keeps the patient signed in, as LoginActivity does. */
	static void signIn(int regId) {
		DbaAdapter dba = new DbaAdapter(RuntimeEnvironment.getApplication());
		dba.open();
		dba.insertintopatientlogin_table(regId, "Pat", "pat@example.com");
		dba.close();
	}
}
