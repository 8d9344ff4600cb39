/*
 * Loads the portal's appointment details page for the ID in the aid extra. The portal.url system
 * property replaces the built-in base address.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShowWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_web_view);

		WebView webView = (WebView) findViewById(R.id.webView1);
		// A plain WebViewClient keeps page navigation inside this WebView instead of passing links
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(System.getProperty("portal.url", "http://www.clinic-portal.example")
				+ "/AndroidDPAppointmentDetails.aspx?AID=" + getIntent().getStringExtra("aid"));
	}
}
