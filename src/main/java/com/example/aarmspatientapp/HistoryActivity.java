/*
 * Shows the patient's past appointments in a grid. onCreate starts SearchTask, which works on a
 * background thread. It reads the patient's registration id from local SQLite through DbaAdapter,
 * queries a remote SQL Server through jTDS for appointments dated before today, and fills four
 * parallel lists: doctor name, formatted date, slash-joined details and status. It then binds
 * those lists to a HistoryAdapter on the UI thread. Tapping a cell sends that cell's details
 * string to HistoryDetailsActivity.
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

public class HistoryActivity extends Activity {
	
	DbaAdapter dba;
	GridView gridView;
	/**
	 * Parallel lists read by position in HistoryAdapter; each result row adds exactly one entry to
	 * each of them, keeping them aligned.
	 */
	ArrayList<String> DoctorName = new ArrayList<String>();
	ArrayList<String> AppointmentDate= new ArrayList<String>();
	ArrayList<String> Status= new ArrayList<String>();
	ArrayList<String> Details= new ArrayList<String>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historygridviewmain);
		
		dba = new DbaAdapter(getApplicationContext());	
		
		new SearchTask().execute();
		
	}
	
	
	/**
	 * Runs the lookup off the UI thread. onPreExecute and onPostExecute run on the UI thread and
	 * surround the work with an indeterminate progress dialog that the user cannot cancel.
	 */
	private class SearchTask extends AsyncTask<Message, Void, Void>
	{
		private ProgressDialog progressDialog;

		@Override
		/** Before starting background thread.Show Progress Dialog*/
		protected void onPreExecute() {
		
			super.onPreExecute();
			progressDialog= ProgressDialog.show(HistoryActivity.this, "Please wait", "It may take few moments.", true, false);
			}
			
		@Override
		/** After completing background task.Dismiss the progress dialog */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			}
		
		protected Void doInBackground(Message... m) 
		{
			Connection conn = null;
			try 
			{
				DoctorName.clear();
				AppointmentDate.clear();
				
				String driver = "net.sourceforge.jtds.jdbc.Driver";
		    	// Loading the jTDS driver class registers it, so DriverManager can resolve the
		    	// jdbc:jtds URL.
		    	Class.forName(driver).newInstance();
		    	// The db.url system property, when set, replaces the default connection string.
		    	String connString = System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.10;instance=SQLEXPRESS;DatabaseName=W2WConnect;");
		    	String username = "sa";
		    	String password = "YOUR_DB_PASSWORD";
		    	conn = DriverManager.getConnection(connString, username, password);
		    	
		    	Statement stmt = conn.createStatement();
		        
		        // The local lookup runs between open and close on the same DbaAdapter; GetRegID
		        // closes the database itself.
		        dba.open();
		        int res=dba.GetRegID();
	    		dba.close();
		    	
		    	// Joins doctor registrations to appointments on the doctor's id, keeping this
		    	// patient's appointments whose date is strictly before today. The loop reads
		    	// columns 1 to 10 by position, so reordering the select list changes what each
		    	// index means.
		    	ResultSet reset = stmt.executeQuery("SELECT T1.First_Name, T1.Location, T1.City, T1.Mobile_No, T1.Email_ID, T2.AID, T2.AppointmentDate, T2.ConsultFor, T2.PFlag, T2.DFlag FROM W2W_Registration AS T1 INNER JOIN DPAppointmentTable AS T2 ON T1.Registration_ID=T2.DRegID and T2.PRegID = "+res+" and convert(date,T2.AppointmentDate) < convert(date,getdate())");
		        
		    	int checkdb=0;
		    	while (reset.next()) {
		    		checkdb=1;
		    		DoctorName.add("Dr."+reset.getString(1));
		    		
		    		// The appointment value is split on the first space into a date part and a
		    		// time part. The date is split on '-' and the time on ':'. If the value has no
		    		// space, tokens1[1] throws and control goes to the catch block.
		    		String[] tokens1 = reset.getString(7).trim().split(" ");
		    		String[] tokens = tokens1[0].trim().split("-");
		    		String[] tokens2 = tokens1[1].trim().split(":");
		    		// (h + 11) % 12 + 1 converts a 24-hour hour to a 12-hour one, for example 0
		    		// gives 12, 9 gives 9, 12 gives 12 and 14 gives 2; the result is then padded
		    		// to two digits.
		    		String hour = String.format(Locale.US, "%02d", (Integer.parseInt(tokens2[0].trim()) + 11) % 12 + 1);
		    		
		    		// Hours 12 to 23 are PM. The date pieces are reversed to day-month-year, and
		    		// seconds are dropped.
		    		if(Integer.parseInt(tokens2[0].trim())>11)
		    		{
		    		AppointmentDate.add(tokens[2]+"-"+tokens[1]+"-"+tokens[0]+" "+hour+":"+tokens2[1]+" PM");
		    		// Details joins name, location, city, mobile, email, formatted date, AID and
		    		// ConsultFor with '/'. HistoryDetailsActivity splits the string back by
		    		// position, so a '/' inside an earlier field shifts every later field.
		    		Details.add("Dr."+reset.getString(1)+"/"+reset.getString(2)+"/"+reset.getString(3)+"/"+reset.getString(4)+"/"+reset.getString(5)+"/"+tokens[2]+"-"+tokens[1]+"-"+tokens[0]+" "+hour+":"+tokens2[1]+" PM"+"/"+reset.getString(6)+"/"+reset.getString(8));
		    		}
		    		else{
		    			AppointmentDate.add(tokens[2]+"-"+tokens[1]+"-"+tokens[0]+" "+hour+":"+tokens2[1]+" AM");
		    			Details.add("Dr."+reset.getString(1)+"/"+reset.getString(2)+"/"+reset.getString(3)+"/"+reset.getString(4)+"/"+reset.getString(5)+"/"+tokens[2]+"-"+tokens[1]+"-"+tokens[0]+" "+hour+":"+tokens2[1]+" AM"+"/"+reset.getString(6)+"/"+reset.getString(8));
		    		}
		    		
		    		// Status comes from PFlag (column 9) and DFlag (column 10): 0/1 and 0/0 give
		    		// Cancelled, 1/2 gives Cancelled by Doctor, 1/0 gives Pending, 1/1 gives
		    		// Attended, 0/2 gives Cancelled by both, and any other pair gives N/A. A
		    		// non-numeric flag throws NumberFormatException into the catch block.
		    		if((Integer.parseInt(reset.getString(9))==0)&&(Integer.parseInt(reset.getString(10))==1))
		    		{
		    			Status.add("Cancelled");
		    		}
		    		else if((Integer.parseInt(reset.getString(9))==1)&&(Integer.parseInt(reset.getString(10))==2))
		    		{
		    			Status.add("Cancelled by Doctor");
		    		}
		    		else if((Integer.parseInt(reset.getString(9))==1)&&(Integer.parseInt(reset.getString(10))==0))
		    		{
		    			Status.add("Pending");
		    		}
		    		else if((Integer.parseInt(reset.getString(9))==1)&&(Integer.parseInt(reset.getString(10))==1))
		    		{
		    			Status.add("Attended");
		    		}
		    		else if((Integer.parseInt(reset.getString(9))==0)&&(Integer.parseInt(reset.getString(10))==2))
		    		{
		    			Status.add("Cancelled by both");
		    		}
		    		else if((Integer.parseInt(reset.getString(9))==0)&&(Integer.parseInt(reset.getString(10))==0))
		    		{
		    			Status.add("Cancelled");
		    		}
		    		else
		    		{
		    			Status.add("N/A");
		    		}
		    		
		    	}
    		
		        // View changes must happen on the UI thread. The adapter receives the list objects
		        // themselves, which this task filled above.
		        runOnUiThread(new Runnable() {
		            public void run() {
		            	gridView = (GridView) findViewById(R.id.gridView1);

			              // Instance of HistoryAdapter Class
			          	gridView.setAdapter(new HistoryAdapter(HistoryActivity.this, DoctorName, AppointmentDate, Details, Status));
			          /**
			           * On Click event for Single Gridview Item
			           * */
			          	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			         
			              @Override
			              public void onItemClick(AdapterView<?> parent,
			                      final View view, int position, long id) {
			                  	
			            	  Intent myIntent = new Intent(HistoryActivity.this, HistoryDetailsActivity.class);
			     		      // The details string is read from the tapped cell's hidden label,
			     		      // because the adapter's getItem returns null.
			     		      TextView textView2 = (TextView) view.findViewById(R.id.grid_item_label_details);
			    		      myIntent.putExtra("doctordetails",textView2.getText());
			    		      
			                  HistoryActivity.this.startActivity(myIntent);
			              }
			          	});
		            }
		         });
		        
		        // checkdb stays 0 when the query returns no rows; an empty grid is still bound and
		        // a toast reports it.
		        if (checkdb!=1)
		        {
		        	 runOnUiThread(new Runnable() {
				            public void run() {								
		        				Toast.makeText(HistoryActivity.this,"Data Not Found !", Toast.LENGTH_LONG).show();
				            }
		        	 });
		        }
		        
		    	reset.close();    	
				conn.close();
			}
		catch (Exception e) 
			{
				// Any failure here, including driver loading, connecting, the query or parsing, is
				// logged and shown as a toast. If it happens before runOnUiThread, no grid is
				// bound.
				Log.w("Error connection", "devname15 " + e.getMessage());
				 runOnUiThread(new Runnable() {
			            public void run() {
			            	Toast.makeText(HistoryActivity.this, "Error !",	Toast.LENGTH_LONG).show();
			            }
	            });
			}
		finally
		{
			// Closes the connection again in case an exception skipped the close above; errors
			// from close are ignored.
			try { if (conn != null) conn.close(); } catch (Exception e) {}
		}
			return null;
		}
	}
}
