/*
 * Runs DBInit over a senators file and one state's representatives file, then checks the SENATOR
 * and REPRESENTATIVE rows, including names that contain an apostrophe.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import eg.sql.SQLInit;

public class DBInitTest {

	@Test
	public void loadsSenatorsAndRepresentatives() throws Exception {
		SQLInit.main(new String[] { TestData.copyFromProject("create_tables.sql") });
		TestData.copyFromProject("codes.txt");
		TestData.write("senators12.txt", "New Mexico 1,Tom O'Neil,ID,1\nTexas 2,Jane Roe,R,2\n");
		TestData.emptyDir("congressional12");
		TestData.write("congressional12/ca_reps.txt", "Smith\t12 John Smith\tD12\nO'Hara\t03 Ann O'Hara\tR3\n");

		DBInit.main(new String[0]);

		// "New Mexico" is stored as NM and party ID as I, and the year 2012 appears although no
		// line of the input carries it.
		assertEquals("[2012 1 NM Tom O'Neil I, 2012 2 TX Jane Roe R]",
				TestData.rows("egDB", "SELECT * FROM SENATOR ORDER BY senate_class"));
		assertEquals("[2012 2010 CA 3 O'Hara Ann O'Hara R, 2012 2010 CA 12 Smith John Smith D]",
				TestData.rows("egDB", "SELECT * FROM REPRESENTATIVE ORDER BY district"));
	}
}
