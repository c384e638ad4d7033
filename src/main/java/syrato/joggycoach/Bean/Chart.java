/*
 * Mutable holder for what a chart shows: the date range, sport filter, grouping period, chart type
 * and measured quantity, each read and written through its own getter and setter.
 */
package syrato.joggycoach.Bean;

import java.sql.Timestamp;

import syrato.joggycoach.GlolbalVariables.Const.ChartContext;
import syrato.joggycoach.GlolbalVariables.Const.ChartType;
import syrato.joggycoach.GlolbalVariables.Const.GroupBy;
import syrato.joggycoach.GlolbalVariables.Const.TypeActivity;

public class Chart {
	private Timestamp periodStartDate=null;
	private Timestamp periodEndDate=null;
	/**
	 * Starts at all sports, so the chart is unfiltered until a specific sport is set.
	 */
	private TypeActivity sportActivity=TypeActivity.AllActivity;

	/**
	 * Unlike the other enum fields, this one has no default and stays null until set, so readers
	 * of getGroupBy must handle null.
	 */
	private GroupBy groupBy=null;
	

	/**
	 * By default a line chart of distance, together with chartContext below.
	 */
	private ChartType type=ChartType.LineChart;

	private ChartContext chartContext = ChartContext.DISTANCE;

	public ChartContext getChartContext() {
		return chartContext;
	}

	public void setChartContext(ChartContext chartContext) {
		this.chartContext = chartContext;
	}

	public Timestamp getPeriodStartDate() {
		return periodStartDate;
	}
	public void setPeriodStartDate(Timestamp periodStartDate) {
		this.periodStartDate = periodStartDate;
	}
	public Timestamp getPeriodEndDate() {
		return periodEndDate;
	}
	public void setPeriodEndDate(Timestamp periodEndDate) {
		this.periodEndDate = periodEndDate;
	}
	public TypeActivity getSportActivity() {
		return sportActivity;
	}
	public void setSportActivity(TypeActivity sportActivity) {
		this.sportActivity = sportActivity;
	}
	public GroupBy getGroupBy() {
		return groupBy;
	}
	public void setGroupBy(GroupBy groupBy) {
		this.groupBy = groupBy;
	}
	public ChartType getType() {
		return type;
	}
	public void setType(ChartType type) {
		this.type = type;
	}

}
