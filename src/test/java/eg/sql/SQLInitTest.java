/*
 * Checks that rerunning SQLInit on create_tables.sql drops a table whose name doesn't start with
 * NJ, keeps one that does, and leaves SENATOR and REPRESENTATIVE in place.
 */
package eg.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SQLInitTest {

	@Test
	public void createsTheTablesAndKeepsOnlyTablesStartingWithNJ() throws Exception {
		String script = System.getProperty("basedir") + "/create_tables.sql";
		SQLInit.main(new String[] { script });
		// The URL has no create=true, so the connection relies on the first run having made egDB.
		Connection conn = DriverManager.getConnection("jdbc:derby:egDB");
		Statement s = conn.createStatement();
		s.executeUpdate("CREATE TABLE NJ_KEPT (x INT)");
		s.executeUpdate("CREATE TABLE OTHER_DROPPED (x INT)");
		try {
			SQLInit.main(new String[] { script });
			Set<String> tables = new HashSet<String>();
			// APP is Derby's default schema, and Derby stores unquoted names in upper case.
			ResultSet rs = conn.getMetaData().getTables(null, "APP", "%", new String[] { "TABLE" });
			while (rs.next()) {
				tables.add(rs.getString("TABLE_NAME"));
			}
			assertTrue(tables.contains("SENATOR"));
			assertTrue(tables.contains("REPRESENTATIVE"));
			assertTrue(tables.contains("NJ_KEPT"));
			assertFalse(tables.contains("OTHER_DROPPED"));
		} finally {
			// NJ_KEPT has to be dropped here because SQLInit keeps it, so the next run's CREATE
			// TABLE NJ_KEPT would fail.
			s.executeUpdate("DROP TABLE NJ_KEPT");
			conn.close();
		}
	}
}
