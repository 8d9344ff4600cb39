/*
 * Lists doctors matching the specialization and city passed in the launching intent's "SP" and
 * "City" extras, and opens SendRequestActivity for a tapped entry. onCreate starts SearchTask only
 * when extras are present. The task queries the database off the UI thread and fills the three
 * lists. It then binds them to the grid through CustomGridAdapter on the UI thread, and forwards
 * the tapped cell's details text as the "docdetails" extra.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.mail.Message;

public class RequestAppointment extends Activity
{ 
    GridView gridView;
    
    String spvalue,cityvalue,docdetails;
    
    /**
     * These lists are filled together in row order, so the same index in each refers to one result
     * row.
     */
    ArrayList<String> DrName = new ArrayList<String>();
    ArrayList<String> DrArea = new ArrayList<String>();
    ArrayList<String> Details = new ArrayList<String>();
    
    public void onCreate(Bundle savedInstanceState) 
	  { 
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.requestgridviewmain);
	    
	    Bundle extras = getIntent().getExtras();
	    if(extras != null)
	    {   
	    	spvalue = extras.getString("SP");
	    	cityvalue = extras.getString("City");
	    	
	        new SearchTask().execute();
	    }
	  }
    private class SearchTask extends AsyncTask<Message, Void, Void> 
    {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show (RequestAppointment.this, "Please wait", "It may take few moments.", true,false);
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(Message... messages)
		{
			Connection conn = null;
			try 
			{
				DrName.clear();
				DrArea.clear();
				
				String driver = "net.sourceforge.jtds.jdbc.Driver";
				Class.forName(driver).newInstance();
				String connString=System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.18;instance=SQLEXPRESS;DatabaseName=W2WConnect;");
				String username="sa";
				String password="<DB_PASSWORD>";
				conn = DriverManager.getConnection(connString, username, password);
				
				// The extras are read again here; onCreate starts the task only when they are
				// non-null.
				Bundle extras = getIntent().getExtras();
				spvalue = extras.getString("SP");
		    	cityvalue = extras.getString("City");
		    	
				// Specialization must match exactly, while the city is a substring match: LIKE
				// with % on both sides, so "Park" matches "Park Street". An empty city becomes
				// "%%" and matches every city.
				PreparedStatement stmt = conn.prepareStatement("select Registration_ID, First_Name, specialization, Location, City, Mobile_No, Email_ID from W2W_Registration where specialization = ? and City like ?");
				stmt.setString(1, spvalue.trim());
				stmt.setString(2, "%"+cityvalue.trim()+"%");
				ResultSet reset=stmt.executeQuery();
					
				int checkdb = 0;
				while(reset.next())
				{
				checkdb = 1;
				
				DrName.add("Dr." + reset.getString(2));
				DrArea.add("Area: " + reset.getString(4));
				// Seven columns joined by "/" in query order: Registration_ID, First_Name,
				// specialization, Location, City, Mobile_No, Email_ID.
				Details.add(reset.getString(1)+"/"+reset.getString(2)+"/"+reset.getString(3)+"/"+reset.getString(4)+"/"+reset.getString(5)+"/"+reset.getString(6)+"/"+reset.getString(7));
				}
				// The grid is bound even when no rows matched; the "Data Not Found" toast is then
				// posted separately.
				runOnUiThread(new Runnable() 
				{
				 
				@Override
				public void run() 
				{
					gridView = (GridView) findViewById(R.id.gridView1);
					gridView.setAdapter(new CustomGridAdapter(RequestAppointment.this, DrName, DrArea, Details));
					
					 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					 {
						  @Override
						  public void onItemClick(AdapterView<?> parent, View v,
						    int position, long id) 
						  {
							  Intent intent = new Intent(RequestAppointment.this,SendRequestActivity.class);
							  // Forwards the text of the tapped cell's details label, which is
							  // whatever CustomGridAdapter placed in that view.
							  intent.putExtra("docdetails", ((TextView)v.findViewById(R.id.grid_item_label_details)).getText());
							  startActivity(intent);
						  }
					 });
				}
				});
				if(checkdb != 1)
				{
					runOnUiThread(new Runnable() 
					{
					
					@Override
					public void run() 
					{
						Toast.makeText(RequestAppointment.this, "Data Not Found !", Toast.LENGTH_LONG).show();	
					}
					});
				}
				reset.close();
				conn.close();  
			}
			catch(Exception e)
			{
				// Any failure in loading the driver, connecting or querying is logged with its
				// message and shown as a generic toast; the grid is then not bound.
				Log.w("Error connection","debug15 "+e.getMessage());
				runOnUiThread(new Runnable() 
				{
				
				@Override
				public void run() 
				{
					Toast.makeText(RequestAppointment.this, "Error !", Toast.LENGTH_LONG).show();	
				}
				});
			}
			finally
			{
				// Closes the connection on every path and ignores errors from close; on success
				// this runs after the close above.
				try { if (conn != null) conn.close(); } catch (Exception e) {}
			}
			return null;
		}
}
}
