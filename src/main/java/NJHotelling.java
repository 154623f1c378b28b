import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math.util.ResizableDoubleArray;

/*
 * this calculates the Hotelling distance of the 2010 House incumbents from all the ratings in their districts
 * 
 * Inputs:
 * -- the Derby DB egDB with the NJ_RATINGS_HOUSE and NJ_RATINGS_SENATE tables
 * -- the lists below of 2010 House incumbent election winners and losers, as state code plus district number.
 * Outputs:
 * -- printed out House incumbent winners and losers Hotelling distance summaries
 * -- printed out House overall mean and SD of the rating changes, and the same for the Senate
 */


public class NJHotelling {
	
	private static String [] inc_winners = {"AZ4","AZ7","AZ8","AR4","CA1","CA5","CA6",
		"CA7","CA8","CA9","CA10","CA11","CA12","CA13","CA14","CA15","CA16","CA17",
		"CA18","CA20","CA23","CA27","CA28","CA29","CA30","CA31","CA32","CA33","CA34",
		"CA35","CA36","CA37","CA38","CA39","CA43","CA47","CA51","CA53","CO1","CO2","CO7",
		"CT1","CT2","CT3","CT4","CT5","FL3","FL11","FL19","FL20","FL23","GA2","GA4","GA5",
		"GA12","GA13","HI2","IL1","IL2","IL3","IL4","IL5","IL7","IL9","IL12","IL14","IL17","IN1","IN2","IN7",
		"IA1","IA2","IA3","KY3","KY6","ME1","ME2","MD2","MD3","MD4","MD5","MD7","MD8","MA1",
		"MA2","MA3","MA4","MA5","MA6","MA7","MA8","MA9","MI5","MI9","MI12","MI14","MI15","MN1","MN4","MN5",
		"MN7","MS2","MO1","MO3",
		"MO5","NV1","NJ1","NJ6","NJ8","NJ9","NJ10","NJ12","NJ13","NM1","NM3","NY1","NY2",
		"NY4","NY5","NY6","NY7","NY8","NY9","NY10","NY11","NY12","NY14","NY15","NY16",
		"NY17","NY18","NY21","NY22","NY23","NY27","NY28","NC1","NC4","NC7",
		"NC8","NC11","NC12","NC13","OH9","OH10","OH11","OH13","OH17","OK2","OR1","OR3","OR4","OR5","PA1",
		"PA2","PA12","PA13","PA14","PA17","RI2","SC6","TN5","TN9","TX9","TX15","TX16","TX18",
		"TX20","TX25","TX28","TX29","TX30","UT2","VT0","VA3","VA8","VA11","WA1","WA2","WV3","WI2","WI3","WI4"};
	
	private static String [] inc_losers = {"AL2","AZ1","CO3","CO4","FL2","FL8","FL22","FL24","GA8","ID1",
		"IL8","IL11","IN8","IN9","MD1","MI7","MN8","MS1","MS4","MO4","NV3","NH1","NJ3","NM2","NY13","NY19","NY20",
		"NY24","NY25","NC2","ND0","OH1","OH6","OH15","OH16","OH18","PA3","PA8","PA10","PA11","SC5","SD0","TN4","TX17",
		"TX23","TX27","VA2","VA5","VA9","WA3","WA6","WA7","WA9","WV1","WI8"};
		
	public static void main(String[] args) {
		Connection conn = null;
		try {
			// Derby reads derby.system.home when the embedded engine boots, so it must be set
			// before the first getConnection.
			System.setProperty("derby.system.home",getSystemDirectory().getPath());
			conn = DriverManager.getConnection("jdbc:derby:egDB");
			NJHotelling.turnOffBuiltInUsers(conn);
			// darwinism runs before centerRight. Any exception in it skips the House and Senate
			// summary.
			darwinism(conn);
			centerRight(conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting egDB down closes its connections; Derby reports a clean shutdown as 08006.
			if (conn != null) {
				try {
					DriverManager.getConnection("jdbc:derby:egDB;shutdown=true");
				} catch (SQLException e) {
					if (!"08006".equals(e.getSQLState())) e.printStackTrace();
				}
			}
		}

	} // main()
	
	/*
	 * calculate the Hotelling distance of each incumbent, by 
	 * 1. get the mean rating change for the incumbent (the 2009 holder of the seat)
	 * 2. get the mean and SD of the rating changes of everyone in that district
	 * 3. using that mean and SD, get the incumbent's z score, as a percentage
	 */

  
    
   private static void darwinism(Connection conn) throws SQLException {
	   ResizableDoubleArray hotellingDistsWinners = new ResizableDoubleArray();
	   ResizableDoubleArray hotellingDistsLosers = new ResizableDoubleArray();
	   // This stays 0.0 if the list is empty.
	   double hotellingDistWinners = 0.0;
	   double hotellingDistLosers = 0.0;
		
	   for (String x : inc_winners) {
		   // Each code is a two-letter state followed by the district number, with 0 used for
		   // "VT0", "ND0" and "SD0". The district is placed into the SQL unquoted, so it must be
		   // numeric.
		   String state = x.substring(0,2);
		   String district = x.substring(2);
		   Statement s = conn.createStatement();
		   ResultSet rs = s.executeQuery("SELECT name FROM NJ_RATINGS_HOUSE where state='" + state + "' AND district=" +
				   district + " AND ratings_year=2009");
		   // The result of next() is not checked. If a district has no 2009 row, getString throws,
		   // and main's catch ends the whole run.
		   rs.next();
		   String name = rs.getString("name");
		   // The name is bound as a parameter, so quotes inside names do not break the query.
		   PreparedStatement s2 = conn.prepareStatement("SELECT * from NJ_RATINGS_HOUSE where state='" + state + "' AND district=" +
			   district + " AND name=? AND ratings_year < 2011");
		   s2.setString(1, name);
		   ResultSet rs2 = s2.executeQuery();
		   double[] candstats = NJHotelling.calcStats(rs2);
		   Statement s3 = conn.createStatement();
		   // ratings_year < 2011 takes every stored year up to 2010, so the district's statistics
		   // include the incumbent's own rows.
		   ResultSet rs3 = s3.executeQuery("SELECT * from NJ_RATINGS_HOUSE where state='" + state + "' AND district=" +
				   district + " AND ratings_year < 2011");
		   double[] allstats = NJHotelling.calcStats(rs3);
		   // Distance is the incumbent's mean change minus the district mean, made absolute,
		   // divided by the district SD, times 100. For example, a candidate mean of 4, a district
		   // mean of 2 and an SD of 4 give 50. A district with an SD of 0 or none, or an incumbent
		   // with no kept change, has no distance and is left out of the mean.
		   double dist = Math.abs(candstats[0] - allstats[0])/allstats[1]*100;
		   if (Double.isFinite(dist)) hotellingDistsWinners.addElement(dist);
		   s.close();
		   s2.close();
		   s3.close();
		   // The mean is rebuilt over every distance so far on each pass, so after the loop it
		   // covers the whole list.
		   DescriptiveStatistics hotellingStats = new DescriptiveStatistics(hotellingDistsWinners.getElements());
		   hotellingDistWinners = hotellingStats.getMean();
	   }
	   
	   for (String x : inc_losers) {
		   String state = x.substring(0,2);
		   String district = x.substring(2);
		   Statement s = conn.createStatement();
		   ResultSet rs = s.executeQuery("SELECT name FROM NJ_RATINGS_HOUSE where state='" + state + "' AND district=" +
				   district + " AND ratings_year=2009");
		   rs.next();
		   String name = rs.getString("name");
		   PreparedStatement s2 = conn.prepareStatement("SELECT * from NJ_RATINGS_HOUSE where state='" + state + "' AND district=" +
			   district + " AND name=? AND ratings_year < 2011");
		   s2.setString(1, name);
		   ResultSet rs2 = s2.executeQuery();
		   double[] candstats = NJHotelling.calcStats(rs2);
		   Statement s3 = conn.createStatement();
		   ResultSet rs3 = s3.executeQuery("SELECT * from NJ_RATINGS_HOUSE where state='" + state + "' AND district=" +
				   district + " AND ratings_year < 2011");
		   double[] allstats = NJHotelling.calcStats(rs3);
		   double dist = Math.abs(candstats[0] - allstats[0])/allstats[1]*100;
		   if (Double.isFinite(dist)) hotellingDistsLosers.addElement(dist);
		   s.close();
		   s2.close();
		   s3.close();
		   DescriptiveStatistics hotellingStats = new DescriptiveStatistics(hotellingDistsLosers.getElements());
		   hotellingDistLosers = hotellingStats.getMean();
	   }
	   
	   System.out.println("2010 House incumbents winners mean Hotelling distance " + hotellingDistWinners +
			   " losers mean Hotelling distance " + hotellingDistLosers);
    }
   
   /*
    * return 2 element array of mean and SD of the per-row rating changes
    */
   
   private static double[] calcStats(ResultSet rs) throws SQLException {
	   ResizableDoubleArray Diffs = new ResizableDoubleArray();
	   int diffScore = 0;
	   int numChambers = 0;
	   while (rs.next()) { 
		   diffScore = 0;
		   numChambers = 0;
		   // Columns 6 to 11 hold the three ratings for the earlier year and then the later year.
		   // The Senate table in centerRight reads the same ratings one column earlier, at 5 to
		   // 10.
		   int D1earlier = rs.getInt(6);  //d1 in earlier year
   		   int D2earlier = rs.getInt(7);  //d2
   		   int D3earlier = rs.getInt(8);
   		   int D1later = rs.getInt(9);   //d1 in later year
   		   int D2later = rs.getInt(10);  //d2
   		   int D3later = rs.getInt(11);
   		   // 999 marks a missing rating
   		   if (!(D1earlier == 999 && D1later == 999)) {
   			   numChambers++;
   			   if ((D1earlier == 999) && !(D1later == 999)) {
   				   diffScore += D1later;
   			   } else if (D1later == 999) {
   				   diffScore -= D1earlier;
   			   } else {
   				   diffScore += (D1later - D1earlier); //difference in scores
   			   }
   		   }
   		   if (!((D2earlier == 999) && (D2later == 999))) {
   			   numChambers++;
   			   if ((D2earlier == 999) && !(D2later == 999)) {
   				   diffScore += D2later;
   			   } else if (D2later == 999) {
   				   diffScore -= D2earlier;
   			   } else {
   				   diffScore += (D2later - D2earlier); //difference in scores
   			   }
   		   }
   		   if (!((D3earlier == 999) && (D3later == 999))) {
   			   numChambers++;
   			   if ((D3earlier == 999) && !(D3later == 999)) {
   				   diffScore += D3later;
   			   } else if (D3later == 999) {
   				   diffScore -= D3earlier;
   			   } else {
   				   diffScore += (D3later - D3earlier); //difference in scores
   			   }
   		   }
   		   // Rows whose changes net to exactly 0 are left out of the mean and SD, including rows
   		   // where nonzero changes cancel out.
   		   if (!(diffScore == 0)) {
   			   double diffScoreAvg = (double) diffScore / numChambers;
   			   Diffs.addElement(diffScoreAvg);
   		   }
   	   }
	   // With no rows kept, both the mean and the SD come out as NaN.
	   DescriptiveStatistics stats = new DescriptiveStatistics(Diffs.getElements());
	   double stdDev = new StandardDeviation().evaluate(Diffs.getElements());
	   double[] toReturn = {stats.getMean(),stdDev};
	   return toReturn;
   }

/*
 * get mean and SD for the House and the Senate of the difference in the ratings
 * between the earlier year and the later year; a rating of 999 is missing
 */
   
	private static void centerRight(Connection conn) throws SQLException {
		Statement s = conn.createStatement();
		ResizableDoubleArray Diffs = new ResizableDoubleArray();
		ResultSet rs = s.executeQuery("SELECT * FROM NJ_RATINGS_HOUSE");
	    double mean;
		int diffScore = 0;
    	  int numChambers = 0;
    	  // This applies the same per-row change rule as calcStats, here over every House row of
    	  // every year.
    	  while (rs.next()) {
    		  diffScore = 0;
    		  numChambers = 0;
    		  int D1earlier = rs.getInt(6);  //d1 in earlier year
    		  int D2earlier = rs.getInt(7);  //d2
    		  int D3earlier = rs.getInt(8);
    		  int D1later = rs.getInt(9);   //d1 in later year
    		  int D2later = rs.getInt(10);  //d2
    		  int D3later = rs.getInt(11);
        	  // Because diffScore is reset for each row, assigning for the first chamber is the
        	  // same as adding.
        	  if (!((D1earlier == 999) && (D1later == 999))) {
                    numChambers++;
               	  if ((D1earlier == 999) && !(D1later == 999)) {
            		  diffScore = D1later;
            	  } else if ((D1later == 999)) {
            		  diffScore = -D1earlier;
            	  } else {
            		  diffScore = D1later - D1earlier; //difference in scores
            	  }
        	  }
        	  if (!((D2earlier == 999) && (D2later == 999))) {
                    numChambers++;
               	  if ((D2earlier == 999) && !(D2later == 999)) {
            			  diffScore += D2later;
            		  } else if ((D2later == 999)) {
            			  diffScore += -D2earlier;
            		  } else {
            			  diffScore += D2later - D2earlier; //difference in scores
            		  }
            	  }
            	  if (!((D3earlier == 999) && (D3later == 999))) {
                      numChambers++;
                    	  if ((D3earlier == 999) && !(D3later == 999)) {
            			  diffScore += D3later;
            		  } else if ((D3later == 999)) {
            			  diffScore += -D3earlier;
            		  } else {
            			  diffScore += D3later - D3earlier; //difference in scores
            		  }
            	  } if (!(diffScore == 0)) {
            		  double diffScoreAvg = (double) diffScore / numChambers;
            		  Diffs.addElement(diffScoreAvg);
            	  }
    		  }
    	  DescriptiveStatistics stats = new DescriptiveStatistics(Diffs.getElements());
    	  mean = stats.getMean();
    	  double stdDev = new StandardDeviation().evaluate(Diffs.getElements());
    	  ResizableDoubleArray SDiffs = new ResizableDoubleArray();
    		// The Senate pass repeats the House rule, using columns 5 to 10.
    		ResultSet srs = conn.createStatement().executeQuery("SELECT * FROM NJ_RATINGS_SENATE");
    	    double smean;
    		int sdiffScore = 0;
        	  int snumChambers = 0;
        	  while (srs.next()) {
        		  sdiffScore = 0;
        		  snumChambers = 0;
        		  int D1earlier = srs.getInt(5);  //d1 in earlier year
        		  int D2earlier = srs.getInt(6);  //d2
        		  int D3earlier = srs.getInt(7);
        		  int D1later = srs.getInt(8);   //d1 in later year
        		  int D2later = srs.getInt(9);  //d2
        		  int D3later = srs.getInt(10);
        		  if (!((D1earlier == 999) && (D1later == 999))) {
            		  snumChambers++;
                   	  if ((D1earlier == 999) && !(D1later == 999)) {
                		  sdiffScore = D1later;
                	  } else if ((D1later == 999)) {
                		  sdiffScore = -D1earlier;
                	  } else {
                		  sdiffScore = D1later - D1earlier; //difference in scores
                	  }
            	  }
            	  if (!((D2earlier == 999) && (D2later == 999))) {
            		  snumChambers++;
                   	  if ((D2earlier == 999) && !(D2later == 999)) {
                    			  sdiffScore += D2later;
                    		  } else if ((D2later == 999)) {
                    			  sdiffScore += -D2earlier;
                    		  } else {
                    			  sdiffScore += D2later - D2earlier; //difference in scores
                    		  }
                	  }
                	  if (!((D3earlier == 999) && (D3later == 999))) {
                		  snumChambers++;
                        	  if ((D3earlier == 999) && !(D3later == 999)) {
                    			  sdiffScore += D3later;
                    		  } else if ((D3later == 999)) {
                    			  sdiffScore += -D3earlier;
                    		  } else {
                    			  sdiffScore += D3later - D3earlier; //difference in scores
                    		  }
                	  }
                	  if (!(sdiffScore == 0)) {
	                		  double sdiffScoreAvg = (double) sdiffScore / snumChambers;
	                		  SDiffs.addElement(sdiffScoreAvg);
                	  }
        		  }
        	  DescriptiveStatistics sstats = new DescriptiveStatistics(SDiffs.getElements());
        	  smean = sstats.getMean();
        	  double sstdDev = new StandardDeviation().evaluate(SDiffs.getElements());
              System.out.println("House: mean " + mean + " standard deviation " + stdDev + " . Senate: mean " +
      			 smean + " standard deviation " + sstdDev);
              s.close();
              srs.getStatement().close();
	}
	
	/*
	 * get the data directory under the user's Library folder, creating it if needed
	 */
	
	private static File getSystemDirectory() {
		// The path is built as the home directory, then "/Library/ElectionGames".
		StringBuilder sb = new StringBuilder(System.getProperty("user.home"));
		sb.append("/Library/");
		sb.append("ElectionGames");
		File f = new File(sb.toString());
		// mkdir creates only the last level and its result is ignored, so the File is returned
		// even if the directory could not be made.
		if (!f.exists()) { 
			f.mkdir();
		}
		return f;
	}
	

	public static void turnOffBuiltInUsers(Connection conn) throws SQLException {
		Statement s = conn.createStatement();
		
		System.out.println("Turning off authentication.");
		// These calls set database-wide Derby properties. Passing null removes a property.
		s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication', 'false')");
		s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.authentication.provider', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.sa', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.guest', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.mary', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.defaultConnectionMode', 'fullAccess')");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.fullAccessUsers', null)");
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.readOnlyAccessUsers', null)");
        // Setting propertiesOnly to false lets JVM system properties take effect alongside
        // database properties.
        s.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.propertiesOnly', 'false')");
        
        // Two of the values just set are read back and printed so they can be checked.
        ResultSet rs = s.executeQuery("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('derby.connection.requireAuthentication')");
        rs.next();
    	System.out.println("Value of requireAuthentication is " + rs.getString(1));
    	
        rs = s.executeQuery("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('derby.database.defaultConnectionMode')");
        rs.next();
    	System.out.println("Value of defaultConnectionMode is " + rs.getString(1));

        System.out.println("Turned off all the user-related properties");
		s.close();

	}



}
