/*
 * Stand-in for the clinic's SQL Server database W2WConnect, which can't be reached here.
 * A java.sql.Driver for the db.url jdbc:standin:W2WConnect that hands each statement on to an
 * in-memory H2 database in MSSQLServer mode, made from the app's schema src/main/sql/W2WConnect.sql.
 * Text compares without case, as in SQL Server's default collation. It takes any user and password,
 * and drops only CONVERT's third (style) argument, which H2 lacks.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class StandinDriver implements Driver {

	public static final String URL = "jdbc:standin:W2WConnect";
	private static final String H2_URL = "jdbc:h2:mem:W2WConnect;MODE=MSSQLServer;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
	// convert(type, value, style) -> convert(type, value)
	private static final Pattern CONVERT_STYLE =
			Pattern.compile("(?i)(convert\\s*\\([^,()]+(?:\\([^()]*\\))?\\s*,[^,()]+),\\s*\\d+\\s*\\)");

	static {
		try {
			DriverManager.registerDriver(new StandinDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Empties the database and makes it anew from the app's schema, then runs the given scripts. */
	public static void reset(String... scripts) throws SQLException {
		try (Connection conn = h2(); Statement stmt = conn.createStatement()) {
			stmt.execute("DROP ALL OBJECTS");
			stmt.execute("RUNSCRIPT FROM 'src/main/sql/W2WConnect.sql'");
			for (String script : scripts) {
				stmt.execute("RUNSCRIPT FROM '" + script + "'");
			}
		}
	}

	static Connection h2() throws SQLException {
		return org.h2.Driver.load().connect(H2_URL, new Properties());
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		return acceptsURL(url) ? rewriting(h2(), Connection.class) : null;
	}

	private static <T> T rewriting(final Object target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(StandinDriver.class.getClassLoader(), new Class<?>[] {type},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (args != null && args.length > 0 && args[0] instanceof String) {
							args[0] = CONVERT_STYLE.matcher((String) args[0]).replaceAll("$1)");
						}
						try {
							Object result = method.invoke(target, args);
							return method.getName().equals("createStatement") ? rewriting(result, Statement.class) : result;
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				}));
	}

	@Override
	public boolean acceptsURL(String url) {
		return url.startsWith("jdbc:standin:");
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
