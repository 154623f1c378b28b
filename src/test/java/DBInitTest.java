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

import eg.sql.SQLInit;

public class DBInitTest {

	@Test
	public void loadsSenatorsAndRepresentatives() throws Exception {
		String basedir = System.getProperty("basedir");
		SQLInit.main(new String[] { basedir + "/create_tables.sql" });
		Files.copy(Paths.get(basedir, "codes.txt"), Paths.get("codes.txt"), StandardCopyOption.REPLACE_EXISTING);
		Files.write(Paths.get("senators12.txt"),
				"New Mexico 1,Tom O'Neil,ID,1\nTexas 2,Jane Roe,R,2\n".getBytes("UTF-8"));
		File reps = new File("congressional12");
		reps.mkdir();
		for (File f : reps.listFiles()) {
			f.delete();
		}
		Files.write(Paths.get("congressional12", "ca_reps.txt"),
				"Smith\t12 John Smith\tD12\nO'Hara\t03 Ann O'Hara\tR3\n".getBytes("UTF-8"));

		DBInit.main(new String[0]);

		assertEquals("[2012 1 NM Tom O'Neil I, 2012 2 TX Jane Roe R]",
				rows("SELECT * FROM SENATOR ORDER BY senate_class"));
		assertEquals("[2012 2010 CA 3 O'Hara Ann O'Hara R, 2012 2010 CA 12 Smith John Smith D]",
				rows("SELECT * FROM REPRESENTATIVE ORDER BY district"));
	}

	private static String rows(String query) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:derby:egDB");
		ResultSet rs = conn.createStatement().executeQuery(query);
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				row.append(i > 1 ? " " : "").append(rs.getString(i));
			}
			rows.add(row.toString());
		}
		conn.close();
		return rows.toString();
	}
}
