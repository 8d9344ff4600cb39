/*
 * Shows a splash layout, then after SPLASH_TIME milliseconds opens MainActivity if GetIsActive
 * returns 1, and LoginActivity otherwise.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SplashActivity extends Activity {

	/**
	 * 2000 ms, or 2 s. It is package-visible so that tests can advance the looper by exactly this
	 * long.
	 */
	static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				DbaAdapter dba = new DbaAdapter(getApplicationContext());
				Class<?> next = dba.GetIsActive() == 1 ? MainActivity.class : LoginActivity.class;
				startActivity(new Intent(SplashActivity.this, next));
				// finish keeps the splash out of the back stack.
				finish();
			}
		}, SPLASH_TIME);
	}
}
