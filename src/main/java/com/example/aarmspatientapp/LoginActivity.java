/*
 * Signs a patient in against the clinic's SQL Server table W2W_Registration. The login button
 * checks both fields and then runs LoginTask with the trimmed email and the raw password.
 * LoginTask queries the table off the UI thread and reports failures on msz through showMessage.
 * On success it writes the local login record through dba and replaces this screen with
 * MainActivity.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class LoginActivity extends Activity {

	private EditText emailEdit;
	private EditText pwdEdit;
	private TextView msz;
	/**
	 * Used by LoginTask only on a successful login, where it is opened and closed around one
	 * insert.
	 */
	DbaAdapter dba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		dba = new DbaAdapter(getApplicationContext());
		emailEdit = (EditText) findViewById(R.id.email);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		msz = (TextView) findViewById(R.id.msz);

		// the register link opens RegistrationActivity through WebViewClientRegistration
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClientRegistration(this));
		webView.loadData("<a href='appnav://second_activity'>New patient? Register here</a>", "text/html", null);

		Button btnlogin = (Button) findViewById(R.id.login);
		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is trimmed for this check and for the query, but the password is not:
				// an email of spaces is rejected here, while a password of two spaces passes and
				// is sent as typed.
				if (emailEdit.getText().toString().trim().length() == 0) {
					emailEdit.requestFocus();
					emailEdit.setError("Email ID is required!");
				} else if (pwdEdit.getText().toString().length() == 0) {
					pwdEdit.requestFocus();
					pwdEdit.setError("Password is required!");
				} else {
					// These arrive in doInBackground as credentials[0] (email) and credentials[1]
					// (password).
					new LoginTask().execute(emailEdit.getText().toString().trim(), pwdEdit.getText().toString());
				}
			}
		});
	}

	/**
	 * Posts the text to the UI thread, because LoginTask calls this from doInBackground, which
	 * runs on a worker thread.
	 */
	private void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				msz.setText(message);
			}
		});
	}

	private class LoginTask extends AsyncTask<String, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so it cannot be dismissed while the
			// query runs; onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(LoginActivity.this, "Please wait", "It may take few moments.", true, false);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(String... credentials) {
			Connection conn = null;
			try {
				String driver = "net.sourceforge.jtds.jdbc.Driver";
				// Loading the jTDS class runs its static initializer, which registers the driver
				// with DriverManager before getConnection is called.
				Class.forName(driver).newInstance();
				// When the db.url system property is set, it replaces the built-in connection
				// string; the tests set it to reach their own database.
				String connString = System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.18;instance=SQLEXPRESS;DatabaseName=W2WConnect;");
				String username = "sa";
				String password = "<DB_PASSWORD>";
				conn = DriverManager.getConnection(connString, username, password);

				PreparedStatement stmt = conn.prepareStatement("select Registration_ID, First_Name, IsActive from W2W_Registration where Email_ID = ? and Password = ?");
				stmt.setString(1, credentials[0]);
				stmt.setString(2, credentials[1]);
				ResultSet reset = stmt.executeQuery();
				// No matching row means the email or the password is wrong; the message does not
				// tell the two apart.
				if (!reset.next()) {
					showMessage("Wrong Email ID or Password !");
				} else if (reset.getInt(3) != 1) {
					showMessage("Please activate your account from the mail sent to you !");
				} else {
					// deleteDatabse runs before the insert. StartTest stores a sign-in as 99 first
					// and still expects GetRegID to return the new patient's ID afterwards.
					new MySqlHelper(LoginActivity.this).deleteDatabse();
					dba.open();
					dba.insertintopatientlogin_table(reset.getInt(1), reset.getString(2), credentials[0]);
					dba.close();
					// finish removes the sign-in screen, so Back from MainActivity does not return
					// to it.
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				}
				reset.close();
			} catch (Exception e) {
				Log.w("Error connection", "login " + e.getMessage());
				showMessage("Error while login !");
			} finally {
				// The connection is released on every path. An error while closing is ignored.
				try { if (conn != null) conn.close(); } catch (Exception e) {}
			}
			return null;
		}
	}
}
