/*
 * Plots one run's recorded location samples as a single chart of distance, speed, pace or
 * elevation against elapsed minutes. onCreate reads the run key and chart type from the launching
 * intent and calls getChartData. getChartData first stores the run length in the runtime field,
 * then reads LOCATION rows grouped into time buckets. onCreate turns those rows into labelled
 * GraphData points, filling gaps with zeros. getChartData must run before the bucketing loop reads
 * runtime, so that the loop's step width matches the SQL buckets; Statistic then builds the
 * GraphView that replaces the layout's content.
 */
package syrato.joggycoach.Analyse;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;
import syrato.joggycoach.Statistic.Graphviews.GraphData;
import syrato.joggycoach.Statistic.Graphviews.GraphView;
import syrato.joggycoach.Statistic.Statistic;

public class RunChartActivity extends Activity {
	
	private String TAG = "RunChartActivity";
	private LinearLayout graphLayout;
	private TextView chartName;
	/**
	 * Whole minutes of the run, set in getChartData; below 10 the chart uses 1-minute buckets,
	 * otherwise 10-minute buckets.
	 */
	int runtime = 0;
	AppProperties prop;
	private ImageButton  imageButtonSave;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_chart_distance);			
			
		graphLayout = (LinearLayout) findViewById(R.id.linearLayoutRunChartDistance);
		
		chartName =  (TextView) findViewById(R.id.textViewRunChartName);
		imageButtonSave = (ImageButton)findViewById(R.id.imageButtonSave);
		imageButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			 
				Log.d(TAG, "imageButtonSave cliked");
				RunChartActivity.this.finish();

			}
		});
		
		prop = new AppProperties(this);
		
		// TYPE 1 is distance, 2 speed, 3 pace and 4 elevation; any other value adds no data points
		// and sets no chart context.
		int RunPK =  getIntent().getExtras().getInt("RunPK");
		int TYPE =  getIntent().getExtras().getInt("TYPE");
						
		GraphData graphValues = new GraphData();
		// The seeded origin point makes every curve start at zero.
		graphValues.add("0", 0.0);
		
		ArrayList<float[]> mlistData  = getChartData(RunPK);
		// i is the label the next bucket is expected to have; it is advanced before each
		// comparison with the row's label.
		int i=0;
		// Runs shorter than 10 minutes use 1-minute steps, longer runs 10-minute steps;
		// missing steps are filled with zero values
		for (float[] data : mlistData) {		
			if (runtime < 10){
				i += 1;
			}
			else{
				i += 10;
			}
				
			// The row's bucket label, from column C1.
			int Xval = (int)data[0];	

			// Adds zero points for buckets with no samples. Example with runtime 25 and rows
			// labelled 10 and 30: the first row gets i=10 and no filler; the second gets i=20,
			// adds a zero at "20'", reaches i=30 and stops.
			while(i < Xval)
			{
				graphValues.add(String.valueOf(i)+"\'", 0.0);
				if (runtime < 10){
					i += 1;
				}
				else{
					i += 10;
				}
					
			}
			// Each row adds one point; the title is set again on every row with the same text.
			switch (TYPE){
				case 1: Log.d(TAG,String.valueOf(i) + "distance="+data[1]);   
				chartName.setText(getResources().getString(R.string.RunChartDistanceTitle));		
					graphValues.add(String.valueOf(Xval)+"\'", data[1]);							
				break;
				case 2: Log.d(TAG,String.valueOf(i) + "avgSpeed="+data[2]); 
				chartName.setText(getResources().getString(R.string.RunChartSpeedTitle));
					graphValues.add(String.valueOf(Xval)+"\'", data[2]);		
				break;
				case 3: Log.d(TAG,String.valueOf(i) + "avgPace="+data[3]); 
				// The pace title shows km or miles according to the metric setting.
				String mUnits = prop.getIs_show_metric()==1? getResources().getString(R.string.RunChartKM):getResources().getString(R.string.RunChartMiles);
				chartName.setText(getResources().getString(R.string.RunChartPaceTitle) + " " + mUnits);	
					graphValues.add(String.valueOf(Xval)+"\'", data[3]);								
				break;
				case 4: Log.d(TAG,String.valueOf(i) + "avgElevation="+data[4]); 
				chartName.setText(getResources().getString(R.string.RunChartElevationTitle));	
					graphValues.add(String.valueOf(Xval)+"\'", data[4]);									
				break;
			}
			
		}
				
		Statistic mStatistic = new Statistic(this);
		// The same TYPE picks both the chart context and the analytics event to report.
		if (TYPE == 1){
			mStatistic.setChartContext(Const.ChartContext.DISTANCE);
			FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_CHART_DISTANNCE);
		}
		else if (TYPE == 2){
			mStatistic.setChartContext(Const.ChartContext.SPEED);	
			FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_CHART_SPEED);
		}
		else if (TYPE == 3){
			mStatistic.setChartContext(Const.ChartContext.PACE);		
			FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_CHART_PACE);
		}		
		else if (TYPE == 4){
			mStatistic.setChartContext(Const.ChartContext.ALTITUDE);		
			FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_CHART_ELEVATION);
		}		

		// When getGraphView returns null, the layout keeps its current content.
		GraphView graphView = mStatistic.getGraphView("", graphValues, Color.RED);
		if (graphView != null)
		{
			graphView.setSegmentNumber(10);
			graphLayout.removeAllViews();
			graphLayout.addView(graphView);
			graphLayout.invalidate();
		}
	}
	
	@Override
	public void onDestroy()
	{
	  super.onDestroy();
	}
	
	private ArrayList<float[]> getChartData(int runPK){
		AppData db = new AppData(this);
		// chronometerTotal is in milliseconds; dividing by 1000 and then by 60 gives minutes.
		runtime = db.getInt("select max(chronometerTotal/1000/60) from RUN WHERE runPK=" + runPK);
		Log.d(TAG, "runtime=" + runtime);
		String sql = "";
		// C1 is the minute index plus one under 10 minutes, or the ten-minute index plus one times
		// 10 otherwise, so the first bucket is labelled 1 or 10 and matches the loop's first step
		// in onCreate.
		if (runtime < 10)
			sql = "SELECT (round((chronometer)/1000/60,0)+1)*1 as C1,distance,calories, avgSpeed, 1/avgSpeed as avgPace, altitude FROM LOCATION WHERE runPK=" + runPK + " group by  C1 order by 1 ";
		else
			sql = "SELECT (round((chronometer)/1000/600,0)+1)*10 as C1,distance,calories, avgSpeed, 1/avgSpeed as avgPace, altitude FROM LOCATION WHERE runPK=" + runPK + " group by  C1 order by 1 ";
 
		Log.i(TAG, "SQL for chart:" + sql);
		Cursor cursor =  db.rawQuery(sql);
		ArrayList<float[]> data = new ArrayList<float[]> ();

		// Each row is converted to display units through F; the array order minute, distance,
		// speed, pace, elevation is what data[0] to data[4] index in onCreate.
		if (cursor.moveToFirst()){
			do {				
				float minute = cursor.getFloat(cursor.getColumnIndex("C1"));	
				float avgPace1 = cursor.getFloat(cursor.getColumnIndex("avgPace"));	
				Log.i("avgPace1 == ", "avgPace1avgPace1=" + avgPace1);
				float distance = Double.valueOf(F.convertDistance(cursor.getFloat(cursor.getColumnIndex("distance")))).floatValue();					
				
				float avgSpeed = Double.valueOf(F.convertSpeed(cursor.getFloat(cursor.getColumnIndex("avgSpeed")))).floatValue();
				float avgPace = Double.valueOf(F.convertPace(cursor.getFloat(cursor.getColumnIndex("avgPace")))).floatValue();
				float avgElevation = Double.valueOf(F.convertElevation(cursor.getFloat(cursor.getColumnIndex("altitude")))).floatValue();
				float[] tmp = {minute, distance,avgSpeed, avgPace, avgElevation};   
				data.add(tmp);
			} while (cursor.moveToNext());
		}
		// The cursor and database are both closed before returning, so callers only receive plain
		// arrays.
		if (cursor != null && !cursor.isClosed()) {
	    	cursor.close();
	    }
		db.close();
		return data;		
	}
}
