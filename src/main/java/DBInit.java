/*
 * Loads 2012 senators and House representatives into an existing Derby database. main first fills
 * the state maps from codes.txt, which the senator loop needs for name-to-abbreviation lookup,
 * then sets derby.system.home, connects to egDB, and disables authentication. Each line of
 * senators12.txt becomes a SENATOR row. Each tab-separated line of the files in congressional12
 * becomes a REPRESENTATIVE row, with the state taken from the file name. Any exception stops the
 * run, leaving the rows already inserted in place.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class DBInit {
    /*
    This is used to initialize the database
     */
    static HashMap<String,String> state_abbrev = new HashMap<String,String>();
    /**
     * Keyed by full state name like state_abbrev, but holds the third field of each codes.txt
     * line.
     */
    static HashMap<String,String> state_code = new HashMap<String,String>();
    public static void main(String[] args) {
        try {
            // Must run first, because the senator loop reads state_abbrev.
            init_codes();
            File directory = getSystemDirectory();
            System.setProperty("derby.system.home", directory.getPath());
            // Connect to the database
            Connection conn = DriverManager.getConnection("jdbc:derby:egDB");
            turnOffBuiltInUsers(conn);

            FileReader fr=new FileReader(new File("senators12.txt"));
            BufferedReader br = new BufferedReader(fr);

            //for senators file we know it is 2012
            String year = "2012";
            Statement stmt = null;
            String line;
            while ((line = br.readLine()) != null) {
                // Fields are seat, name, party and class, in that order.
                String[] senator_info = line.split(",");
                String seat = senator_info[0];
                // Drops the text after the last space of the seat, e.g. "New York 2" gives "New
                // York"; a seat with no space makes ind -1 and substring throws.
                int ind = seat.lastIndexOf(" ");
                String fullName = seat.substring(0,ind);
                // An unknown full name yields null, which the insert below then writes as the text
                // null.
                String state_str = state_abbrev.get(fullName);
                String name = senator_info[1];
                String party = senator_info[2];
                // Normalizes the party code ID to I.
                if(party.equals("ID")){
                    party = "I";
                }
                String class_str = senator_info[3];
                //add an entry to the database with these info
                System.out.println(state_str+" "+name+" "+party+" "+class_str);
                stmt = conn.createStatement();
                // Year and class go in unquoted as numbers; only the name has its single quotes
                // doubled.
                stmt.executeUpdate("insert into SENATOR values(" +
                        ""+year+", "+class_str+", '"+state_str+"', '"+name.replace("'", "''")+"', '"+party+"')");
                stmt.close();
            }
            //now we do the same for representatives
            br.close();
            File dir = new File("congressional12");
            String[] filenames = dir.list();
            // As with the senators, file names starting with a dot are skipped, and a missing
            // congressional12 makes filenames null.
            for(int i = 0; i<filenames.length; i++){
                if(filenames[i].startsWith(".")) continue;
                File fl = new File(dir,filenames[i]);
                FileReader myFr = new FileReader(fl);
                BufferedReader buff = new BufferedReader(myFr);

                //information about that state line by line
                String state_part = filenames[i].substring(0,2); //file name starts with the state abbreviation
                state_part = state_part.toUpperCase();
                System.out.println("State: "+state_part);
                String dist_line;

                while((dist_line=buff.readLine())!=null){
                    // Each line is tab-separated: column 2 is cut at its first three characters,
                    // and column 3 packs the party letter before the district number, e.g. D12
                    // gives party D and district 12.
                    String[] repInfo = dist_line.split("\t");
                    String repName = repInfo[0];
                    String name = repInfo[1].substring(3);
                    String party = repInfo[2].substring(0,1);
                    String dNum = repInfo[2].substring(1);
                    System.out.println(state_part+" "+dNum+" "+name+" "+party+" "+repName);
                    stmt = conn.createStatement();
                    // The row stores the 2012 year, the fixed value 2010, state, district, then
                    // both name fields with quotes doubled.
                    stmt.executeUpdate("insert into REPRESENTATIVE values("+year+", " +
                            "2010, '"+state_part+"', "+dNum+", '"+repName.replace("'", "''")+"', '"+name.replace("'", "''")+"', '"+party+"')");
                    stmt.close();
                }
                buff.close();

            }
            conn.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private static void init_codes() {
      // Each codes.txt line is full name, abbreviation, code; an empty file makes readLine return
      // null, so trim throws a NullPointerException that the IOException handler does not catch.
      try{BufferedReader br = new BufferedReader(new FileReader("codes.txt"));
        String codes_line = br.readLine().trim();
        while(codes_line!=null){
            //split by , and read them in accordingly
            String[] data = codes_line.split(",");
            state_abbrev.put(data[0],data[1]);
            state_code.put(data[0],data[2]);
            codes_line = br.readLine();
            // Trims only when another line exists, since the loop ends on null.
            if(codes_line!=null)
                codes_line = codes_line.trim();
        }}
        catch(IOException ex){
            // Without the codes every senator's state would be lost, so the run stops here.
            throw new RuntimeException("Cannot read codes.txt", ex);
        }
    }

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
     * Applies the same property sequence as the CensusDBInit version, here to whichever database
     * conn opened.
     */
    public static void turnOffBuiltInUsers(Connection conn) throws SQLException {
        // We don't need built-in users; turn off authentication
        Statement s = conn.createStatement();

        System.out.println("Turning off authentication.");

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

        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
                "'derby.database.defaultConnectionMode', 'fullAccess')");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
                "'derby.database.fullAccessUsers', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
                "'derby.database.readOnlyAccessUsers', null)");

        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(" +
                "'derby.database.propertiesOnly', 'false')");

        ResultSet res = s.executeQuery("VALUES SYSCS_UTIL." +
                "SYSCS_GET_DATABASE_PROPERTY('derby.connection.requireAuthentication')");
        res.next();
        System.out.println("Value of requireAuthentication is " + res.getString(1));
        res = s.executeQuery("VALUES SYSCS_UTIL." +
                "SYSCS_GET_DATABASE_PROPERTY('derby.database.defaultConnectionMode')");
        res.next();
        System.out.println("Value of defaultConnectionMode is " + res.getString(1));

        System.out.println("Turned off all the user-related properties");

        s.close();
    }

}
