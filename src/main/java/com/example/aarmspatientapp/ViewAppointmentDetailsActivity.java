/*
 * Shows one appointment passed in by the launching Intent and lets the patient cancel it. onCreate
 * splits a slash-separated doctor-details string into tokens that both the labels and the
 * background task read. The cancel button works only for Confirmed or Pending appointments. The
 * task first clears the appointment's flag in the database and, only when exactly one row changed,
 * posts the cancellation to the portal and returns to MainActivity.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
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

public class ViewAppointmentDetailsActivity extends Activity{
	
	String doctordetails_values,status_values;
	/**
	 * Replaced by the split result in onCreate, so this initial length of six does not bound the
	 * indices read later.
	 */
	String[] tokens = new String[6];
	TextView tvname, tvarea, tvcity, tvcontact, tvemail, tvtym, tvstatus, tvconsult;
	List<NameValuePair> nameValuePairs;
	HttpResponse response;
	HttpClient httpclient;
	HttpPost httppost;
	ImageButton btntym;
    byte[] data;
    static String dregid;
    static final int TIME_DIALOG_ID = 999;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.vieappointmentdetailsactivity);
		 	final Bundle extras = getIntent().getExtras();

			// Without extras nothing is bound: the labels keep their layout text and no click
			// listener is set.
			if (extras != null) 
			{	

				doctordetails_values = extras.getString("doctordetails");
				status_values= extras.getString("status");
			
	 tvname=(TextView)findViewById(R.id.tvName);
	 tvarea=(TextView)findViewById(R.id.tvArea);
	 tvcity=(TextView)findViewById(R.id.tvCity);
	 tvcontact=(TextView)findViewById(R.id.tvContact);
	 tvemail=(TextView)findViewById(R.id.tvEmail);
	 tvtym=(TextView)findViewById(R.id.tvTym);
	 tvconsult=(TextView)findViewById(R.id.tvConsult);
	 tvstatus=(TextView)findViewById(R.id.tvStatus);
	 // The limit of 8 keeps any further slashes inside the last part. Indices 0 to 7 are read, so
	 // a string with fewer than eight parts throws here. For "A/B/C/D/E/F/12/Fever/x", tokens[6]
	 // is "12", the appointment ID used by the task, and tokens[7] is "Fever/x".
	 tokens = doctordetails_values.split("/", 8);
	 
	 tvname.setText("Name : "+tokens[0]);
	 tvarea.setText("Area : "+tokens[1]);
	 tvcity.setText("City : "+tokens[2]);
	 tvcontact.setText("Contact No. : "+tokens[3]);
	 tvemail.setText("EmailID : "+tokens[4]);
	 tvtym.setText("Appointment Date : "+tokens[5]);
	 tvconsult.setText("Consulted for "+tokens[7]);
	 tvstatus.setText("Status : "+status_values);
	 
	 final Button btncancel=(Button)findViewById(R.id.btnCancel);
	 // The comparison is case-sensitive, and every other status hides the button.
	 if(status_values.equals("Confirmed") || status_values.equals("Pending"))
	 {
		 btncancel.setVisibility(View.VISIBLE);
		 
		 btncancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				// Each click starts a new task, and its progress dialog cannot be cancelled while
				// it runs.
				new CancelAppointmentTask().execute();

				}
		}) ;
	 }
	 else
	 {
		 btncancel.setVisibility(View.INVISIBLE);
	 }
			}
	
		}
	
	 private class CancelAppointmentTask extends AsyncTask<Message, Void, Void> {
		
	    	private ProgressDialog progressDialog;
	    	@Override
	    	protected void onPreExecute() {
	    		 super.onPreExecute();
	    		
	    		 progressDialog = ProgressDialog.show(ViewAppointmentDetailsActivity.this, "Please wait", "It may take few moments.",true, false);
	    		
	    	}
	    	@Override
	    	protected void onPostExecute(Void result) {
	    		 super.onPostExecute(result);
	    		 // Reached on every outcome, since doInBackground catches its own exceptions and
	    		 // returns normally.
	    		 progressDialog.dismiss();
	    		
	    	}
	    	
			@Override
			protected Void doInBackground(Message... params) {
			String ClassNameJtds = "net.sourceforge.jtds.jdbc.Driver";
		      				
				Connection con = null;	
				try {
				    // Loading the jTDS driver class registers it with DriverManager, so the
				    // jdbc:jtds URL below can be resolved.
				    Class.forName(ClassNameJtds).newInstance();
				    // A db.url system property overrides this default server URL.
				    String url = System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.18;instance=SQLEXPRESS;DatabaseName=W2WConnect;");
				    String username = "sa";
				    String password = "YOUR_DB_PASSWORD";
				
				    con = DriverManager.getConnection(url,username,password);												
				    							
				    Statement ps2 = con.createStatement();
				    // tokens[6] holds the appointment ID
				    String sql1 = "update DPAppointmentTable set PFlag = 0 where AID = "+Integer.parseInt(tokens[6])+"";
				    // A non-numeric tokens[6] makes parseInt throw before this runs, which ends in
				    // the catch block's error toast.
				    int chk1 = ps2.executeUpdate(sql1);
				    // Only a single updated row counts as success. Zero rows or several take the
				    // error branch and skip the portal call.
				    if(chk1 == 1)
				    {
				    	HttpParams httpParameters = new BasicHttpParams();
						// 5 * 60000 ms gives connect and read timeouts of five minutes each.
						HttpConnectionParams.setConnectionTimeout(httpParameters,5*60000);  
						HttpConnectionParams.setSoTimeout(httpParameters,5*60000);  
						HttpConnectionParams.setTcpNoDelay(httpParameters, true); 
				       
								httpclient = new DefaultHttpClient(httpParameters);
				               httppost = new HttpPost(System.getProperty("portal.url", "http://www.clinic-portal.example") + "/AndroidDPAppointmentResponse.aspx");
				               
				    	        nameValuePairs = new ArrayList<NameValuePair>(4);
				   							
				   				// The portal gets the trimmed contact number and appointment ID,
				   				// with Accepted set to no and App set to patient, sent as a
				   				// URL-encoded form.
				   				nameValuePairs.add(new BasicNameValuePair("contact", tokens[3].trim()));
				   				nameValuePairs.add(new BasicNameValuePair("Accepted", "no"));
				   				nameValuePairs.add(new BasicNameValuePair("AID", tokens[6].trim()));
				   				nameValuePairs.add(new BasicNameValuePair("App", "patient"));
				   				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				   				// The response is stored but not read. The connection manager is
				   				// shut down right after, so each cancellation builds a fresh
				   				// client.
				   				response = httpclient.execute(httppost);
				   				httpclient.getConnectionManager().shutdown();
				   				
				   			// Toasts must be shown on the UI thread, so they are posted from this
				   			// worker thread through runOnUiThread.
				   			ViewAppointmentDetailsActivity.this.runOnUiThread(new Runnable() {
				                
				                @Override
				                public void run() {
				                                              Toast.makeText(ViewAppointmentDetailsActivity.this, "Appointment Cancelled !", Toast.LENGTH_LONG).show();
				                }
				                 });
				   			// finish removes this screen from the back stack once MainActivity has
				   			// been started.
				   			Intent i = new Intent(ViewAppointmentDetailsActivity.this,MainActivity.class);
				   			ViewAppointmentDetailsActivity.this.startActivity(i);
				   			ViewAppointmentDetailsActivity.this.finish();
				   		
				    }
				    else
				    {
				    	ViewAppointmentDetailsActivity.this.runOnUiThread(new Runnable() {
			                
			                @Override
			                public void run() {
			                                              Toast.makeText(ViewAppointmentDetailsActivity.this, "Error while cancelling request !", Toast.LENGTH_LONG).show();
			                }
			                 });   
				    }
				}
				catch (Exception e) {
			    	// Failures in the driver, connection, SQL, parsing or HTTP steps all end here
			    	// with the same toast as a zero-row update. An HTTP failure still shows it
			    	// even though the row was already updated.
			    	Log.w("Error connection", "devuser12 :: " + e.getMessage());
					ViewAppointmentDetailsActivity.this.runOnUiThread(new Runnable() {
	                
	                @Override
	                public void run() {
	                                              Toast.makeText(ViewAppointmentDetailsActivity.this, "Error while cancelling request !", Toast.LENGTH_LONG).show();
	                }
	                 });
				}
				finally {
					// Errors while closing are ignored, so they cannot replace the outcome already
					// reported.
					try { if (con != null) con.close(); } catch (Exception e) {}
				}
		    	return null; 
			}
			
	 }

	
	}
