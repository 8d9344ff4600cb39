/*
 * Shows one past appointment from the "doctordetails" extra, a slash-joined string built by
 * HistoryActivity. The string is split into at most eight pieces. Pieces 0 to 5 and 7 fill the
 * labels, and piece 6, the appointment id, is passed as "aid" to ShowWebView when the view button
 * is pressed. The cancel button is hidden and the view button is shown.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class HistoryDetailsActivity extends Activity {

	String doctordetails_values;
	String[] tokens = new String[6];

	TextView tvname,tvarea,tvcity,tvcontact,tvemail,tvtym,tvconsult;
	ImageButton btntym;
	
	static String dregid = null;
	static final int TIME_DIALOG_ID = 999;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vieappointmentdetailsactivity);
		
		Bundle extras = getIntent().getExtras();
		// With no extras, nothing is filled and both buttons keep the visibility set in the
		// layout.
		if (extras != null) {
			doctordetails_values = extras.getString("doctordetails");
			tvname = (TextView)findViewById(R.id.tvName);
			tvarea = (TextView)findViewById(R.id.tvArea);
			tvcity = (TextView)findViewById(R.id.tvCity);
			tvcontact = (TextView)findViewById(R.id.tvContact);
			tvemail = (TextView)findViewById(R.id.tvEmail);
			tvtym = (TextView)findViewById(R.id.tvTym);
			tvconsult = (TextView)findViewById(R.id.tvConsult);
			

			// A limit of 8 keeps any further '/' inside the last piece, ConsultFor. A string with
			// fewer than eight pieces throws ArrayIndexOutOfBoundsException at tokens[7]. The
			// six-element array assigned at the field is replaced here.
			tokens = doctordetails_values.split("/", 8);
			
			tvname.setText("Name : "+tokens[0]);
			tvarea.setText("Area : "+tokens[1]);
			tvcity.setText("City : "+tokens[2]);
			tvcontact.setText("Contact No. : "+tokens[3]);
			tvemail.setText("EmailID : "+tokens[4]);
			tvtym.setText("Appointment Date : "+tokens[5]);
			tvconsult.setText("Consulted for "+tokens[7]);

			Button button=(Button)findViewById(R.id.btnCancel);
			button.setVisibility(View.GONE);
			
			Button button1=(Button)findViewById(R.id.btnView);
			button1.setVisibility(View.VISIBLE);
			
			button1.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View arg0) {
				   	Intent intent = new Intent(HistoryDetailsActivity.this, ShowWebView.class);
				    // The listener reads the tokens field when the click happens, so it uses the
				    // array from this split.
				    intent.putExtra("aid",tokens[6]);
					HistoryDetailsActivity.this.startActivity(intent);			            			           
			    }
			});
		}
  }
}
