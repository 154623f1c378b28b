/*
 * Checks how NJDBInit loads the NJ_Ratings CSV files into NJ_RATINGS_SENATE and NJ_RATINGS_HOUSE,
 * and the figures that NJHotelling prints from those tables. Each test writes its own files
 * through load(), which rebuilds the tables first. The second test builds its House input from
 * NJHotelling's district lists and NJDBInit's state map, both read by reflection, then parses the
 * printed numbers with regular expressions.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import eg.sql.SQLInit;

public class NJRatingsTest {

	@Test
	public void loadsEachYearsLayoutIntoItsChambersTable() throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		// The 2003 Senate file opens with a title line above its header, and the layouts differ:
		// the 2011 file adds FIRST and three X columns, and the House files add DIST.
		files.put("NJ_Senate_2003.csv", "Senate ratings 2003\nNAME,STATE,PARTY,C,E,E,M,M,W\n"
				+ "O'Day,NewM,D,10,.,30,40,50,60\n");
		files.put("NJ_Senate_2011.csv", "LASTNAME,FIRST,STATE,PARTY,X,X,X,C,E,E,M,M,W\n"
				+ "Doe,Jane,Vt.,I,x,x,x,1,,3,.,5,\nPoe,Ann,Ohio,R,x,x,x,7,8,9,10,11,\n");
		files.put("NJ_House_1997.csv", "NAME,STATE,DIST,PARTY,C,E,E,M,M,W\nRoe,Texa,3,Rep,1,2,3,4,5,.\n");
		files.put("NJ_House_2004.csv", "NAME,STATE,DIST,PARTY,C,E,E,M,M,W\nO'Hara,New York,12,D,7,8,9,10,11,12\n");
		load(files);

		// Each row is year, last name, state code, party and six ratings. "." and empty cells are
		// stored as 999, "NewM" and "Vt." become NM and VT, and FIRST is not stored.
		assertEquals("[2003 O'Day NM D 10 999 30 40 50 60, 2011 Doe VT I 1 999 3 999 5 999, 2011 Poe OH R 7 8 9 10 11 999]",
				TestData.rows("egDB", "SELECT * FROM NJ_RATINGS_SENATE ORDER BY ratings_year, name"));
		// House rows put the district after the state, and "Rep" is stored as R.
		assertEquals("[1997 Roe TX 3 R 1 2 3 4 5 999, 2004 O'Hara NY 12 D 7 8 9 10 11 12]",
				TestData.rows("egDB", "SELECT * FROM NJ_RATINGS_HOUSE ORDER BY ratings_year"));
	}

	/*
	 * Every listed district: the 2009 incumbent's mean change is 2, another member's (2010) is 4,
	 * and a member whose changes net to 0 is left out. Losers' districts have one more member at
	 * 6. Winners: mean 3, SD sqrt(2), distance 1/sqrt(2)*100. Losers: mean 4, SD 2, distance 100.
	 * The first winner's district has no other member: SD 0, no distance, left out of the mean.
	 * House: 238 twos, 237 fours and 55 sixes: mean 1754/530, sample SD 1.3182253280374887.
	 * Senate: 10 (one chamber rated) and (8 - 2 + 3)/3 = 3: mean 6.5, SD 3.5*sqrt(2).
	 */
	@Test
	public void printsHotellingDistancesAndRatingChanges() throws Exception {
		List<String> losers = Arrays.asList(districts("inc_losers"));
		List<String> listed = new ArrayList<String>(Arrays.asList(districts("inc_winners")));
		listed.addAll(losers);
		Map<String, String> stateNames = new HashMap<String, String>();
		// Inverts states2011, so the first two characters of a district look up the key stored for
		// them, which is the state name written into the CSV.
		for (Map.Entry<String, String> e : stateMap().entrySet()) {
			stateNames.put(e.getValue(), e.getKey());
		}
		String header = "LASTNAME,FIRST,STATE,DIST,PARTY,X,X,C,E,E,M,M,W\n";
		StringBuilder house2009 = new StringBuilder(header);
		StringBuilder house2010 = new StringBuilder(header);
		for (String x : listed) {
			String place = stateNames.get(x.substring(0, 2)) + "," + x.substring(2) + ",D,x,x,";
			house2009.append("Inc,A," + place + "0,0,0,2,2,2\n");
			// The first listed district gets no Other row in 2010.
			house2010.append(x.equals(listed.get(0)) ? "" : "Other,B," + place + "0,0,0,4,4,4\n");
			house2010.append("Still,C," + place + "5,5,5,5,5,5\n");
			if (losers.contains(x)) {
				house2010.append("Third,D," + place + "0,0,0,6,6,6\n");
			}
		}
		Map<String, String> files = new HashMap<String, String>();
		files.put("NJ_House_2009.csv", house2009.toString());
		files.put("NJ_House_2010.csv", house2010.toString());
		files.put("NJ_Senate_2010.csv", "LASTNAME,FIRST,STATE,PARTY,X,X,X,C,E,E,M,M,W\n"
				+ "One,A,Ohio,D,x,x,x,10,.,,20,.,.\nTwo,B,Iowa,R,x,x,x,.,2,0,8,,3\n");
		load(files);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Captures System.out. The finally block restores it even if main throws, so later tests
		// print normally.
		System.setOut(new PrintStream(out, true));
		try {
			NJHotelling.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString();
		assertNumbers(printed, "winners mean Hotelling distance (\\S+) losers mean Hotelling distance (\\S+)",
				100 / Math.sqrt(2), 100);
		assertNumbers(printed, "House: mean (\\S+) standard deviation (\\S+) \\. Senate: mean (\\S+) standard deviation (\\S+)",
				1754.0 / 530, 1.3182253280374887, 6.5, 3.5 * Math.sqrt(2));
	}

	private static void load(Map<String, String> files) throws Exception {
		SQLInit.main(new String[] { TestData.copyFromProject("create_tables.sql") });
		TestData.copyFromProject("create_tables_nj.sql");
		// Both tests write into NJ_Ratings, so emptying it keeps the other test's files out of
		// this load.
		TestData.emptyDir("NJ_Ratings");
		for (Map.Entry<String, String> file : files.entrySet()) {
			TestData.write("NJ_Ratings/" + file.getKey(), file.getValue());
		}
		NJDBInit.main(new String[0]);
	}

	private static void assertNumbers(String printed, String line, double... expected) {
		Matcher m = Pattern.compile(line).matcher(printed);
		// When the pattern finds no match, the failure message shows the whole printed output.
		assertEquals(printed, true, m.find());
		for (int i = 0; i < expected.length; i++) {
			// Group i + 1 holds the i-th expected number, and the 1e-9 tolerance absorbs rounding
			// in the printed values.
			assertEquals(line, expected[i], Double.parseDouble(m.group(i + 1)), 1e-9);
		}
	}

	private static String[] districts(String list) throws Exception {
		Field f = NJHotelling.class.getDeclaredField(list);
		f.setAccessible(true);
		// Passing null to get works because the field is static.
		return (String[]) f.get(null);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> stateMap() throws Exception {
		Field f = NJDBInit.class.getDeclaredField("states2011");
		f.setAccessible(true);
		return (Map<String, String>) f.get(null);
	}
}
