/*
 * Draws a data series as connected line segments, optionally with a vertical fill under the curve.
 * X positions come from each point's valueX times a per-segment width derived from the
 * constructor's segment count, shifted left by scrollX. Y is scaled by the value's share of diffY
 * above minY and flipped so larger values sit higher.
 */
package syrato.joggycoach.Statistic.Graphviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import syrato.joggycoach.GlolbalVariables.Const;

public class LineGraphView extends GraphView {
	private final Paint paintBackground;
	private boolean drawBackground ;

	
	public LineGraphView(Context context, String title, Const.ChartContext chartContext,int nb_segment) {
		super(context, title,chartContext,Const.ChartType.LineChart);
		this.setSegmentNumber(nb_segment);
		paintBackground = new Paint();
		paintBackground.setARGB(255, 20, 40, 60);
		paintBackground.setStrokeWidth(4);
	}

	@Override
	public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth,
			float graphheight, float border, double minX, double minY, double diffX,
			double diffY, float horstart, float scrollX) {
		// draw background
		double lastEndY = 0;
		double lastEndX = 0;
		int i = 0;
		// When enabled, the area under the line is filled with vertical lines from the baseline up
		// to points interpolated about every 3 pixels between consecutive data points. This pass
		// scales X by minX and diffX rather than by the segment width, and ignores scrollX.
		if (drawBackground) {
			float startY = graphheight + border;
			for (i = 0; i < values.length; i++) {
				double valY = values[i].valueY - minY;
				double ratY = valY / diffY;
				double y = graphheight * ratY;

				double valX = values[i].valueX - minX;
				double ratX = valX / diffX;
				double x = graphwidth * ratX;

				float endX = (float) x + (horstart + 1);
				float endY = (float) ((border - y) + graphheight) + 2;

				if (i > 0) {
					// fill space between last and current point
					int numSpace =(int) ((endX - lastEndX) / 3) + 1;
					// at least both ends, so points under 3 pixels apart divide by 1, not 0
					if (numSpace < 2) numSpace = 2;
					for (int xi = 0; xi < numSpace; xi++) {
						float spaceX = (float) (lastEndX + ((endX - lastEndX)
								* xi / (numSpace - 1)));
						float spaceY = (float) (lastEndY + ((endY - lastEndY)
								* xi / (numSpace - 1)));
						float startX=spaceX;
						if(startX-horstart>1)//chi ve nhung cai >0
						canvas.drawLine(startX, startY, spaceX, spaceY,paintBackground);
					}
				}

				lastEndY = endY;
				lastEndX = endX;
			}
		}

		// draw data
		lastEndY = 0;
		lastEndX = 0;
		// With width 400 and 4 segments, len is 100, so valueX 3 lands at x 300. When there are
		// more points than segments, 2 pixels are taken off each step.
		float len = graphwidth/getSegmentNumber();
		if (values.length-1>getSegmentNumber())
			len-=2;
		for (i = 0; i < values.length; i++) {
			double valY = values[i].valueY - minY;
			double ratY = valY / diffY;
			double y = graphheight * ratY;
			double x = values[i].valueX * len;
			if (i > 0) {
				float startX = (float) lastEndX + (horstart + 1)-scrollX;
				float startY = (float) (border - lastEndY) + graphheight;
				float endX = (float) x + (horstart + 1)-scrollX;
				float endY = (float) (border - y) + graphheight;
				canvas.drawLine(startX, startY, endX, endY, paint);
			}

			// y is kept unflipped and converted to screen space only when drawn, so the next
			// segment starts from the previous point.
			lastEndY = y;
			lastEndX = x;
		}
	}

	public boolean getDrawBackground() {
		return drawBackground;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

}
