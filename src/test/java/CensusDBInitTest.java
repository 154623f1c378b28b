/*
 * Checks that CensusDBInit fills CENSUS_COUNTY_INFO from the CSV files in countyInfo10, and that a
 * run whose SQL script is gone leaves the loaded rows alone. Both tests share load(), which writes
 * fresh input and runs the loader once.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class CensusDBInitTest {
	private static final String COUNTIES = "SELECT * FROM CENSUS_COUNTY_INFO ORDER BY state_code, county_id";
	private static final String LOADED =
			"[IA 141 O'Brien County 14398, IA 153 Polk County 430640, NM 1 Bernalillo County 662564]";

	@Test
	public void loadsCountiesOfEachStateFileAndSkipsDotFiles() throws Exception {
		load();
		// Rows come out as state, county number, name and population; the absence of an Anderson
		// County row shows that the file whose name starts with a dot was skipped.
		assertEquals(LOADED, TestData.rows("censusDB", COUNTIES));
	}

	@Test
	public void missingScriptStopsTheRunBeforeTheTableIsDropped() throws Exception {
		load();
		Files.delete(Paths.get("create_tables_census.sql"));
		// The test needs main to return here without throwing, and the table must still hold the
		// three rows from load().
		CensusDBInit.main(new String[0]);
		assertEquals(LOADED, TestData.rows("censusDB", COUNTIES));
	}

	private static void load() throws Exception {
		TestData.copyFromProject("create_tables_census.sql");
		TestData.emptyDir("countyInfo10");
		String header = "SUMLEV,COUNTY,NAME,STATE,POP100\n";
		TestData.write("countyInfo10/ia_counties.csv",
				header + "50,141,O'Brien County,19,14398\n50,153,Polk County,19,430640\n");
		TestData.write("countyInfo10/nm_counties.csv", header + "50,1,Bernalillo County,35,662564\n");
		TestData.write("countyInfo10/.tx_counties.csv", header + "50,1,Anderson County,48,58458\n");
		CensusDBInit.main(new String[0]);
	}
}
