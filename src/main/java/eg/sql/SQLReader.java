package eg.sql;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SQLReader {

	/**
	 * Reads the SQL script at path and returns its statements in file order, split at ";" and
	 * without it, since Derby takes a statement without its ";". Blank statements are dropped.
	 * A file that can't be read throws an unchecked exception, so callers stop before any table
	 * is touched.
	 */
	public static ArrayList<String> createQueries(String path) {
		StringBuilder script = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(path));
			String line;
			while ((line = br.readLine()) != null) {
				script.append(line).append("\n");
			}
			br.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read the SQL script " + path, e);
		}
		ArrayList<String> queries = new ArrayList<String>();
		for (String query : script.toString().split(";")) {
			query = query.trim();
			if (query.length() > 0) {
				queries.add(query);
			}
		}
		return queries;
	}
}
