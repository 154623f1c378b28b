import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Test helpers for the input files in the working directory and the rows in the databases. */
class TestData {

	/** Copies a file from the project's root into the working directory; returns its path there. */
	static String copyFromProject(String name) throws Exception {
		Files.copy(Paths.get(System.getProperty("basedir"), name), Paths.get(name),
				StandardCopyOption.REPLACE_EXISTING);
		return name;
	}

	/** Makes the directory in the working directory, or empties it. */
	static void emptyDir(String name) {
		File dir = new File(name);
		dir.mkdir();
		for (File f : dir.listFiles()) {
			f.delete();
		}
	}

	static void write(String path, String text) throws Exception {
		Files.write(Paths.get(path), text.getBytes("UTF-8"));
	}

	/** The rows that the query gives, each as its columns joined by spaces. */
	static String rows(String database, String query) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:derby:" + database);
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
