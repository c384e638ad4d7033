/*
 * Draws one summary chart from the Chart held on the application object. Its context picks the
 * title and logs an analytics event, its type configures a Statistic for a line or pie chart, and
 * the values from Location.getListRuns are drawn in a GraphView. When the map is empty or has no
 * value above 0, no graph is added and only the title shows. The save button simply closes the
 * screen.
 */
package syrato.joggycoach.Analyse;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import syrato.joggycoach.Bean.Chart;
import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Statistic.Graphviews.GraphData;
import syrato.joggycoach.Statistic.Graphviews.GraphView;
import syrato.joggycoach.Statistic.Statistic;

public class ResumeChartActivity extends Activity{

	/**
	 * Used as a back button: its click calls prev, which finishes the activity.
	 */
	ImageButton imageButtonSave;
	public void onCreate(Bundle icicle)
	{
        super.onCreate(icicle);

        setContentView(R.layout.resume_chart_view);
        
        imageButtonSave = (ImageButton)this.findViewById(R.id.imageButtonSave);
        imageButtonSave.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				prev(v);
			}
		});
        
		LinearLayout graphLayout = (LinearLayout)this.findViewById(R.id.graphLinearLayout);
	
		Statistic statistic = new Statistic(getApplicationContext());
	
		// The application object must be a JoggyCoachGlobalVariables holding the chart to show;
		// the cast fails otherwise.
		Chart chart = ((JoggyCoachGlobalVariables)getApplicationContext()).getChart();
		TextView titleTextView = (TextView)this.findViewById(R.id.titleTextView);
		titleTextView.setText(getResourceTitle(chart.getChartContext()));

		// Line charts draw in red with no colour list; pie charts switch to gray and the
		// colours_chart resource array.
		int graphColor = Color.RED;
		int[] color_values = null;
	
		if(chart.getType() == Const.ChartType.LineChart)
		{
			statistic.setChartType(Const.ChartType.LineChart);
			statistic.setChartContext(chart.getChartContext());

			// Quarter grouping sets 3 segments; other groupings keep the Statistic's default.
			if(chart.getGroupBy() == Const.GroupBy.Quarter)
				statistic.setSegmentNumber(3);
		}
		else if(chart.getType() == Const.ChartType.PieChart)
		{
			statistic.setChartType(Const.ChartType.PieChart);
			graphColor = Color.GRAY;
			color_values = getResources().getIntArray(R.array.colors_chart);
		}
		Location location = new Location(this.getBaseContext());
		HashMap<String,Double> list = location.getListRuns(chart);
		if(!list.isEmpty())
		{	
			boolean isEmpty = true;
			GraphData graphValues = new GraphData();
			// A ("0", 0.0) point always comes first and does not count as data. For {a: 5.0, b:
			// 0.0}, the graph gets ("0", 0.0) and (a, 5.0).
			graphValues.add("0",0.0);
	     
			// Values come in the order of the map, by date for the line charts. Values of 0 or less
			// are skipped.
			for(String day:list.keySet())
			{
				if(list.get(day) > 0){
					graphValues.add(day, list.get(day));
					isEmpty = false;
				}
			}
			if(!isEmpty)
			{
				// The first argument is null; the point list, colour and optional pie colours come
				// from the steps above.
				GraphView graphView = statistic.getGraphView(null, graphValues, graphColor,color_values);
				graphLayout.addView(graphView);
			}
		}
	}
	
	
	/**
	 * Logs the analytics event for the chart context and returns its title string; an unmatched
	 * context returns an empty title and logs nothing.
	 */
	private String getResourceTitle(Const.ChartContext chartContextTitle)
	{
		String title = "";
		if(chartContextTitle == Const.ChartContext.DISTANCE)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_PIE_DISTANNCE);
			title = getResources().getString(R.string.ResumeDistancePieTitle);		
		}
		else if(chartContextTitle == Const.ChartContext.SPEED)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_CHART_SPEED);
			title = getResources().getString(R.string.ResumeSpeedGraphTitle);		
		}
		else if(chartContextTitle == Const.ChartContext.RUNS)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_CHART_RUNS);
			title = getResources().getString(R.string.ResumeRunBarTitle);
		}
		else if(chartContextTitle == Const.ChartContext.PACE)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_CHART_PACE);
			title = getResources().getString(R.string.ResumePaceBarTitle);
		}
		else if(chartContextTitle == Const.ChartContext.TIME)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_CHART_TIME);
			title = getResources().getString(R.string.ResumeTimeBarTitle);
		}
		else if(chartContextTitle == Const.ChartContext.SLOPE)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_CHART_SLOP);
			title = getResources().getString(R.string.ResumeSlopeBarTitle);
		}
		else if(chartContextTitle == Const.ChartContext.CALORIES)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_PIE_CALORIE);
			title = getResources().getString(R.string.ResumeCaloriePieTitle);
		}
		else if(chartContextTitle == Const.ChartContext.TEMP)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_PIE_TEMP);
			title = getResources().getString(R.string.ResumeTempPieTitle);
		}
		else if(chartContextTitle == Const.ChartContext.WEATHER)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_PIE_WEATHER);
			title = getResources().getString(R.string.ResumeWeatherPieTitle);
		}
		else if(chartContextTitle == Const.ChartContext.COUNTRY)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_PIE_COUNTRY);
			title = getResources().getString(R.string.ResumeCountriesPieTitle);
		}
		else if(chartContextTitle == Const.ChartContext.CITY)
		{
			FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME_PIE_CITY);
			title = getResources().getString(R.string.ResumeCitiesPieTitle);
		}
		return title;
	}
	
	
	/**
	 * Closes the screen, returning to the previous activity on the back stack.
	 */
	public void prev(View target)
	{
		finish();
	}
}
