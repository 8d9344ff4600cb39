/*
 * Intercepts WebView navigation so that one fixed in-app link opens the registration screen
 * instead of loading a page.
 */
package com.example.aarmspatientapp;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientRegistration extends WebViewClient{
	    private Context context;
	    public WebViewClientRegistration(Context context) {
	        this.context = context;
	    }
	 
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        boolean ret = true;
	        // Only an exact match on this URL is intercepted. Returning true stops the WebView
	        // from loading it, while any other URL is left to the default WebViewClient decision.
	        if (url.equals("appnav://second_activity")) {
	            // create Intent to start new activity.
	            Intent intent = new Intent(context, RegistrationActivity.class);
	            // start Activity
	            context.startActivity(intent);

	        } else {
	            ret = super.shouldOverrideUrlLoading(view, url);
	        }
	        return ret;
	    }
	    
}
