/*
 * Loads a previously recorded run or practice as a ghost to race against. It then answers how far
 * the ghost had gone, and how many calories it had burned, at a given elapsed time. The
 * constructor does all the database work up front: one query for the totals, one for the per-row
 * points, then it closes the database. GHOST_RUN then interpolates linearly over the totals alone,
 * while GHOST_PRACTICE walks the loaded rows as consecutive timed segments.
 */
package syrato.joggycoach.Bean;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.Misc.Log;

public class Ghost {
    public static final int GHOST_RUN=1;
    public static final int GHOST_PRACTICE=2;

    String TAG="Ghost";
    boolean isFinished;
    private int ghost_type=-1;
    int chronomterToEnd; // miniseconds of the ghost run
    int distanceToEnd; // metters of the ghost run
    int calorieToEnd; // calories of the ghost run
    int distanceNearTime;
    int caloriesNearTime;
    int chronomterDelta; // time diff (to the near time)
    int distanceDelta; // metters diff (to the near time)
    int caloriesDelta;//; // calories diff (to the near time)
    int chronomterNearDistance; // time near to the distance
    int ghostPK; //fk of the loaded run on the database
    AppData db;
    ArrayList<int[]> data; // [[chronometer_ms,distance,calories]]: Each Row to load how many lines load and each position of array for what with value may contain [0- chronometer_ms,1- distance,calories]
    
    /**
     * Any ghost_type other than GHOST_RUN takes the practice queries here, but only GHOST_PRACTICE
     * matches the segment branch in the near-time methods.
     */
    public Ghost(Context context, int ghostPK, int ghost_type){
    	this.ghost_type=ghost_type;
    	this.ghostPK=ghostPK;
    	this.data=new ArrayList<int[]>();
    	db=new AppData(context);



    	// Practice chronometer sums are multiplied by 1000 so both kinds share the millisecond
    	// unit of chronomterToEnd; practices always report 0 calories.
    	String sql="";
    	if(ghost_type==GHOST_RUN)
    		sql="SELECT max(distance) distance,chronometer, calories from location where runPK="+ghostPK;
    	else
    		sql="SELECT sum(distance) distance,sum(chronometer)*1000 as chronometer,0 as calories from practice where practicePK="+ghostPK;

		Log.i(TAG, "Ghost sql1:" + sql);
		Cursor c=db.rawQuery(sql);
        // If no row comes back the totals stay 0, and the near-time methods then return their last
        // stored value, initially 0.
        if (c.moveToFirst()) {
        	chronomterToEnd=c.getInt(c.getColumnIndex("chronometer"));
        	distanceToEnd=c.getInt(c.getColumnIndex("distance"));
        	calorieToEnd=c.getInt(c.getColumnIndex("calories"));		

        }
        c.close();
        // Practice rows are ordered by variationPK because the segment walk adds them in that
        // order.
        if(ghost_type==GHOST_RUN)
        	sql="SELECT locationOrder, chronometer, distance, calories from location where runPK="+ghostPK;
        else	
        	sql="SELECT variationPK,chronometer*1000 as chronometer,distance,0 as calories from variation where practicePK="+ghostPK+" order by variationPK ";
						
		Log.i(TAG, "Ghost sql2:" + sql);
		c=db.rawQuery(sql);
        if (c.moveToFirst()) {
        	int chro;
        	int dist;
        	int calo;
        	int[] row;
            do {
            	chro=c.getInt(c.getColumnIndex("chronometer"));
            	dist=c.getInt(c.getColumnIndex("distance"));
            	calo=c.getInt(c.getColumnIndex("calories"));		
            	row = new int[]{chro,dist,calo};
            	data.add(row);
            } while (c.moveToNext());
        }
        c.close();
        db.close();




    }

    public int getGhostPK() {
	        return ghostPK;
	}
    public int getPointCount(){
    	return data.size();
    }
    public int getChronomterToEnd() {
        return chronomterToEnd;
    }

    public int getDistanceToEnd() {
        return distanceToEnd;
    }

    public int getCalorieToEnd() {
        return calorieToEnd;
    }


    /**
     * Run example: 5000 m over 1,500,000 ms gives 600,000 × 5000 / 1,500,000 = 2000 m at ten
     * minutes; the long operand keeps the product out of int overflow.
     */
    public int getDistanceNearTime(long minisecondsCurrent) {
    	if (getChronomterToEnd()!=0) {
        	if(ghost_type==GHOST_RUN)
        		distanceNearTime = (int) (minisecondsCurrent * getDistanceToEnd() / getChronomterToEnd());
        	else if(ghost_type==GHOST_PRACTICE){
        		int chro;
            	int dist;
                distanceNearTime=0;
                int miniseconds_last=0;
        		// Each row is one segment's duration; whole segments add their full distance and
        		// the first unfinished one adds a proportional share. With rows (60000 ms, 200 m)
        		// and (120000 ms, 300 m), 90000 ms gives 200 + 30000 × 300 / 120000 = 275 m. Past
        		// the last row, the sum of all distances is returned.
        		for(int[]row: data){
                	chro=row[0];
                	dist=row[1];
                	// Zero-length segments are skipped, which also keeps the proportional step
                	// from dividing by zero.
                	if(chro!=0){
                		if(minisecondsCurrent>=miniseconds_last+chro){
                			miniseconds_last+=chro;
                			distanceNearTime+=dist;
                		}else{
                			distanceNearTime+=(int) ((minisecondsCurrent-miniseconds_last)*dist / chro);
                			break;
                		}
                	}
        		}
        	}

        }
        return distanceNearTime;
    }


    /**
     * Same interpolation as getDistanceNearTime, applied to the calories column; practice rows
     * carry 0 calories, so the practice path returns 0.
     */
    public int getCaloriesNearTime(long minisecondsCurrent) {
    	if (getChronomterToEnd()!=0) {
        	if(ghost_type==GHOST_RUN)
        		caloriesNearTime = (int) (minisecondsCurrent * getCalorieToEnd() / getChronomterToEnd());
        	else if(ghost_type==GHOST_PRACTICE){
        		int chro;
            	int calo;
                caloriesNearTime=0;
                int miniseconds_last=0;
        		for(int[]row: data){
                	chro=row[0];
                	calo=row[2];
                	if(chro!=0){
                		if(minisecondsCurrent>=miniseconds_last+chro){
                			miniseconds_last+=chro;
                			caloriesNearTime+=calo;
                		}else{
                			caloriesNearTime+=(int) ((minisecondsCurrent-miniseconds_last)*calo / chro);
                			break;
                		}
                	}
        		}
        	}

        }
        return caloriesNearTime;
    }


    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }


}
