/*
 * Holds one row of the variation table, linked to a practice through practicePK, with a
 * chronometer value, speed, distance, a checkpoint flag and a total chronometer. The pk
 * constructor loads a row, save inserts the object once and reads its key back, and
 * getListVariation turns rows matching optional where and order fragments into new objects. Each
 * database use opens an AppData, runs SQL built by string concatenation, then closes the cursor
 * and the database. The checkpoint is written as the text 'true' or 'false' and read back by
 * comparing with "true".
 */
package syrato.joggycoach.Bean;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.Misc.Log;

public class Variation {
	/**
	 * Log tag used by the load, save and list queries below.
	 */
	private String TAG = "syrato.joggycoach.Bean.Variation";
	/*************************************************Attributes*******************************************************/
	private int variationPK;
	private int practicePK;
	private int chronometer;
	private float speed;
	private int distance;
	private boolean checkpoint = false;
	private int chronometerTotal;
        
	/**
	 * With a null context all database work is skipped: no row is loaded, save returns the current
	 * key without writing, and getListVariation returns an empty list.
	 */
	private Context ctx = null;
	/*************************************************Attributes*******************************************************/
	          
        /**
         * Constructors
         */
	public Variation(Context ctx) {
		super();
		this.ctx = ctx;
	}

	public Variation(Context ctx, int pk) {
            super();

            this.ctx = ctx;

            // A pk of zero or less loads nothing, and every field keeps its Java default.
            if(this.ctx != null && pk > 0){
                    AppData db = new AppData(this.ctx);
                    StringBuffer queryBuf = new StringBuffer();
                    queryBuf.append("select variation.variationPK,variation.practicePK,variation.chronometer,variation.speed,variation.distance,variation.checkpoint,variation.chronometerTotal");
                    queryBuf.append (" from variation");
                    queryBuf.append(" where variation.variationPK= " + pk);

                    Log.i(TAG, "init: queryBuf=" + queryBuf.toString());

                    Cursor cursor = db.rawQuery(queryBuf.toString());

                    // When no row has that key, the fields keep their defaults, so
                    // getVariationPK() stays 0.
                    if(cursor.moveToFirst()){
                            variationPK =  cursor.getInt(0);
                            practicePK =  cursor.getInt(1);
                            chronometer =  cursor.getInt(2);
                            speed = cursor.getFloat(3);
                            distance = cursor.getInt(4);
                            // Any stored value other than the exact text "true" reads as false.
                            checkpoint = "true".equals(cursor.getString(5));
                            chronometerTotal =  cursor.getInt(6);
                    }

                    if(cursor != null && !cursor.isClosed()){
                            cursor.close();
                    }

                    db.close();
            }
	}

	/**
	 * Objects built this way have no context, so they can neither load nor save; getListVariation
	 * creates its results this way.
	 */
	public Variation() {
		this(null);
	}

	/**
         * getters and setters
         */
	public int getVariationPK() {
		return variationPK;
	}

	public void setVariationPK(int variationPK) {
		this.variationPK = variationPK;
	}

	public int getPracticePK() {
		return practicePK;
	}

	public void setPracticePK(int practicePK) {
		this.practicePK = practicePK;
	}

	public int getChronometer() {
		return chronometer;
	}

	public void setChronometer(int chronometer) {
		this.chronometer = chronometer;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public boolean isCheckpoint() {
		return checkpoint;
	}

	public void setCheckpoint(boolean checkpoint) {
		this.checkpoint = checkpoint;
	}

        public int getChronometerTotal() {
                return chronometerTotal;
        }

        public void setChronometerTotal(int chronometerTotal) {
                this.chronometerTotal = chronometerTotal;
        }

        public int save(){
        	
            // The insert runs only for an object that has a context and no key yet; a loaded or
            // already saved object returns its existing key and nothing is written, so later
            // setter changes are not stored by this method.
            if(ctx != null && variationPK <=0 ){
                    AppData db = new AppData(ctx);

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
                    queryBuf.append(practicePK + ",");
                    queryBuf.append(chronometer + ",");									
                    queryBuf.append(speed + ",");
                    queryBuf.append(distance + ",");
                    // The boolean is quoted as text, giving 'true' or 'false', which matches the
                    // string comparison used when reading it back.
                    queryBuf.append("'" + checkpoint + "',");
                    queryBuf.append(chronometerTotal);
                    queryBuf.append(")");

                    Log.i(TAG, "save: queryBuf=" + queryBuf.toString());

                    db.execSQL(queryBuf.toString());

                    // The new key is taken as the largest variationPK in the table. After the
                    // insert the table is never empty, so the fallback of 1 does not apply here.
                    // For example, with existing keys 1 to 7 and a new row given 8, this returns
                    // 8.
                    String sqlVariationId = "select case when exists(select 1 from variation) then max(variationPK) else 1 end as variationPK from variation";

                    Cursor cursor = db.rawQuery(sqlVariationId);

                    if(cursor != null){
                            if(cursor.moveToFirst()){
                                    variationPK = cursor.getInt(0);
                            }

                            if(!cursor.isClosed())
                                    cursor.close();
                    }

                    db.close();
            }
            // Returns the key that was read back, or the unchanged field when nothing was inserted
            // (0 for a new object without a context).
            return variationPK;
        }
        
        public List<Variation> getListVariation(){
	        return getListVariation(null);
        }
        
        public List<Variation> getListVariation(String whereClause){
	        return getListVariation(whereClause,null);
        }

        /**
         * Both fragments are appended verbatim, with no quoting. For example, whereClause
         * "practicePK=3" and order "chronometerTotal" give "... from variation  where practicePK=3
         * order by chronometerTotal", with a double space that SQL ignores.
         */
        public List<Variation> getListVariation(String whereClause,String order){
        	List<Variation> listVariation = new ArrayList<Variation>();

	        if(ctx != null){
	                AppData db = new AppData(ctx);
	
	                StringBuffer queryBuf = new StringBuffer();
	                queryBuf.append("select variation.variationPK,variation.practicePK,variation.chronometer,variation.speed,variation.distance,variation.checkpoint,variation.chronometerTotal");
	                queryBuf.append (" from variation ");
	
	                if(whereClause != null)
	                        queryBuf.append(" where " + whereClause);
	
	                if (order != null)
	                        queryBuf.append(" order by "  + order);
	
	                Log.i(TAG, "getListVariation: queryBuf=" + queryBuf.toString());
	
	                Cursor cursor = db.rawQuery(queryBuf.toString());
	
	                // The do/while runs only after moveToFirst succeeds, so an empty result adds
	                // nothing, and each row yields one new object in cursor order.
	                if(cursor.moveToFirst()){
	                	
	                	Variation variation = null;
	                	
	                        do{
		                	variation = new Variation();
		                        variation.setVariationPK(cursor.getInt(0));
		                        variation.setPracticePK(cursor.getInt(1));
		                        variation.setChronometer(cursor.getInt(2));
		                        variation.setSpeed(cursor.getFloat(3));
		                        variation.setDistance(cursor.getInt(4));
		                        variation.setCheckpoint("true".equals(cursor.getString(5)));
		                        variation.setChronometerTotal(cursor.getInt(6));
		
		                        listVariation.add(variation);
	
	                        }while(cursor.moveToNext());
	                }
	
	                if(cursor != null && !cursor.isClosed()){
	                        cursor.close();
	                }
	
	                db.close();
	        }
	
	        // The list is never null: it is empty when there is no context or no row matches.
	        return listVariation;
        }

}
