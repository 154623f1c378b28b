/*
 * Rebuilds an embedded Derby database named egDB from a script whose path is the first
 * command-line argument. main points Derby's home at a folder in the user's home directory and
 * opens or creates the database. It then clears its authentication properties through
 * turnOffBuiltInUsers, drops each APP table without the NJ prefix, and runs the statements
 * SQLReader.createQueries built, in list order. Any SQLException goes to printSQLException and
 * stops the remaining steps, and the connection is closed in every case.
 */
package eg.sql;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class SQLInit {
	/**
	 * Statements are run in list order; a failing one skips the rest, while those before it stay
	 * applied under JDBC's default auto-commit.
	 */
	static ArrayList<String> queries;
	static String pathname;
	
	public static void main(String[] args) {
		// Needs at least one argument; with none this throws ArrayIndexOutOfBoundsException before
		// any database work.
		pathname = args[0];
		queries = SQLReader.createQueries(pathname);
		
		
		//Tell Derby where to put the db
		System.setProperty("derby.system.home", getSystemDirectory().getPath()); 
		Connection conn = null;

		try {
			// create=true opens egDB if it already exists under derby.system.home and creates it
			// otherwise, so reruns find the NJ tables still there.
			conn = DriverManager.getConnection("jdbc:derby:egDB;create=true");
			turnOffBuiltInUsers(conn);
			
			// Limiting the type to TABLE and the schema to APP returns only user base tables,
			// leaving out views and system tables.
			String [] queryType = new String[1];
				queryType[0] = "TABLE";
			ResultSet rs = conn.getMetaData().getTables(null,"APP","%",queryType);
			//Drops old tables, keeping those whose names start with "NJ"
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				if(tableName.startsWith("NJ")) {
					continue; 
				}
				String dropQuery = "DROP TABLE " + tableName;
				Statement dropStatement = conn.createStatement();
				dropStatement.executeUpdate(dropQuery);
				dropStatement.close();
				System.out.println("Dropped old table " + tableName);
			}
			rs.close();
			
			for(String q : queries) {
				Statement stmt = conn.createStatement();
				stmt.executeUpdate(q);
				stmt.close();
			}
			
			
			//List the tables that are now loaded
			rs = conn.getMetaData().getTables(null,"APP", "%",queryType);
			while (rs.next()) {
				System.out.println(rs.getString("TABLE_NAME"));
			}
			rs.close();
			
			
		} catch (SQLException e) {
			printSQLException(e);
		} finally {
			// This closes the connection, and with it a statement left open by a failed query.
			try {
				if (conn != null) conn.close();
			} catch (SQLException e) {
				printSQLException(e);
			}
		}
	}
	

	private static File getSystemDirectory() {
		String home = System.getProperty("user.home");
		// For a home of /Users/x this gives /Users/x/Library/ElectionGames.
		File subFolder = new File(new StringBuilder(home).append("/Library/").append("ElectionGames").toString());
		if(!subFolder.exists())
			subFolder.mkdir();
		return subFolder;
	}

	/**
	 * Each property call is its own executeUpdate on one statement; a failure in any of them
	 * throws to main's catch before any table is dropped.
	 */
	public static void turnOffBuiltInUsers(Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
	    System.out.println("Turning off authentication.");

	    // Turn off all the user-related properties
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.connection.requireAuthentication', 'false')");
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.authentication.provider', null)");
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.user.sa', null)");
	  
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.user.guest', null)");
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.user.mary', null)");
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.database.defaultConnectionMode', 'fullAccess')");
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.database.fullAccessUsers', null)");
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.database.readOnlyAccessUsers', null)");
	    stmt.executeUpdate(
	        "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
	        "'derby.database.propertiesOnly', 'false')");

	    // Show the current settings for authentication and authorization.
	    ResultSet rs = stmt.executeQuery(
	        "VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY(" +
	        "'derby.connection.requireAuthentication')");
	    // A VALUES query yields one row, so a single next() positions on the property value.
	    rs.next();
	    System.out.println("Value of requireAuthentication is " +
	                       rs.getString(1));
	    rs = stmt.executeQuery(
	        "VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY(" +
	        "'derby.database.defaultConnectionMode')");
	    rs.next();
	    System.out.println("Value of defaultConnectionMode is " +
	                       rs.getString(1));
	    System.out.println("Turned off all the user-related properties");
	    stmt.close();
	}
	
	public static void printSQLException(SQLException e) {
		// Iterating an SQLException walks its chained exceptions and their causes, so entries that
		// are not SQLExceptions reach the else branch and get only a stack trace.
		for(Throwable ex : e) {
			if(ex instanceof SQLException) {
				ex.printStackTrace(System.err);
				System.err.println("SQLState: " +
				((SQLException)ex).getSQLState());
				System.err.println("Error Code: " +
				((SQLException)ex).getErrorCode());
				System.err.println("Message: " + ex.getMessage());
				Throwable t = ex.getCause();
				while(t != null) {
					System.out.println("Cause: " + t);
					t = t.getCause();
				}
			} else {
				ex.printStackTrace();
			}
		}
	}
}
