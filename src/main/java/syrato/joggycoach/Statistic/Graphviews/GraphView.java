package syrato.joggycoach.Statistic.Graphviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Statistic.Graphviews.Compatible.ScaleGestureDetector;

/**
 * Base of the chart views. It draws the title, the grid and the axis labels, then hands each
 * series to drawSeries of the subclass. The y axis runs between the bounds given to
 * setManualYAxisBounds; line points sit on the segment grid and can be dragged sideways when
 * they run past the right edge.
 */
public abstract class GraphView extends View {
	/**
	 * Shared with the subclasses: it holds the series colour when drawSeries is called.
	 */
	protected final Paint paint;
	private String title;
	private Const.ChartContext chartContext;
	private Const.ChartType chartType;
	private ArrayList<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private String[] horizontalLabels = new String[0];
	private boolean showHorizontalLabels = true;
	private boolean showVerticalLabels = true;
	private NumberFormat numberFormat = NumberFormat.getNumberInstance();
	private double maxY = 0;
	private double minY = 0;
	private int segmentNumber = 4;
	private float textSize;
	private float scrollX = 0; // pixels the line is dragged left
	private float maxScrollX = 0; // set on each draw
	private float lastTouchX;
	private float zoom = 1; // pinch zoom, divides the number of segments
	private ScaleGestureDetector scaleDetector = null;

	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	public static class GraphViewSeries {
		final GraphViewData[] values;
		final int color;

		/**
		 * A null colour draws the series in white.
		 */
		public GraphViewSeries(GraphViewData[] values, Integer color) {
			this.values = values;
			this.color = color == null ? Color.WHITE : color;
		}
	}

	/**
	 * A null title draws no title.
	 */
	public GraphView(Context context, String title, Const.ChartContext chartContext, Const.ChartType chartType) {
		super(context);
		this.title = title == null ? "" : title;
		this.chartContext = chartContext;
		this.chartType = chartType;
		paint = new Paint();
		paint.setAntiAlias(true);
		textSize = 10 * context.getResources().getDisplayMetrics().scaledDensity;
	}

	public abstract void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth,
			float graphheight, float border, double minX, double minY, double diffX, double diffY,
			float horstart, float scrollX);

	public void addSeries(GraphViewSeries graphViewSeries) {
		series.add(graphViewSeries);
		invalidate();
	}

	public void setManualYAxisBounds(double max, double min) {
		maxY = max;
		minY = min;
		invalidate();
	}

	/**
	 * One label per point, in the order of the points.
	 */
	public void setHorizontalLabels(String[] horizontalLabels) {
		this.horizontalLabels = horizontalLabels == null ? new String[0] : horizontalLabels;
		invalidate();
	}

	/**
	 * Hides the labels under the plot and the vertical grid lines that go with them.
	 */
	public void setShowHorizontalLabels(boolean showHorizontalLabels) {
		this.showHorizontalLabels = showHorizontalLabels;
		invalidate();
	}

	/**
	 * Hides the labels left of the plot and the horizontal grid lines that go with them.
	 */
	public void setShowVerticalLabels(boolean showVerticalLabels) {
		this.showVerticalLabels = showVerticalLabels;
		invalidate();
	}

	public void setMaximumFractionDigits(int maximumFractionDigits) {
		numberFormat.setMaximumFractionDigits(maximumFractionDigits);
		invalidate();
	}

	/**
	 * A scalable graph zooms the x axis with two fingers, down to one segment across the width.
	 */
	public void setScalable(boolean scalable) {
		if (!scalable) {
			scaleDetector = null;
		} else if (scaleDetector == null) {
			scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					zoom = Math.max(1, Math.min(zoom * detector.getScaleFactor(), segmentNumber));
					invalidate();
					return true;
				}
			});
		}
	}

	public void setSegmentNumber(int segmentNumber) {
		this.segmentNumber = segmentNumber;
		invalidate();
	}

	/**
	 * Number of x steps across the plot width, fewer while zoomed in.
	 */
	public int getSegmentNumber() {
		return Math.max(1, Math.round(segmentNumber / zoom));
	}

	/**
	 * Y-axis label: TIME values are milliseconds, PACE values seconds per km or mile.
	 */
	private String formatLabel(double value) {
		if (chartContext == Const.ChartContext.TIME)
			return F.formatChronometer((long) value);
		if (chartContext == Const.ChartContext.PACE)
			return F.formatChronometer((long) (value * 1000));
		return numberFormat.format(value);
	}

	/**
	 * x of point or label i from the left of the plot, before scrolling: a bar's label sits under
	 * the middle of its column; line points follow LineGraphView's spacing, 2 pixels narrower once
	 * there are more points than segments + 1.
	 */
	private float pointX(int i, int count, float graphwidth) {
		if (chartType == Const.ChartType.BarChart)
			return (i + 0.5f) * graphwidth / count;
		float len = graphwidth / getSegmentNumber();
		if (count - 1 > getSegmentNumber())
			len -= 2;
		return i * len;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float border = textSize * 2;
		float height = getHeight();
		float graphheight = height - 2 * border;
		String[] verlabels = new String[5];
		float horstart = 0;
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT);
		for (int i = 0; i < verlabels.length; i++) {
			verlabels[i] = formatLabel(minY + (maxY - minY) * i / 4);
			if (showVerticalLabels)
				horstart = Math.max(horstart, paint.measureText(verlabels[i]) + 6);
		}
		float graphwidth = getWidth() - horstart;

		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
			}
		}
		int points = series.isEmpty() ? horizontalLabels.length : series.get(0).values.length;
		maxScrollX = chartType == Const.ChartType.LineChart ? Math.max(0, pointX(points - 1, points, graphwidth) - graphwidth) : 0;
		scrollX = Math.max(0, Math.min(scrollX, maxScrollX));

		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		if (title.length() > 0)
			canvas.drawText(title, horstart + graphwidth / 2, border - 4, paint);
		if (showVerticalLabels) {
			paint.setTextAlign(Paint.Align.RIGHT);
			for (int i = 0; i < verlabels.length; i++) {
				float y = border + graphheight - graphheight * i / 4;
				paint.setColor(Color.DKGRAY);
				canvas.drawLine(horstart, y, getWidth(), y, paint);
				paint.setColor(Color.GRAY);
				canvas.drawText(verlabels[i], horstart - 4, y + textSize / 3, paint);
			}
		}
		if (showHorizontalLabels) {
			paint.setColor(Color.DKGRAY);
			for (int i = 0; i <= getSegmentNumber(); i++) {
				float x = horstart + i * graphwidth / getSegmentNumber();
				canvas.drawLine(x, border, x, border + graphheight, paint);
			}
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < horizontalLabels.length; i++) {
				float x = pointX(i, points, graphwidth) - scrollX;
				if (horizontalLabels[i] != null && x >= 0 && x <= graphwidth)
					canvas.drawText(horizontalLabels[i], horstart + x, height - 4, paint);
			}
		}

		// With equal bounds there is no y scale: the subclasses divide by diffY.
		if (maxY != minY) {
			canvas.save();
			canvas.clipRect(horstart, 0, getWidth(), height);
			for (GraphViewSeries s : series) {
				paint.setColor(s.color);
				paint.setStrokeWidth(3);
				drawSeries(canvas, s.values, graphwidth, graphheight, border, minX, minY, maxX - minX,
						maxY - minY, horstart, scrollX);
			}
			canvas.restore();
		}
	}

	/**
	 * Drags a line chart that runs past its right edge, and pinches a scalable one. Other
	 * touches go to the parent, so a pager holding the graph still swipes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scaleDetector != null)
			scaleDetector.onTouchEvent(event);
		if (maxScrollX <= 0 && scaleDetector == null)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			scrollX += lastTouchX - event.getX();
			invalidate();
		}
		lastTouchX = event.getX();
		return true;
	}
}
