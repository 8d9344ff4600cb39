/*
 * Lets the user pick a specialization from a spinner filled from the database and enter a city,
 * then starts RequestAppointment with them as "SP" and "City". SpecializationTask loads the
 * distinct non-empty specializations in the background, puts a placeholder entry first, and binds
 * the list to the spinner on the UI thread. The activity is the spinner's selection listener and
 * stores the chosen text in spec. The search button reads spec, so it depends on a selection
 * callback having run.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;

public class SearchRequestAppointment extends Activity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Static, so it is shared by all instances of this activity and outlives any one of them. It
	 * is null until the first selection.
	 */
	static String spec;
	Spinner spinner;
	
	/**
	 * The placeholder is always added before the database values, so it sits at position 0.
	 */
	List<String> categories = new ArrayList<String>();
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchrequestappointment);
		
		// to retrieve data from Database
		new SpecializationTask().execute();
		
		//To search result
		Button btnsearch = (Button) findViewById(R.id.btnTwitter);
		btnsearch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				// nothing is selected yet when the specialization list failed to load
				if(spec == null || spec.equals("Select Specialization"))
				{
					Toast.makeText(SearchRequestAppointment.this, "Please Select Specialization!", Toast.LENGTH_LONG).show();
				}
				else
				{
					 // The city may be empty after trimming; RequestAppointment then matches every
					 // city.
					 EditText citytext = (EditText)findViewById(R.id.btnFb);
					 
					 Intent intent = new Intent(SearchRequestAppointment.this,RequestAppointment.class);
					 intent.putExtra("SP", spec);
					 intent.putExtra("City", citytext.getText().toString().trim());
					 startActivity(intent);
				}
				
			}
		});
	}
	/**
	 * Stores the text of the selected entry. Selecting the placeholder stores "Select
	 * Specialization", which the search button rejects.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		String item = parent.getItemAtPosition(position).toString();
		spec = item;
	}
	/**
	 * Leaves spec at its previous value.
	 */
	public void onNothingSelected(AdapterView<?> arg0) 
	    {
	    }
	
	private class SpecializationTask extends AsyncTask<Message, Void, Void> 
	{
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show (SearchRequestAppointment.this, "Please wait", "It may take few moments.", true,false);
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
				String driver = "net.sourceforge.jtds.jdbc.Driver";
				Class.forName(driver).newInstance();
				String connString=System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.18;instance=SQLEXPRESS;DatabaseName=W2WConnect;");
				String username="sa";
				String password="<DB_PASSWORD>";
				conn = DriverManager.getConnection(connString, username, password);
				
				// The spinner is looked up and given its listener here, but its adapter is set
				// later on the UI thread.
				spinner = (Spinner) findViewById(R.id.spinner);
				spinner.setOnItemSelectedListener(SearchRequestAppointment.this);
				categories.add("Select Specialization");
				Statement stmt = conn.createStatement();
				// DISTINCT removes repeated specializations. The != '' condition drops empty
				// values, and under SQL comparison rules it drops NULLs as well.
				ResultSet reset=stmt.executeQuery("select distinct specialization from W2W_Registration  where specialization != ''");
					
				int checkdb = 0;
				while(reset.next())
				{
					checkdb = 1;
					categories.add(reset.getString(1));
					Log.w("Error connection","debug15 "+reset.getString(1));
				}
				// The adapter is set even when the query returned nothing, leaving only the
				// placeholder to choose.
				runOnUiThread(new Runnable() 
				{
				
				@Override
				public void run() 
				{
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SearchRequestAppointment.this, android.R.layout.simple_spinner_item, categories);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(dataAdapter);
				}
				});
				if(checkdb != 1)
				{
					runOnUiThread(new Runnable() 
					{
					
					@Override
					public void run() 
					{
						Toast.makeText(SearchRequestAppointment.this, "Data not found !", Toast.LENGTH_LONG).show();	
					}
					});
				}
				reset.close();
				conn.close();  
			}
			catch(Exception e)
			{
				// On failure the spinner gets no adapter, so spec stays null or keeps an earlier
				// value, and a null spec makes the search button ask for a specialization.
				Log.w("Error connection","debug15 "+e.getMessage());
				runOnUiThread(new Runnable() 
				{
				
					@Override
					public void run() 
					{
						Toast.makeText(SearchRequestAppointment.this, "Error while registration !", Toast.LENGTH_LONG).show();	
					}
				});
			}
			finally
			{
				// Closes the connection on every path and ignores errors from close.
				try { if (conn != null) conn.close(); } catch (Exception e) {}
			}
			return null;
		}
}
}
