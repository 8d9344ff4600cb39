/*
 * Shows one doctor's details, received as a slash-separated "docdetails" extra, and lets the
 * patient pick an appointment date and enter what the visit is for. The request itself runs off
 * the UI thread. The background task gets a registration ID from the local DbaAdapter and counts
 * matching rows over JDBC for this patient, this doctor and the chosen day. Only when that count
 * is zero does it post the form to the portal's appointment page. The chosen date exists only in
 * the tvdate label, so the picker and the task share that label's text format.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.mail.Message;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SendRequestActivity extends Activity{
	HttpClient httpclient;
	HttpPost httppost;
	HttpResponse response;
	String docdetails_values;
	TextView tvname,tvspec,tvarea,tvcity,tvcontact,tvemail,tvdate;
	/**
	 * The array from split in onCreate replaces this one. Index 0 is the doctor's registration ID,
	 * used in both the SQL check and the POST, and indexes 1 to 6 are shown as labels.
	 */
	String[] tokens = new String[6];
	EditText consultfor;
	byte[] data;
	
	List<NameValuePair> nameValuePairs;
	/**
	 * These hold today's date and seed the picker. onDateSet never updates them, so the picker
	 * reopens on today rather than on the last chosen date.
	 */
	int mYear,mMonth,mDay;
	static String dregid;

	DbaAdapter dba;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendrequestactivity);
		
		dba = new DbaAdapter(getApplicationContext());

		Bundle extras = getIntent().getExtras();
		// With no extras, no views are bound and no listeners are set, so the buttons do nothing.
		if (extras != null) 
		{
			docdetails_values = extras.getString("docdetails");

			tvname = (TextView)findViewById(R.id.tvName);
			tvspec = (TextView)findViewById(R.id.tvSpec);
			tvarea = (TextView)findViewById(R.id.tvArea);
			tvcity = (TextView)findViewById(R.id.tvCity);
			tvcontact = (TextView)findViewById(R.id.tvContact);
			tvemail = (TextView)findViewById(R.id.tvEmail);
			tvdate = (TextView)findViewById(R.id.tvDate);

			// For example, "12/A/B/C/D/E/F" gives tokens[0] "12" as the doctor ID and "A" through
			// "F" as name, specialization, area, city, contact and email.
			tokens = docdetails_values.split("/");
			tvname.setText("Name : "+tokens[1]);
			tvspec.setText("Specialization : "+tokens[2]);
			tvarea.setText("Area : "+tokens[3]);
			tvcity.setText("City : "+tokens[4]);
			tvcontact.setText("Contact No. : "+tokens[5]);
			tvemail.setText("EmailID : "+tokens[6]);

			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			// Calendar.MONTH is zero-based, hence the +1. The label reads "Appointment Date :
			// d-m-yyyy" with no zero padding.
			tvdate.setText("Appointment Date : "+mDay+"-"+(mMonth+1)+"-"+mYear);


			consultfor = (EditText) findViewById(R.id.txtconsultfor);

			ImageButton btncal = (ImageButton) findViewById(R.id.btnCal);	
			btncal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DatePickerDialog dpd = new DatePickerDialog(SendRequestActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {

									// This must keep the same "label : day-month-year" shape,
									// because doInBackground splits the text after ':' on '-'.
									tvdate.setText("Appointment Date : "+dayOfMonth + "-"
											+ (monthOfYear + 1) + "-" + year);
								}
							}, mYear, mMonth, mDay);
					dpd.show();
				}
			});

			Button btnreq = (Button) findViewById(R.id.btnReq);		
			btnreq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The length is checked before trimming, so whitespace-only input passes here
					// even though the POST sends the trimmed value.
					if(consultfor.getText().toString().length() == 0)
					{
						consultfor.requestFocus();
						consultfor.setError("Consult for is required!");
					}
					else
					{
						new SendReqTask().execute();
					}
				}
			});
		}
	}

	/**
	 * Runs the duplicate check and the POST in the background while an indeterminate,
	 * non-cancelable progress dialog is shown. Every outcome is reported as a toast through
	 * runOnUiThread.
	 */
	private class SendReqTask extends AsyncTask<Message, Void, Void> {
		private ProgressDialog progressDialog;
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(SendRequestActivity.this, "Please wait", "It may take few moments.", true,false);
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}
		protected Void doInBackground(Message... messages) {
			Connection conn = null;
			try {
				String driver = "net.sourceforge.jtds.jdbc.Driver";
				// Loads the jTDS driver so that DriverManager can resolve jdbc:jtds URLs.
				Class.forName(driver).newInstance();
				// A "db.url" system property, when set, replaces the default connection string.
				String connString = System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.18;instance=SQLEXPRESS;DatabaseName=W2WConnect;");

				String username = "sa";
				String password = "DB_PASSWORD";
				conn = DriverManager.getConnection(connString, username, password);
				Statement stmt = conn.createStatement();
				// day-month-year part of the date label, after the ':'
				String[] tokens1 = tvdate.getText().toString().trim().substring(tvdate.getText().toString().trim().indexOf(':') + 1).trim().split("-");
				
				dba.open();
				// This value is what the request uses as PRegID, both in the query filter and in
				// the form.
				int res = dba.GetRegID();
				dba.close();
				
				// tokens1 is [day, month, year], and the date string is rebuilt as year-month-day,
				// so label "7-4-Y" becomes "Y-4-7". Converting through style 113 drops the time,
				// so any stored appointment on that calendar day matches. A non-numeric part
				// throws NumberFormatException, which reaches the catch.
				ResultSet reset = stmt.executeQuery("select count(*) from DPAppointmentTable where cast(convert(char(11),AppointmentDate,113)" +
						" AS datetime) = convert(datetime, '"+Integer.parseInt(tokens1[2])+"-"+Integer.parseInt(tokens1[1])+
						"-"+Integer.parseInt(tokens1[0])+"') and PRegID = "+res+" and DRegID = "+Integer.parseInt(tokens[0].trim()));
				// Starting at 1 means an empty result set counts as an existing request and blocks
				// the POST.
				int checkdb = 1;
				while(reset.next()){
					checkdb = Integer.parseInt(reset.getString(1));
				}
				reset.close();
				// The connection is closed before the HTTP step so it is not held during the slow
				// request. The finally block covers paths that throw earlier.
				conn.close();

				if(checkdb == 0)
				{
					HttpParams httpParameters = new BasicHttpParams();
					// Both timeouts are 300000 ms, which is five minutes.
					HttpConnectionParams.setConnectionTimeout(httpParameters,300000);
					HttpConnectionParams.setSoTimeout(httpParameters, 300000);
					HttpConnectionParams.setTcpNoDelay(httpParameters, true);

					httpclient = new DefaultHttpClient(httpParameters);
					// A "portal.url" system property, when set, replaces the base address.
					httppost = new HttpPost(System.getProperty("portal.url", "http://portal.example") + "/AndroidDPAppointment.aspx");

					nameValuePairs = new ArrayList<NameValuePair>(4);

					// The value is everything after ':' and is not trimmed after substring, so it
					// keeps a leading space, as in " 7-4-Y".
					nameValuePairs.add(new BasicNameValuePair("AppointmentDate", tvdate.getText().toString().trim().substring(tvdate.getText().toString().trim().indexOf(':') + 1)));
					Log.w("Error connection","tester12 :: "+tvdate.getText().toString().trim());

					// Only the empty string is trimmed, so this sends res as a plain decimal
					// string.
					nameValuePairs.add(new BasicNameValuePair("PRegID", res+"".trim()));
					Log.w("Error connection","tester12 :: "+res+"".trim());

					nameValuePairs.add(new BasicNameValuePair("DRegID", tokens[0].trim()));
					nameValuePairs.add(new BasicNameValuePair("ConsultFor", consultfor.getText().toString().trim()));
					Log.w("Error connection","tester12 :: "+tokens[0].trim());

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// The response is kept in a field so the UI runnable can read its status after
					// the connection manager is shut down.
					response = httpclient.execute(httppost);
					httpclient.getConnectionManager().shutdown();

					runOnUiThread(new Runnable() {
						@Override 
						public void run() {
							// Only status 200 counts as success. Any other code, including other
							// 2xx codes, shows the same error toast.
							if(response.getStatusLine().getStatusCode() == 200)
							{
								Toast.makeText(SendRequestActivity.this, "Request sent successfully", Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(SendRequestActivity.this, "Error while sending request !",Toast.LENGTH_LONG).show();
							}
						}
					});
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override 
						public void run() {
							Toast.makeText(SendRequestActivity.this, "One request for this date is already sent !", Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				// Failures in driver loading, SQL, date parsing or HTTP all end here with the same
				// toast as a non-200 reply.
				Log.w("Error connection","tester12 :: "+e.getMessage());
				runOnUiThread(new Runnable() {
					@Override 
					public void run() {
						Toast.makeText(SendRequestActivity.this, "Error while sending request !",Toast.LENGTH_LONG).show();
					}
				});
			} finally {
				try { if (conn != null) conn.close(); } catch (Exception e) {}
			}
			return null;
		}
	}
}
