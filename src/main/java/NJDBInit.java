/*
 * Rebuilds the NJ rating tables in an embedded Derby database and fills them from CSV files. main
 * points Derby at a home directory, relaxes the database's authentication settings through
 * turnOffBuiltInUsers, drops every APP table whose name starts with NJ, and runs the statements
 * read from create_tables_nj.sql. It then reads each NJ file in the NJ_Ratings directory and takes
 * the chamber and year from the file name. It skips lines up to the column header and maps each
 * data row by a year-specific column layout, turning state names into codes through one of three
 * lookup maps. Each row reaches insertRow as one comma-joined string, and any exception ends the
 * whole run with a printed stack trace.
 */
import eg.sql.SQLReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class NJDBInit {
	/**
	 * Statements from the create script, loaded once at the start of main and executed in list
	 * order before any file is read.
	 */
	private static ArrayList<String> queries;

	/**
	 * Keys are short state forms with periods, such as Ala. or N.H., mapped to two-letter codes.
	 * Used for the 2005 to 2011 layouts, where the state sits in column 2. A key not present
	 * yields null, and string concatenation then turns it into the text null in the inserted row.
	 */
	private static final HashMap<String, String> states2011 = new HashMap<String, String>();
	static {
		states2011.put("Ala.", "AL");
		states2011.put("Alaska", "AK");
		states2011.put("Ariz.", "AZ");
		states2011.put("Ark." , "AR");
		states2011.put("Calif.", "CA");
		states2011.put("Colo." , "CO");
		states2011.put("Conn." , "CT");
		states2011.put("Del." , "DE");
		states2011.put("Fla." , "FL");
		states2011.put("Ga." , "GA");
		states2011.put("Hawaii" , "HI");
		states2011.put("Idaho" , "ID");
		states2011.put("Ill." , "IL");
		states2011.put("Ind." , "IN");
		states2011.put("Iowa" , "IA");
		states2011.put("Kan." , "KS");
		states2011.put("Ky." , "KY");
		states2011.put("La." , "LA");
		states2011.put("Maine" , "ME");
		states2011.put("Md." , "MD");
		states2011.put("Mass." , "MA");
		states2011.put("Mich." , "MI");
		states2011.put("Minn." , "MN");
		states2011.put("Miss." , "MS");
		states2011.put("Mo." , "MO");
		states2011.put("Mont." , "MT");
		states2011.put("Neb." , "NE");
		states2011.put("Nev.", "NV");
		states2011.put("N.H." , "NH");
		states2011.put("N.J." , "NJ");
		states2011.put("N.M." , "NM");
		states2011.put("N.Y." , "NY");
		states2011.put("N.C." , "NC");
		states2011.put("N.D." , "ND");
		states2011.put("Ohio" , "OH");
		states2011.put("Okla." , "OK");
		states2011.put("Ore." , "OR");
		states2011.put("Pa.", "PA");
		states2011.put("R.I." , "RI");
		states2011.put("S.C." , "SC");
		states2011.put("S.D." , "SD");
		states2011.put("Tenn.", "TN");
		states2011.put("Texas", "TX");
		states2011.put("Utah" , "UT");
		states2011.put("Vt.", "VT");
		states2011.put("Va." , "VA");
		states2011.put("Wash." , "WA");
		states2011.put("W.Va." , "WV");
		states2011.put("Wis." , "WI");
		states2011.put("Wyo." , "WY");
	};
	/**
	 * Keys are full state names, spaces included. Used only for the 2004 layouts, where column 1
	 * holds the state.
	 */
	private static final HashMap<String, String> states2004 = new HashMap<String, String>();
	static {
		states2004.put("Alabama", "AL");
		states2004.put("Alaska", "AK");
		states2004.put("Arizona", "AZ");
		states2004.put("Arkansas" , "AR");
		states2004.put("California", "CA");
		states2004.put("Colorado" , "CO");
		states2004.put("Connecticut" , "CT");
		states2004.put("Delaware" , "DE");
		states2004.put("Florida" , "FL");
		states2004.put("Georgia" , "GA");
		states2004.put("Hawaii" , "HI");
		states2004.put("Idaho" , "ID");
		states2004.put("Illinois" , "IL");
		states2004.put("Indiana" , "IN");
		states2004.put("Iowa" , "IA");
		states2004.put("Kansas" , "KS");
		states2004.put("Kentucky" , "KY");
		states2004.put("Louisiana" , "LA");
		states2004.put("Maine" , "ME");
		states2004.put("Maryland" , "MD");
		states2004.put("Massachusetts" , "MA");
		states2004.put("Michigan" , "MI");
		states2004.put("Minnesota" , "MN");
		states2004.put("Mississippi" , "MS");
		states2004.put("Missouri" , "MO");
		states2004.put("Montana" , "MT");
		states2004.put("Nebraska" , "NE");
		states2004.put("Nevada", "NV");
		states2004.put("New Hampshire" , "NH");
		states2004.put("New Jersey" , "NJ");
		states2004.put("New Mexico" , "NM");
		states2004.put("New York" , "NY");
		states2004.put("North Carolina" , "NC");
		states2004.put("North Dakota" , "ND");
		states2004.put("Ohio" , "OH");
		states2004.put("Oklahoma" , "OK");
		states2004.put("Oregon" , "OR");
		states2004.put("Pennsylvania", "PA");
		states2004.put("Rhode Island" , "RI");
		states2004.put("South Carolina" , "SC");
		states2004.put("South Dakota" , "SD");
		states2004.put("Tennessee", "TN");
		states2004.put("Texas", "TX");
		states2004.put("Utah" , "UT");
		states2004.put("Vermont", "VT");
		states2004.put("Virginia" , "VA");
		states2004.put("Washington" , "WA");
		states2004.put("West Virginia" , "WV");
		states2004.put("Wisconsin" , "WI");
		states2004.put("Wyoming" , "WY");
	};
	/**
	 * Keys are four-letter prefixes, with two-word names packed as forms like NewH or SoCa. Used
	 * for the 1997, 1998 and 2000 to 2003 layouts. Mississippi and Missouri share the prefix Miss,
	 * so their keys take five letters, Missi and Misso.
	 */
	private static final HashMap<String, String> states2003 = new HashMap<String, String>();
	static {
		states2003.put("Alab", "AL");
		states2003.put("Alas", "AK");
		states2003.put("Ariz", "AZ");
		states2003.put("Arka" , "AR");
		states2003.put("Cali", "CA");
		states2003.put("Colo" , "CO");
		states2003.put("Conn" , "CT");
		states2003.put("Dela" , "DE");
		states2003.put("Flor" , "FL");
		states2003.put("Geor" , "GA");
		states2003.put("Hawa" , "HI");
		states2003.put("Idah" , "ID");
		states2003.put("Illi" , "IL");
		states2003.put("Indi" , "IN");
		states2003.put("Iowa" , "IA");
		states2003.put("Kans" , "KS");
		states2003.put("Kent" , "KY");
		states2003.put("Loui" , "LA");
		states2003.put("Main" , "ME");
		states2003.put("Mary" , "MD");
		states2003.put("Mass" , "MA");
		states2003.put("Mich" , "MI");
		states2003.put("Minn" , "MN");
		states2003.put("Missi" , "MS");
		states2003.put("Misso" , "MO");
		states2003.put("Mont" , "MT");
		states2003.put("Nebr" , "NE");
		states2003.put("Neva", "NV");
		states2003.put("NewH" , "NH");
		states2003.put("NewJ" , "NJ");
		states2003.put("NewM" , "NM");
		states2003.put("NewY" , "NY");
		states2003.put("NorC" , "NC");
		states2003.put("NorD" , "ND");
		states2003.put("Ohio" , "OH");
		states2003.put("Okla" , "OK");
		states2003.put("Oreg" , "OR");
		states2003.put("Penn", "PA");
		states2003.put("Rhod" , "RI");
		states2003.put("SoCa" , "SC");
		states2003.put("SoDa" , "SD");
		states2003.put("Tenn", "TN");
		states2003.put("Texa", "TX");
		states2003.put("Utah" , "UT");
		states2003.put("Verm", "VT");
		states2003.put("Virg" , "VA");
		states2003.put("Wash" , "WA");
		states2003.put("WeVa" , "WV");
		states2003.put("Wisc" , "WI");
		states2003.put("Wyom" , "WY");
	};
	/**
	 * Runs in a fixed order: Derby home, schema reset, then file loading. The inserts need
	 * NJ_RATINGS_SENATE and NJ_RATINGS_HOUSE to exist once the create statements have run.
	 */
	public static void main(String[] args) {
		try {
			// Embedded Derby resolves the database name egDB relative to derby.system.home. This
			// therefore has to be set before the first getConnection call below.
			System.setProperty("derby.system.home",
					getSystemDirectory().getPath());
			// The statements are read before any connection is opened. They only run after the old
			// NJ tables have been dropped.
			queries = SQLReader.createQueries("create_tables_nj.sql");
			
			// The URL carries no create=true attribute, so egDB must already exist under the
			// system directory. Otherwise getConnection throws and the catch at the end of main
			// stops the run.
			Connection conn = DriverManager.getConnection("jdbc:derby:egDB");
			// The property changes run on this first connection before any table is touched.
			turnOffBuiltInUsers(conn);
			String[] tableTypes = { "TABLE" };
			// Schema APP with pattern % and type TABLE lists every user table in that schema.
			// Views and system tables are left out.
			ResultSet tableNames = conn.getMetaData().getTables(null, "APP", "%", tableTypes);

			while (tableNames.next()) {
				String name = tableNames.getString("TABLE_NAME");
				// Only names beginning with the exact uppercase prefix NJ are dropped. Any other
				// table in APP is kept.
				if (!name.startsWith("NJ"))
					continue;
				// Old NJ tables are dropped before the create statements run, so creating tables
				// with the same names later does not fail.
				String dropQuery = "DROP TABLE " + name;
				Statement s = conn.createStatement();
				s.executeUpdate(dropQuery);
				s.close();
				System.out.println("Dropped old table " + name);
			}
			tableNames.close();

			// Each statement gets its own Statement object. The first one that throws skips the
			// remaining statements and all file loading.
			for (String query : queries) {
				Statement s = conn.createStatement();
				s.executeUpdate(query);
				s.close();
			}

			// A second listing prints every APP table name, including the ones just created.
			tableNames = conn.getMetaData().getTables(null, "APP", "%", tableTypes);
			while (tableNames.next()) {
				System.out.println(tableNames.getString("TABLE_NAME"));
			}
			tableNames.close();
			conn.close();
			// A new connection to the same database carries every insert. It stays open across all
			// files and is closed after the last one.
			Connection NJconn = DriverManager.getConnection("jdbc:derby:egDB");
			File dir = new File("NJ_Ratings");
			// The path is relative to the working directory. list returns the names in no
			// guaranteed order, and returns null when NJ_Ratings is not a directory, which makes
			// files.length throw.
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				// Files whose names do not start with NJ are ignored.
				if (!files[i].startsWith("NJ"))
					continue;
				int chamber = 0;
				int year = 0;
				// For a name like NJ_Senate_1995.csv, substring(10,14) gives 1995 and chamber 1
				// selects the senate table. Any other NJ name takes its year from positions 9 to
				// 12, one place earlier, and goes to the house table. A non-digit year throws
				// NumberFormatException and ends the run.
				if (files[i].startsWith("NJ_Senate")) {
					year = Integer.parseInt(files[i].substring(10,14));
					chamber = 1;
				}
				else {
					year = Integer.parseInt(files[i].substring(9,13));
					chamber = 2;
				}
				// FileReader decodes with the platform default charset.
				BufferedReader in = new BufferedReader(new FileReader(new File(
						dir, files[i])));
				// Only this first line and the lines read during the header search are trimmed. An
				// empty file makes readLine return null here, and trim then throws.
				String inline = in.readLine().trim();
				// lines before the column header row are skipped; the header itself is not inserted
				boolean checked = false;
				// Each pass handles one line. Reaching the end of the file, where readLine gives
				// null, ends the loop.
				while (inline != null) {
					// A limit of -1 keeps trailing empty fields, so a row ending in commas still
					// has its full field count.
					String[] inlineArgs = inline.split(",", -1);
					// Chamber 1 writes ten values to NJ_RATINGS_SENATE. Chamber 2 writes eleven
					// values to NJ_RATINGS_HOUSE, adding a district.
					if (chamber ==1) {
						// A year with no case, such as 1999 or anything outside 1993 to 2011,
						// matches nothing. Every line of that file is then read past without an
						// insert.
						switch (year) {
						case 1993:
						case 1994:
						case 1995:
						case 1996:
							// Until the header is found, a line whose first field is not NAME is
							// skipped. Continue jumps straight back to the loop test and bypasses
							// the read at the loop's end, so the next line has to be read right
							// here.
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								// The header line is never inserted: its array is replaced by the
								// following line's fields. That one line is split without a limit,
								// so its trailing empty fields are dropped. checked then stays
								// true for the rest of the file.
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** " + year + " ***");
							}
							// 1993 to 1996 senate layout: name in column 0, state in column 1
							// copied as it stands without a map lookup, party in column 2, and six
							// ratings in columns 3 to 8.
							String name = inlineArgs[0];
							String state = inlineArgs[1];
							String party = inlineArgs[2];
							String c_pr = inlineArgs[3];
							// A field holding only a dot becomes 999, so a numeric string is
							// inserted in its place. For example, a row field "." gives c_pr =
							// "999".
							if (c_pr.equals(".")) c_pr = "999";
							String e_ed = inlineArgs[4];
							if (e_ed.equals(".")) e_ed = "999";
							String e_pr = inlineArgs[5];
							if (e_pr.equals(".")) e_pr = "999";
							String m_in = inlineArgs[6];
							if (m_in.equals(".")) m_in = "999";
							String m_lv = inlineArgs[7];
							if (m_lv.equals(".")) m_lv = "999";
							String w_pa = inlineArgs[8];
							if (w_pa.equals(".")) w_pa = "999";
							// This SQL text is only printed as a trace. The row itself is written
							// by insertRow.
							String query = "insert into NJ_RATINGS_SENATE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', '"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							// The ten values are joined with ", " and split back apart by
							// insertRow. For example, 1995, Doe, NJ, R, 80, 999, 70, 60, 50, 40
							// becomes ten bound parameters.
							insertRow(NJconn, "NJ_RATINGS_SENATE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							// Each case block ends in break, so one year's layout never falls into
							// the next.
							break;
						// The 1997 senate layout uses the same columns as 1993 to 1996, except
						// that the state goes through states2003 and the party is converted.
						case 1997:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** " + year + " ***");
							}
							name = inlineArgs[0];
							state = states2003.get(inlineArgs[1]);
							// Only the exact text Rep becomes R. Every other value, empty
							// included, becomes D.
							if (inlineArgs[2].equals("Rep")) {
								party = "R";
							}
							else {
								party = "D";
							}
							c_pr = inlineArgs[3];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[4];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[5];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[6];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[7];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[8];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_SENATE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', '"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_SENATE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						// The 1998 senate layout has an extra column 2, which is skipped. The
						// party moves to column 3 and the ratings shift to columns 4 to 9.
						case 1998:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** " + year + " ***");
							}
							name = inlineArgs[0];
							state = states2003.get(inlineArgs[1]);
							if (inlineArgs[3].equals("Rep")) {
								party = "R";
							}
							else {
								party = "D";
							}
							c_pr = inlineArgs[4];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[5];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[6];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[7];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[8];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[9];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_SENATE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', '"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_SENATE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						// The 2000 to 2003 senate layout: the state goes through states2003 and
						// the party is copied unconverted from column 2.
						case 2000:
						case 2001:
						case 2002:
						case 2003:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** " + year + " ***");
							}
							name = inlineArgs[0];
							state = states2003.get(inlineArgs[1]);
							party = inlineArgs[2];
							c_pr = inlineArgs[3];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[4];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[5];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[6];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[7];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[8];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_SENATE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', '"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_SENATE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						// The 2004 senate layout matches 2000 to 2003, but the state column holds
						// full names and so is looked up in states2004.
						case 2004:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** " + year + " ***");
							}
							name = inlineArgs[0];
							state = states2004.get(inlineArgs[1]);
							party = inlineArgs[2];
							c_pr = inlineArgs[3];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[4];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[5];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[6];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[7];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[8];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_SENATE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', '"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_SENATE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						case 2005:
						case 2006:
						case 2007:
						case 2008:
							// From 2005 the header row starts with LASTNAME instead of NAME. A
							// file still using NAME would have all its lines skipped with no
							// insert.
							if (!checked && !inlineArgs[0].equals("LASTNAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** " + year + " ***");
							}
							// Only column 0 becomes the name, and column 1 is skipped. The state
							// in column 2 goes through states2011, the party comes from column 3,
							// and the ratings from columns 4 to 9.
							name = inlineArgs[0];
							state = states2011.get(inlineArgs[2]);
							party = inlineArgs[3];
							c_pr = inlineArgs[4];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[5];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[6];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[7];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[8];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[9];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_SENATE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', '"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_SENATE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						case 2009:
						case 2010:
						case 2011:
							if (!checked && !inlineArgs[0].equals("LASTNAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								// In this layout even the first data row is split with limit -1.
								// This keeps empty trailing rating fields, so indexes up to 12
								// exist.
								inlineArgs = in.readLine().trim().split(",", -1);
								checked = true;
								System.out.println("*** " + year + " ***");
							}
							name = inlineArgs[0];
							state = states2011.get(inlineArgs[2]);
							party = inlineArgs[3];
							// Columns 4 to 6 are skipped and the ratings come from columns 7 to
							// 12. Here an empty field is also replaced by 999, since the -1 split
							// can yield empty strings.
							c_pr = inlineArgs[7];
							if (c_pr.equals("") || c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[8];
							if (e_ed.equals("") || e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[9];
							if (e_pr.equals("") || e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[10];
							if (m_in.equals("") || m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[11];
							if (m_lv.equals("") || m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[12];
							if (w_pa.equals("") || w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_SENATE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', '"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_SENATE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						}
					}
					else {
						// The house branch mirrors the senate years, with a district column added
						// after the state in every layout.
						switch (year) {
						case 1993:
						case 1994:
						case 1995:
						case 1996:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** House *** " +  year + " ***");
							}
							// Columns 0 and 1 are joined with no separator, so Doe and J give
							// DoeJ. The state in column 2 is copied unmapped, the district comes
							// from column 3, the party from column 4, and the ratings from columns
							// 5 to 10.
							String name = inlineArgs[0] + inlineArgs[1];
							String state = inlineArgs[2];
							String district = inlineArgs[3];
							String party = inlineArgs[4];
							String c_pr = inlineArgs[5];
							if (c_pr.equals(".")) c_pr = "999";
							String e_ed = inlineArgs[6];
							if (e_ed.equals(".")) e_ed = "999";
							String e_pr = inlineArgs[7];
							if (e_pr.equals(".")) e_pr = "999";
							String m_in = inlineArgs[8];
							if (m_in.equals(".")) m_in = "999";
							String m_lv = inlineArgs[9];
							if (m_lv.equals(".")) m_lv = "999";
							String w_pa = inlineArgs[10];
							if (w_pa.equals(".")) w_pa = "999";
							// Unlike the other values, the district is placed unquoted in this
							// printed text.
							String query = "insert into NJ_RATINGS_HOUSE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', "
									+ district
									+ ",'"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							// Eleven values are joined here, with the district between state and
							// party, matching the house insert's column order.
							insertRow(NJconn, "NJ_RATINGS_HOUSE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ district
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						// The 1997 house layout: name in column 0, state in column 1 through
						// states2003, district in column 2, party in column 3 with Rep mapped to
						// R, and ratings in columns 4 to 9.
						case 1997:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** House *** " +  year + " ***");
							}
							name = inlineArgs[0];
							state = states2003.get(inlineArgs[1]);
							district = inlineArgs[2];
							if (inlineArgs[3].equals("Rep")) {
								party = "R";
							}
							else {
								party = "D";
							}
							c_pr = inlineArgs[4];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[5];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[6];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[7];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[8];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[9];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_HOUSE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', "
									+ district
									+ ",'"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_HOUSE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ district
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						// Unlike the 1998 senate layout, the 1998 house layout has the same
						// columns as 1997, including the Rep to R conversion.
						case 1998:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** House *** " +  year + " ***");
							}
							name = inlineArgs[0];
							state = states2003.get(inlineArgs[1]);
							district = inlineArgs[2];
							if (inlineArgs[3].equals("Rep")) {
								party = "R";
							}
							else {
								party = "D";
							}
							c_pr = inlineArgs[4];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[5];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[6];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[7];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[8];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[9];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_HOUSE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', "
									+ district
									+ ",'"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_HOUSE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ district
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						// The 2000 to 2003 house layout matches 1997, except that the party in
						// column 3 is copied unconverted.
						case 2000:
						case 2001:
						case 2002:
						case 2003:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** House *** " + year + " ***");
							}
							name = inlineArgs[0];
							state = states2003.get(inlineArgs[1]);
							district = inlineArgs[2];
							party = inlineArgs[3];
							c_pr = inlineArgs[4];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[5];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[6];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[7];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[8];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[9];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_HOUSE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', "
									+ district
									+ ",'"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_HOUSE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ district
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						// The 2004 house layout matches 2000 to 2003, with full state names looked
						// up in states2004.
						case 2004:
							if (!checked && !inlineArgs[0].equals("NAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** House *** " + year + " ***");
							}
							name = inlineArgs[0];
							state = states2004.get(inlineArgs[1]);
							district = inlineArgs[2];
							party = inlineArgs[3];
							c_pr = inlineArgs[4];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[5];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[6];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[7];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[8];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[9];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_HOUSE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', "
									+ district
									+ ",'"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_HOUSE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ district
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						case 2005:
						case 2006:
						case 2007:
						case 2008:
							if (!checked && !inlineArgs[0].equals("LASTNAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",");
								checked = true;
								System.out.println("*** House *** " + year + " ***");
							}
							// Column 1 is skipped. The state comes from column 2 through
							// states2011, the district from column 3, the party from column 4, and
							// the ratings from columns 5 to 10.
							name = inlineArgs[0];
							state = states2011.get(inlineArgs[2]);
							district = inlineArgs[3];
							party = inlineArgs[4];
							c_pr = inlineArgs[5];
							if (c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[6];
							if (e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[7];
							if (e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[8];
							if (m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[9];
							if (m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[10];
							if (w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_HOUSE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', "
									+ district
									+ ",'"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_HOUSE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ district
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						case 2009:
						case 2010:
						case 2011:
							if (!checked && !inlineArgs[0].equals("LASTNAME")) {
								inline = in.readLine().trim();
								continue;
							}
							else if (!checked) {
								inlineArgs = in.readLine().trim().split(",", -1);
								checked = true;
								System.out.println("*** House *** " + year + " ***");
							}
							name = inlineArgs[0];
							state = states2011.get(inlineArgs[2]);
							district = inlineArgs[3];
							party = inlineArgs[4];
							// Columns 5 and 6 are skipped and the ratings come from columns 7 to
							// 12. Empty fields kept by the -1 split become 999 as well.
							c_pr = inlineArgs[7];
							if (c_pr.equals("") || c_pr.equals(".")) c_pr = "999";
							e_ed = inlineArgs[8];
							if (e_ed.equals("") || e_ed.equals(".")) e_ed = "999";
							e_pr = inlineArgs[9];
							if (e_pr.equals("") || e_pr.equals(".")) e_pr = "999";
							m_in = inlineArgs[10];
							if (m_in.equals("") || m_in.equals(".")) m_in = "999";
							m_lv = inlineArgs[11];
							if (m_lv.equals("") || m_lv.equals(".")) m_lv = "999";
							w_pa = inlineArgs[12];
							if (w_pa.equals("") || w_pa.equals(".")) w_pa = "999";
							query = "insert into NJ_RATINGS_HOUSE values("
									+ year
									+ ", '"
									+ name
									+ "', '"
									+ state
									+ "', "
									+ district
									+ ",'"
									+ party
									+ "', "
									+ c_pr
									+ ", "
									+ e_ed
									+ ", "
									+ e_pr
									+ ", "
									+ m_in
									+ ", "
									+ m_lv
									+ ", "
									+ w_pa
									+ ")";
							System.out.println(query);
							insertRow(NJconn, "NJ_RATINGS_HOUSE", ""
											+ year
											+ ", "
											+ name
											+ ", "
											+ state
											+ ", "
											+ district
											+ ", "
											+ party
											+ ", "
											+ c_pr
											+ ", "
											+ e_ed
											+ ", "
											+ e_pr
											+ ", "
											+ m_in
											+ ", "
											+ m_lv
											+ ", "
											+ w_pa);
							break;
						}
					}
					// This read happens only after a data row or an unmatched year; the header
					// search reads its own lines. Lines read here are not trimmed, so outer
					// whitespace stays in the first and last fields.
					inline = in.readLine();
				}
				// Each reader is closed after its file is done.
				in.close();
			}
			// The insert connection is closed only when every file has loaded.
			NJconn.close();
		} catch (Exception e) {
			// JDBC connections commit each statement on their own by default. Tables dropped,
			// created or filled before the failure therefore stay as they are.
			e.printStackTrace();
		}
	}

	// Inserts one row into table with each value bound as a parameter. values holds the row's
	// fields joined by ", "; the fields come from a line split at its commas, so none holds one.
	private static void insertRow(Connection conn, String table, String values) throws SQLException {
		// The limit of -1 keeps an empty last field, so the placeholder count always matches the
		// field count. For example, "1995, Doe, NJ, R, 80" yields five fields.
		String[] fields = values.split(", ", -1);
		// The table name is placed into the SQL text, while every field becomes a placeholder.
		// Five fields produce insert into T values(?, ?, ?, ?, ?).
		StringBuilder sql = new StringBuilder("insert into " + table + " values(?");
		for (int i = 1; i < fields.length; i++)
			sql.append(", ?");
		PreparedStatement ps = conn.prepareStatement(sql.append(")").toString());
		// Every field is bound as a string, including year, district and the ratings. JDBC
		// parameter indexes start at 1, hence i + 1.
		for (int i = 0; i < fields.length; i++)
			ps.setString(i + 1, fields[i]);
		// A new statement is prepared and closed for every row. Each call writes exactly one row.
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Returns user.home/Library/ElectionGames. mkdir creates only the last directory, and its
	 * result is not checked. If Library is missing, the path is returned even though it does not
	 * exist.
	 */
	private static File getSystemDirectory() {
		File systemDirectory = new File(System.getProperty("user.home")
				+ "/Library/" + "ElectionGames");
		if (!systemDirectory.exists())
			systemDirectory.mkdir();
		return systemDirectory;
	}

	// Clears the authentication and user-related database properties so the
	// database can be opened without credentials.
	public static void turnOffBuiltInUsers(Connection conn) throws SQLException {
		Statement s;
		ResultSet rs;
		
		// One Statement serves every property call and both read-backs. Setting a database
		// property to null removes it.
		s = conn.createStatement();
		System.out.println  ("Turning off authentication.");

		// turn off requireAuthentication
		s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.connection.requireAuthentication', 'false')");
		
		// clear the authentication provider
		s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.authentication.provider', null)");

		// remove the built-in users
		s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.user.sa', null)");
        // Each built-in user name is removed by setting its property to null.
        s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.user.guest', null)");
        s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.user.sampleuser', null)");

		// Ensure that connections will have full access.
		s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.database.defaultConnectionMode', 'fullAccess')");
			
		// Clearing both user lists leaves no per-user exceptions, so every connection falls back
		// to defaultConnectionMode.
		s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.database.fullAccessUsers', null)");
		s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.database.readOnlyAccessUsers', null)");
		// With propertiesOnly false, system-wide Derby properties also apply to this database, not
		// just the database properties set above.
		s.executeUpdate
		    ("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY" +
			"('derby.database.propertiesOnly', 'false')");

		// this should come back "false"
		rs = s.executeQuery
		    ("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY" +
			"('derby.connection.requireAuthentication')");
		// A VALUES query returns one row, so next must be called once before getString(1) can read
		// it.
		rs.next();
		System.out.println
		    ("Value of requireAuthentication is " + rs.getString(1));

		// this should be fullAccess
		rs = s.executeQuery
		    ("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY" +
			"('derby.database.defaultConnectionMode')");
		rs.next();
		System.out.println
		    ("Value of defaultConnectionMode is " + rs.getString(1));

		System.out.println ("Turned off all the user-related properties");
		// Closing the statement also closes the result set it last produced.
		s.close();
	}
}
