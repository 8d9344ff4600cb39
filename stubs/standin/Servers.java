/*
 * Starts the stand-ins for the servers that the app talks to (the SQL Server through StandinDriver, the
 * clinic portal, and GreenMail for SMTP) and points the app's four settings at them.
 */
package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

public final class Servers {

	/** The app's mail account, as RegistrationActivity signs in with it. */
	static final String MAIL_USER = "app@patientportal.example";
	static final String MAIL_PASSWORD = "<MAIL_PASSWORD>";

	public static GreenMail mail;
	private static HttpServer portal;

	private Servers() {
	}

	/** Makes the database anew (with the given scripts run after the schema), empties the mailboxes and the portal's notices. */
	public static synchronized void start(String... scripts) throws Exception {
		StandinDriver.reset(scripts);
		if (portal == null) {
			portal = Portal.start();
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
			mail.start();
			mail.setUser(MAIL_USER, MAIL_USER, MAIL_PASSWORD);
		}
		mail.purgeEmailFromAllMailboxes();
		Portal.notices.clear();
		System.setProperty("db.url", StandinDriver.URL);
		System.setProperty("portal.url", "http://127.0.0.1:" + portal.getAddress().getPort());
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
	}
}
