/*
 * Loads the patient's appointments for today and later from SQL Server in a background task and
 * shows them in a grid. Each result row of the join between the registration table and the
 * appointment table adds one entry to four parallel lists: doctor name, formatted date, a
 * slash-joined details string and a status derived from two flags. ViewAppointmentAdapter reads
 * those lists by position. Tapping a cell sends that cell's details and status text to
 * ViewAppointmentDetailsActivity.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;

import javax.mail.Message;

public class ViewAppointmentActivity extends Activity{

	/**
	 * The lists are filled in step, one element per row, so index i in each list describes the
	 * same appointment.
	 */
	ArrayList<String> DoctorName = new ArrayList<String>();
	ArrayList<String> AppointmentDate = new ArrayList<String>();
	ArrayList<String> Status = new ArrayList<String>();
	ArrayList<String> Details = new ArrayList<String>();

	DbaAdapter dba;
	GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewappointmentgridviewmain);

		dba = new DbaAdapter(getApplicationContext());
		new SearchTask().execute();
	}

	private class SearchTask extends AsyncTask<Message, Void, Void> {
		private ProgressDialog progressDialog;
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ViewAppointmentActivity.this, "Please wait", "It may take few moments.", true,false);
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}
		protected Void doInBackground(Message... messages) 
		{		
			Connection conn = null;
			try 
			{
				DoctorName.clear();
				AppointmentDate.clear();
				String driver = "net.sourceforge.jtds.jdbc.Driver";
				Class.forName(driver).newInstance();
				String connString = System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.18;instance=SQLEXPRESS;DatabaseName=W2WConnect;");

				String username = "sa";
				String password = "DB_PASSWORD";
				conn = DriverManager.getConnection(connString, username, password);
				Statement stmt = conn.createStatement();

				dba.open();
				// This value filters the query as PRegID.
				int res = dba.GetRegID();
				dba.close();

				// Columns by position are 1 name, 2 location, 3 city, 4 mobile, 5 email, 6 AID, 7
				// date, 8 ConsultFor, 9 PFlag and 10 DFlag. Dates are compared without their time
				// so that today's appointments are included.
				ResultSet reset = stmt.executeQuery("SELECT T1.First_Name, T1.Location, T1.City, T1.Mobile_No, T1.Email_ID, T2.AID, " +
						"T2.AppointmentDate, T2.ConsultFor, T2.PFlag, T2.DFlag FROM W2W_Registration AS T1 INNER JOIN DPAppointmentTable " +
						"AS T2 ON T1.Registration_ID=T2.DRegID and T2.PRegID = "+res+" and convert(date,T2.AppointmentDate) >= convert(date,getdate())");

				// This becomes 1 on the first row, so it records whether any appointment came
				// back.
				int checkdb = 0;
				while(reset.next()){
					checkdb = 1;
					DoctorName.add("Dr."+reset.getString(1));
					// split "yyyy-mm-dd hh:mm:ss" into date and time parts
					String[] tokens1 = reset.getString(7).trim().split(" ");
					String[] tokens = tokens1[0].trim().split("-");
					String[] tokens2 = tokens1[1].trim().split(":");
					// (h+11)%12+1 turns 24-hour into 12-hour time: 0 gives 12, 9 gives 9, 12 gives
					// 12 and 13 gives 1. Formatting with the US locale keeps the two padded digits
					// ASCII.
					String hour = String.format(Locale.US, "%02d", (Integer.parseInt(tokens2[0].trim()) + 11) % 12 + 1);
					// Hours 12 to 23 are PM, so time "14:30:00" becomes "02:30 PM", and the date
					// parts are reordered to day-month-year.
					if(Integer.parseInt(tokens2[0].trim()) > 11)
					{
						AppointmentDate.add(tokens[2]+"-"+tokens[1]+"-"+tokens[0]+" "+hour+":"+tokens2[1]+" PM");
						// Details has eight slash-separated fields:
						// "Dr.name/location/city/mobile/email/date time AM or PM/AID/ConsultFor".
						// A slash inside any value would shift the fields for a later split.
						Details.add("Dr."+reset.getString(1)+"/"+reset.getString(2)+"/"+reset.getString(3)+"/"+reset.getString(4)+"/"+
								reset.getString(5)+"/"+tokens[2]+"-"+tokens[1]+"-"+tokens[0]+" "+hour+":"+tokens2[1]+" PM/"+
								reset.getString(6)+"/"+reset.getString(8));
					}
					else
					{
						AppointmentDate.add(tokens[2]+"-"+tokens[1]+"-"+tokens[0]+" "+hour+":"+tokens2[1]+" AM");
						Details.add("Dr."+reset.getString(1)+"/"+reset.getString(2)+"/"+reset.getString(3)+"/"+reset.getString(4)+"/"+
								reset.getString(5)+"/"+tokens[2]+"-"+tokens[1]+"-"+tokens[0]+" "+hour+":"+tokens2[1]+" AM/"+
								reset.getString(6)+"/"+reset.getString(8));
					}
					// status from patient flag (PFlag) and doctor flag (DFlag)
					if(Integer.parseInt(reset.getString(9)) == 0 && Integer.parseInt(reset.getString(10)) == 1)
					{
						// The PFlag and DFlag pairs map as follows: (0,1) and (0,0) give
						// Cancelled, (1,2) Cancelled by Doctor, (1,0) Pending, (1,1) Confirmed and
						// (0,2) Cancelled by both.
						Status.add("Cancelled");
					}
					else if(Integer.parseInt(reset.getString(9)) == 1 && Integer.parseInt(reset.getString(10)) == 2)
					{
						Status.add("Cancelled by Doctor");
					}
					else if(Integer.parseInt(reset.getString(9)) == 1 && Integer.parseInt(reset.getString(10)) == 0)
					{
						Status.add("Pending");
					}
					else if(Integer.parseInt(reset.getString(9)) == 1 && Integer.parseInt(reset.getString(10)) == 1)
					{
						Status.add("Confirmed");
					}
					else if(Integer.parseInt(reset.getString(9)) == 0 && Integer.parseInt(reset.getString(10)) == 2)
					{
						Status.add("Cancelled by both");
					}
					else if(Integer.parseInt(reset.getString(9)) == 0 && Integer.parseInt(reset.getString(10)) == 0)
					{
						Status.add("Cancelled");
					}
					else
					{
						// Any other pair, such as PFlag 2, gives N/A. A null flag throws from
						// parseInt and ends in the error toast.
						Status.add("N/A");
					}
				}
				
				// The grid is set up even when there are no rows, so an empty grid appears
				// alongside the "Data Not Found" toast.
				runOnUiThread(new Runnable() {
					@Override 
					public void run() {
						gridView = (GridView) findViewById(R.id.gridView1);
						gridView.setAdapter(new ViewAppointmentAdapter(ViewAppointmentActivity.this, DoctorName, AppointmentDate, Details, Status));
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View convertView, int position, long id) {
								Intent intent = new Intent(ViewAppointmentActivity.this, ViewAppointmentDetailsActivity.class);
								// These values come from the tapped cell's TextViews, not from the
								// lists, so they match exactly what the adapter displayed.
								intent.putExtra("doctordetails", 
										((TextView)convertView.findViewById(R.id.grid_item_label_details)).getText());
								intent.putExtra("status", 
										((TextView)convertView.findViewById(R.id.status)).getText());
								startActivity(intent);
							}
						});
					}
				});

				if(checkdb != 1)
				{
					runOnUiThread(new Runnable() {
						@Override 
						public void run() {
							Toast.makeText(ViewAppointmentActivity.this, "Data Not Found !", Toast.LENGTH_LONG).show();
						}
					});
				}
				// The finally block closes the connection again, which also covers exceptions
				// thrown before this point.
				reset.close();
		        conn.close();
			}
			catch (Exception e) 
			{
				Log.w("Error connection","tester15 "+e.getMessage());
				runOnUiThread(new Runnable() {
					@Override 
					public void run() {
						Toast.makeText(ViewAppointmentActivity.this, "Error !", Toast.LENGTH_LONG).show();
					}
				});
			}
			finally
			{
				try { if (conn != null) conn.close(); } catch (Exception e) {}
			}
			return null;
		}
	}
}
