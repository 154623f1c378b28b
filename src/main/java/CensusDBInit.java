/*
 * Builds a fresh Apache Derby census database and loads county data into it. main first points
 * derby.system.home at the folder from getSystemDirectory, then opens censusDB, creating it if
 * absent, and calls turnOffBuiltInUsers. It drops every APP-schema table whose name starts with
 * CENSUS, runs the statements from create_tables_census.sql, and lists the resulting tables. It
 * then reconnects and inserts one CENSUS_COUNTY_INFO row per data line of each file in
 * countyInfo10. The drops must precede the creates, or creating an existing table would fail and
 * abort the run.
 */
import eg.sql.SQLReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class CensusDBInit {
    /**
     * Holds the table-creation statements read in main; it is assigned before the creation loop
     * reads it.
     */
    private static ArrayList<String> queries;

    public static void main(String[] args) {
        try {
            File directory = getSystemDirectory();
            // Derby resolves censusDB relative to this property, so it must be set before the
            // first getConnection.
            System.setProperty("derby.system.home", directory.getPath());
            // Create (if needed) and connect to the database
            Connection conn = DriverManager.getConnection("jdbc:derby:censusDB;create=true");

            // Create a statement to issue simple database queries
            Statement stmt = null;

            queries = SQLReader.createQueries("create_tables_census.sql");

            turnOffBuiltInUsers(conn);

            //get info about the database first
            DatabaseMetaData meta = conn.getMetaData();
            //table types
            String[] types = {"TABLE"};
            //the res object contains all tables in the APP schema
            ResultSet res = meta.getTables(null, "APP", "%", types);
            //loop over
            while (res.next()) {
                //get TABLE_NAME attribute
                String tableName = res.getString("TABLE_NAME");
                //we should drop this table
                String query = "";
                // Only tables prefixed CENSUS are dropped, so other tables in the APP schema
                // survive a rerun.
                if (!tableName.startsWith("CENSUS")) {
                    continue;
                } else query = "DROP TABLE " + tableName;
                //execute statement
                stmt = conn.createStatement();
                stmt.executeUpdate(query);
                stmt.close();
                System.out.println("Dropped old table " + tableName);

            }
            res.close();


            // Each statement runs on its own Statement; any failure jumps to the outer catch and
            // skips all later steps.
            for (String query : queries) {
                // Execute the statement to create the table
                stmt = conn.createStatement();

                stmt.executeUpdate(query);

                stmt.close();
            }


            //now print the table creation result
            res = meta.getTables(null, "APP", "%", types);
            while (res.next()) {
                String tableName = res.getString("TABLE_NAME");
                System.out.println(tableName);

            }
            res.close();
            conn.close();

            // This connection omits create=true, so it relies on the database created above.
            conn = DriverManager.getConnection("jdbc:derby:censusDB");
            turnOffBuiltInUsers(conn);

            //now we populate the census county info table
            File countyDirectory = new File("countyInfo10");
            // File.list returns null when countyInfo10 is missing or not a directory, so the loop
            // would then throw into the outer catch.
            String[] fileNames = countyDirectory.list();
            for (int i = 0; i < fileNames.length; i++) {
                // Skips hidden entries whose names begin with a dot.
                if (fileNames[i].startsWith(".")) continue;
                BufferedReader br = new BufferedReader(new FileReader(new File(countyDirectory, fileNames[i])));
                String fName = fileNames[i];
                // The state code is the upper-cased first two characters of the file name, e.g. a
                // file ny.csv gives NY.
                String state_code = fName.substring(0, 2);
                state_code = state_code.toUpperCase();
                String countyLine;
                // Discards the header line.
                br.readLine();
                while ((countyLine = br.readLine()) != null) {
                    // Columns are taken by position (1 id, 2 name, 4 population; 3 is unused), so
                    // each data line needs at least five comma-separated fields.
                    String[] attrs = countyLine.split(",");
                    String local_id = attrs[1];
                    String local_name = attrs[2];
                    String tot_pop_str = attrs[4];
                    stmt = conn.createStatement();
                    System.out.println(state_code + " " + local_name + " " + tot_pop_str);
                    // The id and population go in unquoted as numeric literals, and single quotes
                    // in the name are doubled, e.g. O'Brien becomes O''Brien; the value order must
                    // match the table's column order.
                    stmt.executeUpdate("insert into CENSUS_COUNTY_INFO values('" + state_code + "', " + local_id + ", '" + local_name.replace("'", "''") +
                            "', " + tot_pop_str + ")");
                    stmt.close();

                }
                br.close();
            }
            conn.close();


        } catch (Exception e) {
            // Rows already inserted stay, since JDBC connections commit each statement by default.
            e.printStackTrace();
        }
    }


    /**
     * Returns the Library/ElectionGames folder under the user's home; mkdir creates only that last
     * level, and its result is not checked.
     */
    private static File getSystemDirectory() {
        File appDirectory = new File(new StringBuilder(System.getProperty("user.home"))
                .append("/Library/")
                .append("ElectionGames").toString());
        if (!appDirectory.exists()) {
            appDirectory.mkdir();
        }

        return appDirectory;
    }

    /**
     * This turns off built-in db user functionality.
     */
    public static void turnOffBuiltInUsers(Connection conn) throws SQLException {
        // We don't need built-in users; turn off authentication
        Statement s = conn.createStatement();

        System.out.println("Turning off authentication.");

        // Setting the provider and user properties to null removes them, so no login is required.
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
                "('derby.connection.requireAuthentication', 'false')");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
                "('derby.authentication.provider', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
                "('derby.user.sa', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
                "('derby.user.guest', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
                "('derby.user.mary', null)");

        // With fullAccess as the default mode and both access lists cleared, every connecting user
        // gets read-write access.
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
                "'derby.database.defaultConnectionMode', 'fullAccess')");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
                "'derby.database.fullAccessUsers', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
                "'derby.database.readOnlyAccessUsers', null)");

        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
                "'derby.database.propertiesOnly', 'false')");

        // Reads two of the properties back and prints them as confirmation; each VALUES query
        // yields one row, so a single next() suffices.
        ResultSet res = s.executeQuery("VALUES SYSCS_UTIL." +
                "SYSCS_GET_DATABASE_PROPERTY('derby.connection.requireAuthentication')");
        res.next();
        System.out.println("Value of requireAuthentication is " + res.getString(1));
        res = s.executeQuery("VALUES SYSCS_UTIL." +
                "SYSCS_GET_DATABASE_PROPERTY('derby.database.defaultConnectionMode')");
        res.next();
        System.out.println("Value of defaultConnectionMode is " + res.getString(1));

        System.out.println("Turned off all the user-related properties");

        // Closing the statement also closes the result sets it produced.
        s.close();
    }


}
