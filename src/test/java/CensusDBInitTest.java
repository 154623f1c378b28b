import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CensusDBInitTest {

	@Test
	public void loadsCountiesOfEachStateFileAndSkipsDotFiles() throws Exception {
		load();
		assertEquals("[IA 141 O'Brien County 14398, IA 153 Polk County 430640, NM 1 Bernalillo County 662564]",
				counties());
	}

	@Test
	public void missingScriptStopsTheRunBeforeTheTableIsDropped() throws Exception {
		load();
		Files.delete(Paths.get("create_tables_census.sql"));
		CensusDBInit.main(new String[0]);
		assertEquals(3, counties().split(", ").length);
	}

	private static void load() throws Exception {
		Files.copy(Paths.get(System.getProperty("basedir"), "create_tables_census.sql"),
				Paths.get("create_tables_census.sql"), StandardCopyOption.REPLACE_EXISTING);
		File dir = new File("countyInfo10");
		dir.mkdir();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		String header = "SUMLEV,COUNTY,NAME,STATE,POP100\n";
		Files.write(Paths.get("countyInfo10", "ia_counties.csv"),
				(header + "50,141,O'Brien County,19,14398\n50,153,Polk County,19,430640\n").getBytes("UTF-8"));
		Files.write(Paths.get("countyInfo10", "nm_counties.csv"),
				(header + "50,1,Bernalillo County,35,662564\n").getBytes("UTF-8"));
		Files.write(Paths.get("countyInfo10", ".tx_counties.csv"),
				(header + "50,1,Anderson County,48,58458\n").getBytes("UTF-8"));
		CensusDBInit.main(new String[0]);
	}

	private static String counties() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:derby:censusDB");
		ResultSet rs = conn.createStatement().executeQuery(
				"SELECT * FROM CENSUS_COUNTY_INFO ORDER BY state_code, county_id");
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			rows.add(rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + " " + rs.getInt(4));
		}
		conn.close();
		return rows.toString();
	}
}
