/*
 * Holds one training practice and its list of Variation rows, and reads and writes them in the
 * practice and variation tables through AppData with SQL built as strings. The constructor taking
 * a key loads the practice joined to its variations. save inserts or updates the practice and can
 * rewrite its variation rows, update writes only the practice columns, delete removes both, and
 * getListPractice builds Practice objects from a filtered, ordered query. Database work happens
 * only when a Context was given, and each such method opens and closes its own AppData.
 */
package syrato.joggycoach.Bean;

import android.content.Context;
import android.database.Cursor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Misc.Log;

public class Practice {

	private String TAG = "syrato.joggycoach.Bean.Practice";
	public static final int FORM_WORKOUT = 0;
	public static final int FORM_VARIATION = 1;
	public static final int FORM_COMMENTAIRE = 2;
	/**
	 * Needed to open AppData and to read string resources; when null, the loading constructor,
	 * save, update, delete and getListPractice skip the database and getActivityLib returns an
	 * empty string.
	 */
	private Context ctx= null;
	
	// helper data for entered and initial data
	private float speedAvg;

	/**
	 * A value of -1 means the practice is not stored yet: save inserts when the key is not
	 * positive, while update and delete do nothing and return false.
	 */
	private int practicePK = -1;
	private Timestamp date;
	
	/**
	 * Integer activity code, as converted from Const.TypeActivity by ActivityRun.getInt and back
	 * by ActivityRun.getType.
	 */
	private int activity= -1;
	private String thema;
	private String name;
	private String description;
	private int distance;
	private int chronometer;
	/**
	 * Stored in the database as the text 'true' or 'false' and read back by comparing with "true".
	 */
	private boolean isFactory;
	
	public Practice(Context ctx ) {
		super();
		
		this.ctx= ctx;
	}

	/**
	 * Kept in cursor order; clearVariations swaps in a new list, so a list already returned by
	 * getVariations keeps its old entries.
	 */
	private ArrayList<Variation> variations= new ArrayList<Variation>();	

	public Practice(Context ctx, int practicePK ) {
		super();
		
		this.ctx= ctx;
		
		// Without a context or a positive key nothing is loaded and practicePK stays -1.
		if ( this.ctx!=null && practicePK>0) {

			AppData db = new AppData(ctx);
			StringBuffer queryBuf = new StringBuffer();
	        queryBuf.append("select practice.practicePK,practice.date,practice.activity,practice.thema,practice.name,practice.description,practice.distance,practice.chronometer,practice.isFactory,variation.variationPK,variation.practicePK,variation.chronometer,variation.speed,variation.distance,variation.checkpoint,variation.chronometerTotal");
			// The left join still returns the practice row when it has no variations, with empty
			// variation columns.
			queryBuf.append(" from practice left join variation on practice.practicePK = variation.practicePK"); 
	        queryBuf.append(" where practice.practicePK= " + practicePK);
	        Log.i(TAG,"init: queryBuf="+queryBuf.toString());
			Cursor cursor = db.rawQuery(queryBuf.toString());
			// When no practice has this key the fields keep their defaults, so callers can test
			// getPracticePK() for -1.
			if ( cursor.moveToFirst() ) {
				
				// Practice columns repeat on every joined row, so they are read once from the
				// first row.
				this.practicePK = cursor.getInt(0);
		        date = new Timestamp(cursor.getLong(1));
				activity = cursor.getInt(2);
				thema = cursor.getString(3);
				name = cursor.getString(4);
				description = cursor.getString(5);
				distance = cursor.getInt(6);
				chronometer = cursor.getInt(7);
				isFactory = "true".equals(cursor.getString(8));

				do {
					// Only rows with a positive variation key become Variation objects, which
					// keeps the join's variation-less row out of the list.
					if ( cursor.getInt(9)>0 ) {
						Variation variation = new Variation() ;
						variation.setVariationPK( cursor.getInt(9) );
						variation.setPracticePK( cursor.getInt(10) );
						variation.setChronometer( cursor.getInt(11) );
						variation.setSpeed( cursor.getFloat(12) );
						variation.setDistance( cursor.getInt(13) );
						// Anything other than the text "true", including null, gives false.
						variation.setCheckpoint( cursor.getString(14)!=null && cursor.getString(14).equals("true") );
						variation.setChronometerTotal( cursor.getInt(15) );
						
						addVariation( variation );
					}
				} while ( cursor.moveToNext() );
			}
			
			if ( cursor!=null && !cursor.isClosed() ) {
				cursor.close();
			}
			db.close();
		}
	}
	
	
	// helper data for entered and initial data
	public float getSpeedAvg() {
		return speedAvg;
	}

	public void setSpeedAvg(float speedAvg) {
		this.speedAvg = speedAvg;
	}

	public ArrayList<Variation> getVariations() {
		return variations;
	}

	public void setVariations(ArrayList<Variation> variations) {
		this.variations = variations;
	}

	public void clearVariations() {
		variations= new ArrayList<Variation>();
	}
	public void addVariation(Variation variation) {
		if ( variation!=null ) {
			variations.add(variation);
		}
	}


	/**
	 * Has no context, so the instance is only a data holder; getListPractice builds its results
	 * this way.
	 */
	public Practice() {
		this(null);
	}

	public int getPracticePK() {
		return practicePK;
	}

	public void setPracticePK(int practicePK) {
		this.practicePK = practicePK;
	}

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public int getActivity() {
		return activity;
	}

	public String getActivityLib() {
		// Maps the stored code to an activity type and then to a string resource id; the false
		// flag selects the same label resource used by getListPractice when sorting by
		// activityLib.
		return this.ctx!=null? this.ctx.getResources().getString(ActivityRun.getResource(ActivityRun.getType(getActivity()),false)):"";
	}

	public void setActivity( int activity) {
		this.activity= activity;
	}
	public void setActivity( Const.TypeActivity activity) {
		// Stores the enum as its integer code so both setters end in the same field.
		setActivity( ActivityRun.getInt(activity) );
	}

	public String getThema() {
		return thema;
	}

	public void setThema(String thema) {
		this.thema= thema;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public int getDistance() {
		return distance;
	}
	
	/**
	 * @return compute average speed 
	 */
	public float getAvgSpeed() {

		// Plain mean of the variation speeds, unweighted by distance or time: speeds 10 and 12
		// give 11. It ignores the speedAvg field, and with no variations the division is skipped
		// and 0 is returned.
		float avgSpeed= 0f;
		for(Variation v: variations ){ 
			avgSpeed += v.getSpeed();
		}
		
		if ( variations.size()>0 ) {
			avgSpeed /= variations.size();
		}
		
		return avgSpeed;
 		
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getChronometer() {
		return chronometer;
	}

	public void setChronometer(int chronometer) {
		this.chronometer = chronometer;
	}

	public boolean isFactory() {
		return isFactory;
	}

	public void setFactory(boolean isFactory) {
		this.isFactory = isFactory;
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String sqlEscape(String value) {
		// For example it's becomes it''s; callers check for null before calling.
		return value.replace("'", "''");
	}

	/**
	 * Returns the key of the saved practice: the existing one on update, the new one after an
	 * insert, or the unchanged value (-1 for a new object) without a context.
	 * variaction_is_changed only matters for a stored practice; a new one always gets all its
	 * variations inserted.
	 */
	public int save( boolean variaction_is_changed ) {
		
		if ( ctx!=null ) {
			
			boolean insert_new_variation= false;

			AppData db = new AppData(ctx);
			
			if ( practicePK>0 ) {
				
				if ( variaction_is_changed ) {
					
					// Old variation rows are deleted first so the inserts below replace them
					// instead of adding duplicates.
					db.execSQL("delete from variation where practicePK = " + practicePK);
	
					insert_new_variation= true;
				}

				
				StringBuffer queryBuf = new StringBuffer();
	        	queryBuf.append("update practice set ");
	        	queryBuf.append("activity="+activity);
	            // Null text fields are left out of the SET list, so their stored values stay as
	            // they are instead of being cleared.
	            if ( thema!=null ) {
		        	queryBuf.append(",thema='"+ sqlEscape(thema) + "'");
	            }
	            if ( name!=null ) {
		        	queryBuf.append(",name='"+ sqlEscape(name) + "'");
	            }
	            if ( description!=null ) {
		        	queryBuf.append(",description='"+ sqlEscape(description) + "'");
	            }
	        	queryBuf.append(",distance="+ distance);
	        	queryBuf.append(",chronometer="+ chronometer);
	        	// The boolean concatenates as the text true or false and is quoted to match how it
	        	// is read back.
	        	queryBuf.append(",isFactory='"+ isFactory + "'");
	            queryBuf.append(" where practicePK = " + practicePK );
	        	Log.i(TAG,"update:"+queryBuf.toString());
	            db.execSQL( queryBuf.toString() );
			} else {
				
				StringBuffer queryBuf = new StringBuffer();
	        	queryBuf.append("insert into practice");

	        	queryBuf.append("(");
    			// The column list and the VALUES list must keep the same order and skip the same
    			// null text fields, or values land in the wrong columns.
    			queryBuf.append("date,");
    			queryBuf.append("activity,");
	            if ( thema!=null ) {
	    			queryBuf.append("thema,");
	            }
	            if ( name!=null ) {
	    			queryBuf.append("name,");
	            }
	            if ( description!=null ) {
	    			queryBuf.append("description,");
	            }
    			queryBuf.append("distance,");
    			queryBuf.append("chronometer,");
    			queryBuf.append("isFactory");
	        	queryBuf.append(")");

	        	queryBuf.append(" VALUES(");
    			// Stored as epoch milliseconds, which the loading constructor reads back with
    			// getLong; an unset date takes the current time.
    			queryBuf.append( (date!=null? date.getTime():System.currentTimeMillis())+"," );
    			queryBuf.append( activity+"," );
	            if ( thema!=null ) {
	    			queryBuf.append( "'"+sqlEscape(thema)+"'," );
	            }
	            if ( name!=null ) {
	    			queryBuf.append( "'"+sqlEscape(name)+"'," );
	            }
	            if ( description!=null ) {
	    			queryBuf.append( "'"+sqlEscape(description)+"'," );
	            }
    			queryBuf.append( distance+"," );
    			queryBuf.append( chronometer+"," );
    			queryBuf.append( "'"+isFactory+"'" );
	        	queryBuf.append(")");

	            Log.i(TAG,"save: queryBuf="+queryBuf.toString());
	            db.execSQL( queryBuf.toString() );
				
				// retrieve practicePK autoincrement 
				final String sqlPracticeId = "select case when exists(select 1 from practice) then max(practicePK) else 1 end as practicePK from practice";
				
				// The new key is read back as the highest practicePK in the table; the case
				// expression gives 1 when the table is empty.
				Cursor cursor = db.rawQuery(sqlPracticeId);

				if ( cursor!=null ) {
					
					if ( cursor.moveToFirst() ) {
						practicePK = cursor.getInt(0);
					}
					
					if ( !cursor.isClosed() ) {
						cursor.close();
					}

				}

				// A freshly inserted practice has no variation rows yet, so all of its variations
				// are written.
				insert_new_variation= true;
			}
			
			if ( insert_new_variation ) {

				// Each row uses this practice's key, not the Variation's own practicePK, so
				// variations built before the insert are linked to the new key.
				for( Variation v: variations ){
					
					StringBuffer queryBuf = new StringBuffer();
		        	queryBuf.append("insert into variation");

		        	queryBuf.append("(");
	    			queryBuf.append("practicePK,");
	    			queryBuf.append("chronometer,");
	    			queryBuf.append("speed,");
	    			queryBuf.append("distance,");
	    			queryBuf.append("checkpoint,");
	    			queryBuf.append("chronometerTotal");
		        	queryBuf.append(")");
		        	
		        	queryBuf.append(" VALUES(");
	    			queryBuf.append( practicePK+"," );
	    			queryBuf.append( v.getChronometer()+"," );
	    			queryBuf.append( v.getSpeed()+"," );
	    			queryBuf.append( v.getDistance()+"," );
	    			// Stored as the text 'true' or 'false', matching the comparison used when
	    			// reading.
	    			queryBuf.append( "'"+v.isCheckpoint()+"'," );
	    			queryBuf.append( v.getChronometerTotal() );
		        	queryBuf.append(")");
		        	db.execSQL( queryBuf.toString() );
					
				}

			}
	    	db.close();
		}
		

		return practicePK;
	}

	/**
	 * Writes the same SET list as the update branch of save but never touches variation rows;
	 * returns false without writing when there is no context or no positive key.
	 */
	public boolean update() {
		
		boolean result;
		
		if ( ctx!=null && practicePK>0 ) {
			result= true;

			AppData db = new AppData(ctx);
				
			StringBuffer queryBuf = new StringBuffer();
			queryBuf.append("update practice set ");
			queryBuf.append("activity="+activity);
			if ( thema!=null ) {
				queryBuf.append(",thema='"+ sqlEscape(thema) + "'");
			}
			if ( name!=null ) {
				queryBuf.append(",name='"+ sqlEscape(name) + "'");
			}
			if ( description!=null ) {
				queryBuf.append(",description='"+ sqlEscape(description) + "'");
			}
			queryBuf.append(",distance="+ distance);
			queryBuf.append(",chronometer="+ chronometer);
			queryBuf.append(",isFactory='"+ isFactory + "'");
			queryBuf.append(" where practicePK = " + practicePK );
	        	Log.i(TAG,"update:"+queryBuf.toString());
	        	db.execSQL( queryBuf.toString() );

	        	db.close();
			
		} else {
			result= false;
		}

		return result;
	}

	
	/**
	 * whereClause is appended after "where 1=1", so it has to start with a connective such as "
	 * and ...", and order goes after "order by". With hasVariation the inner join leaves out
	 * practices with no variations and fills each result's variation list; without it the lists
	 * stay empty. Returns an empty list when there is no context or no row.
	 */
	public List<Practice> getListPractice( String whereClause, String order, boolean hasVariation ) {
		
		List<Practice> listPractice= new ArrayList<Practice>();
		
		if ( ctx!=null ) {
	
			AppData db = new AppData(ctx);

			StringBuffer queryBuf = new StringBuffer();
			// Column order is what the reading loop relies on: the seven variation columns, when
			// requested, come first and are read with a running index.
			queryBuf.append("select " +
					(hasVariation? "variation.variationPK,variation.practicePK,variation.chronometer,variation.speed,variation.distance,variation.checkpoint,variation.chronometerTotal,"
					:"") +
					"practice.practicePK,"+
									"practice.date,"+
									"practice.activity,"+
									"practice.thema,"+
									"practice.name,"+
									"practice.description,"+
									"practice.distance,"+
									"practice.chronometer,"+
									"practice.isFactory"); 
			// Sorting by activityLib needs a computed column holding the localized label, built as
			// a CASE over the five activity codes; any other code sorts with an empty label.
			if ( order!=null && (order.equals("activityLib asc") || order.equals("activityLib desc")) ) {
				queryBuf.append(       ",case practice.activity when "+ActivityType.getConvertToInteger(Const.TypeActivity.Running)+" then '"+ctx.getResources().getString(ActivityRun.getResource(Const.TypeActivity.Running,false))+"'"+
									" when "+ActivityType.getConvertToInteger(Const.TypeActivity.Biking)+" then '"+ctx.getResources().getString(ActivityRun.getResource(Const.TypeActivity.Biking,false))+"'"+
									" when "+ActivityType.getConvertToInteger(Const.TypeActivity.Walking)+" then '"+ctx.getResources().getString(ActivityRun.getResource(Const.TypeActivity.Walking,false))+"'"+
									" when "+ActivityType.getConvertToInteger(Const.TypeActivity.Skiing)+" then '"+ctx.getResources().getString(ActivityRun.getResource(Const.TypeActivity.Skiing,false))+"'"+
									" when "+ActivityType.getConvertToInteger(Const.TypeActivity.RollerSkating)+" then '"+ctx.getResources().getString(ActivityRun.getResource(Const.TypeActivity.RollerSkating,false))+"'"+
								" else '' end as activityLib"
					); 
			}
			queryBuf.append(hasVariation? 
					" from variation inner join practice on variation.practicePK = practice.practicePK ":" from practice ");

			queryBuf.append(" where 1=1 ");
			if ( whereClause!=null ) {
				queryBuf.append(whereClause);
			}
			if ( order!=null ) {
				queryBuf.append(" order by "+order);
			}
	        Log.i(TAG,"getListPractice: queryBuf="+queryBuf.toString());
			Cursor cursor = db.rawQuery(queryBuf.toString());
				
			// Rows of one practice must be adjacent: a new Practice starts whenever the key
			// differs from the previous row, so an order that interleaves practices returns the
			// same practice more than once.
			if ( cursor.moveToFirst() ) {
				
				int practicePK_Old= -1;
				Practice practice= null;
				Variation variation= null;

				do {
					int columnIndex= 0;
					
					if ( hasVariation ) {
						variation = new Variation() ;
						variation.setVariationPK( cursor.getInt(columnIndex++) );
						variation.setPracticePK( cursor.getInt(columnIndex++) );
						variation.setChronometer( cursor.getInt(columnIndex++) );
						variation.setSpeed( cursor.getFloat(columnIndex++) );
						variation.setDistance( cursor.getInt(columnIndex++) );
						variation.setCheckpoint( "true".equals(cursor.getString(columnIndex++)) );
						variation.setChronometerTotal( cursor.getInt(columnIndex++) );
					}
					
					// The practice key sits right after the optional variation columns; the other
					// practice columns are read only on the first row of each group.
					int practicePK_Current= cursor.getInt(columnIndex++);
					if ( practicePK_Old!=practicePK_Current ) {
						if ( practicePK_Old!=-1 && practice!=null ) {
							listPractice.add(practice);
						}
						// Built without a context, so returned objects cannot save, update or
						// delete themselves and getActivityLib returns an empty string.
						practice = new Practice() ;
						practice.setPracticePK( practicePK_Current );
						practice.setDate(new Timestamp( cursor.getLong( columnIndex++ ) ));
						practice.setActivity( cursor.getInt(columnIndex++) );
						practice.setThema( cursor.getString(columnIndex++) );
						practice.setName( cursor.getString(columnIndex++) );
						practice.setDescription( cursor.getString(columnIndex++) );
						practice.setDistance( cursor.getInt(columnIndex++) );
						practice.setChronometer( cursor.getInt(columnIndex++) );
						practice.setFactory( cursor.getString(columnIndex++).equals("true") );
						
					}
					if ( practice!=null ) {
						// Without hasVariation the variation is null and addVariation ignores it.
						practice.addVariation( variation );
					}
					practicePK_Old= practicePK_Current;
				} while ( cursor.moveToNext() );
				
				// The loop only adds a practice when the next key differs, so the last group is
				// added here.
				if ( practicePK_Old!=-1 && practice!=null ) {
					listPractice.add(practice);
				}
			}
			
			if ( cursor!=null && !cursor.isClosed() ) {
				cursor.close();
			}
			db.close();
		}
		
		return listPractice;
	}

	/**
	 * Variation rows go before the practice row so none is left pointing at a removed practice;
	 * practicePK is not reset afterwards.
	 */
	public boolean delete() {

		boolean result;
		
		if ( this.ctx!=null && practicePK>0 ) {

			result= true;

			Log.i(TAG,"delete practice and Variation: practicePK = " + practicePK );

			AppData db = new AppData(this.ctx);

			// delete first the variation data
			db.execSQL("delete from variation where practicePK = " + practicePK);

			// at last the practice
			db.execSQL("delete from practice where practicePK = " + practicePK);
	    	db.close();

		} else {
			result= false;
		}
		
		return result;
	}


}
