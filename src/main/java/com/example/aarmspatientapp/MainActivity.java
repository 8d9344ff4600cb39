/*
 * Main menu for a signed-in patient: each of three buttons opens one appointment screen, and the
 * options menu signs the patient out.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		openOnClick(R.id.btnAReq, SearchRequestAppointment.class);
		openOnClick(R.id.btnViewA, ViewAppointmentActivity.class);
		openOnClick(R.id.btnAHis, HistoryActivity.class);
	}

	/**
	 * activity is final so that the anonymous listener can capture it. Each click starts a new
	 * instance of that screen.
	 */
	private void openOnClick(int buttonId, final Class<?> activity) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, activity));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_settings carries the title Logout, as MainActivityTest checks.
		if (item.getItemId() == R.id.action_settings) {
			// sign out: the next start shows the sign-in screen
			new DbaAdapter(getApplicationContext()).updateactivation_table(0);
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			// finish drops the menu from the back stack, so Back on the sign-in screen does not
			// reopen it.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
