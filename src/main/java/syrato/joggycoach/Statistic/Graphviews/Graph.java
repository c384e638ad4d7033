/*
 * Collects chart values and options, rounds the Y-axis maximum, and builds a configured line, pie
 * or bar GraphView from them. Callers set labels and colors, then call setValues, then
 * getGraphView. getGraphView returns null until setValues has supplied at least one value. The
 * rounded maximum becomes the fixed upper Y bound, with zero as the lower bound.
 */
package syrato.joggycoach.Statistic.Graphviews;

import android.content.Context;

import java.util.ArrayList;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Misc.Log;

public class Graph {
	private GraphView.GraphViewData[] datas=null;
    private boolean scalable = false; 
	private Context context = null;
	private String heading = null;
	private String[] horizontalLabels=null; 
	private int[] color_values=null;
	private Const.ChartContext chartContext = Const.ChartContext.DISTANCE;
	double maxYAxis=0;

	public Graph(Context context,String heading) {
		this.context = context;
		this.heading = heading;
	}

	public Graph(Context context, String heading, String[] horizontalLabels,
			String[] verticalLabels) {
		this.context = context;
		this.heading = heading;
		this.horizontalLabels = horizontalLabels;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public void setHorizontalLabels(String[] horizontalLabels) {
		this.horizontalLabels = horizontalLabels;
	}

	public void setValues(Const.ChartContext chartContext, ArrayList<Double> values) {
		this.chartContext = chartContext;
		setValues(values);
	}

	private void setValues(ArrayList<Double> values) {
		datas = new GraphView.GraphViewData[values.size()];
		for (int i = 0; i < values.size(); i++) {
			// Negative values are drawn as 0, but the maximum is tracked from the raw value. Since
			// maxYAxis starts at 0, negatives never raise it.
			datas[i] = new GraphView.GraphViewData(i, values.get(i)<0?0:values.get(i));
			if (maxYAxis<values.get(i)){
			maxYAxis = values.get(i);
			}
		}
		// Rounds the maximum up to a whole number, then up to a multiple of 4 so four grid steps
		// divide evenly: 9.3 becomes 10, then 12. maxYAxis is not reset here, so a later call
		// keeps any larger earlier maximum.
		double max=maxYAxis;
		if (max>0){
		long temp = Math.round(max);
		if(temp<max)	
		max = temp+1.0;
		else max = temp;
		Log.i("maxYAxis","max round="+max);
		while (max % 4 != 0 )//max/4 chia ko deu
			max+=1;
		if (max<4)
			max = 4.0;
		// Large distance axes are pushed further, to a multiple of 400: 1010 goes to 1012 and then
		// to 1200.
		if (chartContext == Const.ChartContext.DISTANCE && max > 1000)
			while (max % 400 != 0 )
				max+=1;
		}
		maxYAxis = max;
		Log.i("maxYAxis","s2="+maxYAxis);
	}

	public void setChartContext(Const.ChartContext chartContext) {
		this.chartContext = chartContext;
	}

	public void setColorValues(int[] color_values) {
		this.color_values = color_values;
	}

	public GraphView getGraphView(Const.ChartType chartType, Integer color,int maximumFractionDigits,
			int nb_segment) {
		GraphView graphView = null;
		// With no data nothing is built and null is returned.
		if (datas == null || datas.length == 0) {
			Log.e("getGraphViewLine", "Data is null");
		} else {
			if (chartType == Const.ChartType.LineChart) {
				graphView = new LineGraphView(context, heading, chartContext,nb_segment);
			} else if (chartType == Const.ChartType.PieChart) {
				graphView = new PieGraphView(context, heading, color,
						color_values, horizontalLabels);
				graphView.setShowHorizontalLabels(false);
				graphView.setShowVerticalLabels(false);
			} else {
				graphView = new BarGraphView(context, heading);
			}
			if (maximumFractionDigits>0)
			graphView.setMaximumFractionDigits(maximumFractionDigits);
			graphView.setManualYAxisBounds(maxYAxis, 0);
			graphView.setHorizontalLabels(horizontalLabels);
			GraphView.GraphViewSeries series = new GraphView.GraphViewSeries(datas,
					color);
			graphView.addSeries(series);
			graphView.setScalable(scalable);
		}
		return graphView;
	}
}
