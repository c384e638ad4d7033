/*
 * Turns a GraphData set into a ready GraphView, applying the chart type, chart context and
 * line-segment count chosen beforehand through the setters. Each public getGraphView call builds a
 * fresh Graph, feeds it the labels and values, and returns its view, which is null when there are
 * no values.
 */
package syrato.joggycoach.Statistic;

import android.content.Context;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Statistic.Graphviews.Graph;
import syrato.joggycoach.Statistic.Graphviews.GraphData;
import syrato.joggycoach.Statistic.Graphviews.GraphView;

public class Statistic {
	private Context context;
	/**
	 * Defaults to a line chart in the distance context unless changed before building.
	 */
	public Const.ChartType chartType=Const.ChartType.LineChart;
	public Const.ChartContext chartContext=Const.ChartContext.DISTANCE;
	public static final int WEEK=1;
	public static final int MONTH=2;
	public static final int YEAR=3;
	/**
	 * Only line charts use this; it sets how many segment widths the plot width is divided into.
	 */
	private int nb_segment=4;
	public Statistic(Context context) {
		this.context=context;
	}

	public void setChartType(Const.ChartType chartType) {
		this.chartType = chartType;
	}
	public void setChartContext(Const.ChartContext chartContext) {
		this.chartContext = chartContext;
	}
	public void setSegmentNumber(int nb) {
		nb_segment = nb;
	}
	/**
	 * Order matters: setValues must run before getGraphView, which otherwise finds no data. A
	 * maximumFractionDigits of 0 leaves the view's default.
	 */
	private GraphView getGraphView(String title, GraphData graphValues,
			Integer color,int maximumFractionDigits,int[] color_values) {
		Graph graph = new Graph(context, title, graphValues.getLabels(), null);
		graph.setValues(chartContext, graphValues.getValues());
		graph.setColorValues(color_values);
		return graph.getGraphView(chartType, color, maximumFractionDigits,nb_segment);
	}
	private GraphView getGraphView(String title, GraphData graphValues,
			Integer color,int maximumFractionDigits) {
		return getGraphView(title, graphValues, color,maximumFractionDigits, null);
	}
	public GraphView getGraphView(String title, GraphData graphValues,
			Integer color) {
		return getGraphView(title, graphValues, color, 0);
	}
	public GraphView getGraphView(String title, GraphData graphValues,
			Integer color,int[] color_values) {
		return getGraphView(title, graphValues, color, 0,color_values);
	}
}
