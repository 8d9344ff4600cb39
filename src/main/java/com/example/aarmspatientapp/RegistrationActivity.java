/*
 * Collects a patient's registration details, checks them on the UI thread, then builds an HTML
 * activation email and hands it to a background task that stores the registration and sends the
 * mail. The click handler tests the fields in a fixed order and stops at the first failure. When
 * every check passes, sendMail builds a mail session and message and starts SendMailTask. That
 * task reads the same EditText views again by id, looks for an existing row with the email,
 * inserts a new row, sends the message, and reports each outcome with a toast posted to the UI
 * thread. The form is cleared only after both the insert and the send succeed.
 */
package com.example.aarmspatientapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class RegistrationActivity extends Activity
{
	private EditText pwdEdit;
	private EditText emailEdit;
	private EditText nameEdit;
	private EditText contactnoEdit;
	private EditText areaEdit;
	private EditText cityEdit;
	private EditText ProfessionEdit;
	/**
	 * Account name and password that the Authenticator in createSessionObject hands to the mail
	 * server when it asks for credentials.
	 */
	private static final String username = "app@patientportal.example";
	private static final String password = "<MAIL_PASSWORD>";
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		 nameEdit = (EditText) findViewById(R.id.reg_name);
		 emailEdit = (EditText) findViewById(R.id.reg_email);
		 contactnoEdit = (EditText) findViewById(R.id.reg_contactno);
		 cityEdit = (EditText) findViewById(R.id.reg_city);
		 areaEdit = (EditText) findViewById(R.id.reg_area);
		 pwdEdit = (EditText) findViewById(R.id.reg_password);
		 ProfessionEdit = (EditText) findViewById(R.id.reg_Profession);
		
		// Get  registration button from the layout
		Button btnregister = (Button) findViewById(R.id.btnRegister);
		// Register listener
		btnregister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the first failing check is reported, by focusing its field and setting an
				// error on it; with both name and city empty, only name is flagged. Lengths are
				// not trimmed here, so a value of only spaces counts as filled in.
				if (nameEdit.getText().toString().length() == 0)
				{
					nameEdit.requestFocus();
					nameEdit.setError("Name is required!");
				}
				else if (ProfessionEdit.getText().toString().length() == 0)
				{
					ProfessionEdit.requestFocus();
					ProfessionEdit.setError("Profession is required!");
				} 
				else if (areaEdit.getText().toString().length() == 0)
				{
					areaEdit.requestFocus();
					areaEdit.setError("Area is required!");
				}
				else if (cityEdit.getText().toString().length() == 0)
				{
					cityEdit.requestFocus();
					cityEdit.setError("City is required!");
				} 
				else if (contactnoEdit.getText().toString().length() == 0)
				{
					contactnoEdit.requestFocus();
					contactnoEdit.setError("Contact No. is required!");
				}
				else if (contactnoEdit.getText().toString().length() < 10)
				{
					contactnoEdit.requestFocus();
					contactnoEdit.setError("Invalid Contact No. !");
				}
				else if (emailEdit.getText().toString().length() == 0)
				{
					emailEdit.requestFocus();
					emailEdit.setError("Email ID is required!");
				}
				else if (pwdEdit.getText().toString().length() == 0)
				{
					pwdEdit.requestFocus();
					pwdEdit.setError("Password is required!");
				}
				else if (!isEmailValid(emailEdit.getText().toString()))
				{
					emailEdit.requestFocus();
					emailEdit.setError("Wrong Email ID!");
				}
				else
				{
					String name = nameEdit.getText().toString();
					String email = emailEdit.getText().toString().trim();
					String contactno = contactnoEdit.getText().toString().trim();
					String subject = "Patient App";

						// The name is HTML-escaped because the body is sent as text/html. The
						// email and contact number are URL-encoded into the link's E and C query
						// parameters. The link base comes from the portal.url system property,
						// with a default when it is unset.
						String message = "Hello " + TextUtils.htmlEncode(name)
								+ ",<br />&nbsp;&nbsp;&nbsp;&nbsp;You have successfully registered with Patient App, please <a href='" + System.getProperty("portal.url", "http://www.patientportal.example") + "/AndroidPatientAppRegistration.aspx?E=" + Uri.encode(email) + "&C="+Uri.encode(contactno)+"'>click here</a> to activate your account. <br /><br />Regards,<br />Clinic Team";

					// Nothing is sent here: sendMail starts SendMailTask, which registers the user
					// first and mails only after the insert succeeds.
					sendMail(email, subject, message);
				}
			}
		});
	}
	public boolean isEmailValid(String email)
	{
		boolean isValid = false;
		String expression = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{1,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{1,25})+";
		CharSequence inputStr = email.trim();

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * If building the message throws, for example on an address that cannot be parsed, the stack
	 * trace is printed and no task is started, so nothing is stored or sent.
	 */
	private void sendMail(String email, String subject, String messageBody) {
		Session session = createSessionObject();

		try {
			Message message = createMessage(email, subject, messageBody, session);
			new SendMailTask().execute(message);
		} catch (AddressException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The recipient address is also used as its display name. The InternetAddress constructors
	 * that take a display name are what can throw UnsupportedEncodingException. The text/html type
	 * makes the link and line breaks in the body render.
	 */
	private Message createMessage(String email, String subject, String messageBody, Session session) throws MessagingException, UnsupportedEncodingException {
		Message message = new MimeMessage(session);
		message.setFrom(new InternetAddress("app@patientportal.example", "Clinic App"));
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(email, email));
		message.setSubject(subject);
		message.setContent(messageBody, "text/html");
		return message;
	}

	/**
	 * Turns on SMTP authentication and STARTTLS. Host and port come from the mail.smtp.host and
	 * mail.smtp.port system properties, falling back to the defaults shown. Transport.send later
	 * uses the session attached to the message.
	 */
	private Session createSessionObject() {
	Properties properties = new Properties();
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.starttls.enable", "true");
		properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		return Session.getInstance(properties, new Authenticator() {
		protected PasswordAuthentication getPasswordAuthentication() 
		{
		     return new PasswordAuthentication(username, password);
		  }
		});
	}
	
	/**
	 * Receives the prepared message as its only parameter. The indeterminate, non-cancelable
	 * dialog stays up for the whole run. doInBackground catches every exception and returns null,
	 * so onPostExecute always runs and dismisses the dialog.
	 */
	private class SendMailTask extends AsyncTask<Message, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show (RegistrationActivity.this, "Please wait", "It may take few moments.", true,false);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(Message... messages)
		{
			Connection conn = null;
			try 
			{
				// Loading the jTDS driver by name lets DriverManager resolve jdbc:jtds URLs. The
				// connection URL can be overridden through the db.url system property.
				String driver = "net.sourceforge.jtds.jdbc.Driver";
				Class.forName(driver).newInstance();
				String connString=System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.18;instance=SQLEXPRESS;DatabaseName=W2WConnect;");
				String username="sa";
				String password="<DB_PASSWORD>";
				conn = DriverManager.getConnection(connString, username, password);
				
				// The field values are read when the task runs, not captured at click time.
				EditText nametext = (EditText)findViewById(R.id.reg_name);
				EditText areatext = (EditText)findViewById(R.id.reg_area);
				EditText citytext = (EditText)findViewById(R.id.reg_city);
				EditText contactnotext = (EditText)findViewById(R.id.reg_contactno);
				EditText emailtext = (EditText)findViewById(R.id.reg_email);
				EditText pwdtext = (EditText)findViewById(R.id.reg_password);
				EditText Professiontext = (EditText)findViewById(R.id.reg_Profession);
				
				// The loop only records whether any row matched the trimmed email; a single match
				// is enough to block the registration.
				PreparedStatement stmt = conn.prepareStatement("select Email_ID from W2W_Registration where Email_ID = ?");
				stmt.setString(1, emailtext.getText().toString().trim());
				ResultSet reset=stmt.executeQuery();
				
				int checkdb = 0;
				while(reset.next())
				{
					checkdb = 1;
				}
				if(checkdb == 1)
				{
					runOnUiThread(new Runnable() 
					{
					
					@Override
					public void run() 
					{
						Toast.makeText(RegistrationActivity.this, "EmailID already exists please try with another one !", Toast.LENGTH_LONG).show();	
					}
					});
				}
				else
				{
					try
					{
						// Every new row is written with IsActive 0. The emailed link carries the
						// same email and contact number as its E and C parameters.
						PreparedStatement stmt1 = conn.prepareStatement("insert into W2W_Registration (First_Name, Location, City, Mobile_No, Email_ID, Password, Profession, IsActive)"
								+ "values(?, ?, ?, ?, ?, ?, ?, 0)");
						stmt1.setString(1, nametext.getText().toString().trim());
						stmt1.setString(2, areatext.getText().toString().trim());
						stmt1.setString(3, citytext.getText().toString().trim());
						stmt1.setString(4, contactnotext.getText().toString().trim());
						stmt1.setString(5, emailtext.getText().toString().trim());
						stmt1.setString(6, pwdtext.getText().toString().trim());
						stmt1.setString(7, Professiontext.getText().toString().trim());
						stmt1.executeUpdate();
						stmt1.close();
						// The mail goes out only after the insert has succeeded. If sending fails,
						// the row stays inserted, the form is left unchanged, and the early return
						// skips the closes below, leaving the finally block to close the
						// connection.
						try 
						{
							Transport.send(messages[0]);
						} 
						catch (MessagingException e) 
						{
							runOnUiThread(new Runnable() 
							{
							
							@Override
							public void run() 
							{
								Toast.makeText(RegistrationActivity.this, "Error while sending activation mail !", Toast.LENGTH_LONG).show();	
							}
							});
							return null;
						}
						runOnUiThread(new Runnable() 
						{
						
							@Override
							public void run() 
							{
								Toast.makeText(RegistrationActivity.this, "Successfully Registered, Please login to your mail and activate !", Toast.LENGTH_LONG).show();
								
								// The form is cleared on the UI thread, after the success toast,
								// because views may only be changed there.
								runOnUiThread(new Runnable() 
								{
									@Override
									public void run() 
									{
									EditText nametext = (EditText)findViewById(R.id.reg_name);
									EditText areatext = (EditText)findViewById(R.id.reg_area);
									EditText citytext = (EditText)findViewById(R.id.reg_city);
									EditText contactnotext = (EditText)findViewById(R.id.reg_contactno);
									EditText emailtext = (EditText)findViewById(R.id.reg_email);
									EditText pwdtext = (EditText)findViewById(R.id.reg_password);
									EditText ProfessionEdit = (EditText) findViewById(R.id.reg_Profession);
									
									nametext.getText().clear();
									areatext.getText().clear();
									citytext.getText().clear();
									contactnotext.getText().clear();
									emailtext.getText().clear();
									pwdtext.getText().clear();
									ProfessionEdit.getText().clear();
									}
								});
					
							}
						});
					}
					catch(Exception e)
					{
						// Any failure in the insert or its statement setup lands here. A
						// MessagingException from the send does not reach this handler, because it
						// is caught above.
						runOnUiThread(new Runnable() 
						{
						
							@Override
							public void run() 
							{
								Toast.makeText(RegistrationActivity.this, "Error while registration !", Toast.LENGTH_LONG).show();	
							}
						});
					}
				}
				reset.close();
				conn.close();  
			}
			catch(Exception e)
			{
				// Failures in loading the driver, connecting or the email lookup end up here and
				// show the same generic message.
				runOnUiThread(new Runnable() 
				{
				
				@Override
				public void run() 
				{
					Toast.makeText(RegistrationActivity.this, "Error while registration !", Toast.LENGTH_LONG).show();	
				}
				});
			}
			finally
			{
				// The connection is closed on every path, including the early return after a
				// failed send; errors from close are ignored. On the normal path this is a second
				// close after the one above.
				try { if (conn != null) conn.close(); } catch (Exception e) {}
			}
			
			return null;
		}
	}
}
