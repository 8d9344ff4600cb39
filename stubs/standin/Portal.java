/*
 * Stand-in for the clinic's web portal, which can't be reached here: the JDK's HttpServer on a free
 * loopback port with the pages that the app names, each working on the stand-in database.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Portal implements HttpHandler {

	/** The patients' answers that the portal keeps for the doctors (AndroidDPAppointmentResponse). */
	public static final List<Map<String, String>> notices = new CopyOnWriteArrayList<>();

	static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new Portal());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath();
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> form = parse(query);
		int status = 200;
		String body = "OK";
		try (Connection conn = StandinDriver.h2()) {
			if (page.equals("/AndroidDPAppointment.aspx")) {
				// a new request waits for the doctor: PFlag 1, DFlag 0
				PreparedStatement stmt = conn.prepareStatement("insert into DPAppointmentTable"
						+ " (AppointmentDate, PRegID, DRegID, ConsultFor, PFlag, DFlag) values (?, ?, ?, ?, 1, 0)");
				LocalDate date = LocalDate.parse(form.get("AppointmentDate").trim(), DateTimeFormatter.ofPattern("d-M-yyyy"));
				stmt.setTimestamp(1, Timestamp.valueOf(date.atStartOfDay()));
				stmt.setInt(2, Integer.parseInt(form.get("PRegID")));
				stmt.setInt(3, Integer.parseInt(form.get("DRegID")));
				stmt.setString(4, form.get("ConsultFor"));
				stmt.executeUpdate();
			} else if (page.equals("/AndroidDPAppointmentResponse.aspx")) {
				notices.add(form);
			} else if (page.equals("/AndroidPatientAppRegistration.aspx")) {
				PreparedStatement stmt = conn.prepareStatement(
						"update W2W_Registration set IsActive = 1 where Email_ID = ? and Mobile_No = ?");
				stmt.setString(1, form.get("E"));
				stmt.setString(2, form.get("C"));
				if (stmt.executeUpdate() == 0) {
					status = 404;
					body = "No such registration";
				} else {
					body = "Your account is active now.";
				}
			} else if (page.equals("/AndroidDPAppointmentDetails.aspx")) {
				PreparedStatement stmt = conn.prepareStatement("select T1.First_Name, T2.AppointmentDate, T2.ConsultFor"
						+ " from W2W_Registration T1 join DPAppointmentTable T2 on T1.Registration_ID = T2.DRegID where T2.AID = ?");
				stmt.setString(1, form.get("AID"));
				ResultSet reset = stmt.executeQuery();
				if (reset.next()) {
					body = "<html><body><h1>Appointment " + form.get("AID") + "</h1><p>Dr." + reset.getString(1)
							+ "</p><p>" + reset.getString(2) + "</p><p>" + reset.getString(3) + "</p></body></html>";
				} else {
					status = 404;
					body = "No such appointment";
				}
			} else {
				status = 404;
				body = "Not found";
			}
		} catch (SQLException | RuntimeException e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> form = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}
}
