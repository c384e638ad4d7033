/*
 * Draws each data point as a filled bar, giving every point an equal share of the plot width and a
 * height proportional to its value above minY within diffY.
 */
package syrato.joggycoach.Statistic.Graphviews;

import android.content.Context;
import android.graphics.Canvas;

import syrato.joggycoach.GlolbalVariables.Const;

public class BarGraphView extends GraphView {

	public BarGraphView(Context context, String title) {
		super(context, title,Const.ChartContext.DEFAULT,Const.ChartType.BarChart);
	}

	@Override
	public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth,
			float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart,float scrollX) {
		float colwidth = graphwidth / values.length;

		for (int i = 0; i < values.length; i++) {
			float valY = (float) (values[i].valueY - minY);
			float ratY = (float) (valY / diffY);
			float y = graphheight * ratY;
			// The bottom edge stays at graphheight+border-1, and the right edge stops one pixel
			// before the next column, leaving a gap between bars.
			canvas.drawRect((i * colwidth) + horstart, ((border - y) + graphheight), (((i * colwidth) + colwidth-1 ) + horstart), graphheight+ (border-1), paint);

		}

	}

}
