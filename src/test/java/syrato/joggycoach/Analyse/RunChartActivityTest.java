/*
 * Stores one finished 1.5 km run through StoredRuns, opens its detail screen, then presses the
 * four chart buttons in turn. Each press must start RunChartActivity carrying the run's key and a
 * TYPE numbered 1 to 4 in button order. The test builds that chart screen from the captured
 * intent, checks its title and that its layout holds a single LineGraphView, draws the graph, and
 * presses save, which must finish the screen.
 */
package syrato.joggycoach.Analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Statistic.Graphviews.LineGraphView;

@RunWith(RobolectricTestRunner.class)
public class RunChartActivityTest {

	@Test
	public void distanceSpeedPaceAndElevationOverTime() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Set before storing and opening, so titles such as "Pace (min/km)" match whatever the
		// machine's locale.
		StoredRuns.metric(ctx);
		// 6 minutes with fixes on gives six Location rows, one per minute, for the charts to plot.
		int runPK = StoredRuns.store(ctx, "Free run", System.currentTimeMillis(), 6 * 60000, 1500, 4.2f, 5f,
				Const.TypeActivity.Running, true);
		RunActivity detail = RunActivityTest.openDetail(runPK);

		// Parallel arrays: index i also gives the expected TYPE extra i + 1, so reordering one
		// array without the other breaks the checks.
		int[] buttons = { R.id.chartDistanceButton, R.id.chartSpeedButton, R.id.chartPaceButton, R.id.chartElevationButton };
		String[] titles = { "Distance", "Speed", "Pace (min/km)", "Elevation" };
		for (int i = 0; i < buttons.length; i++) {
			detail.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the one
			// its own click started.
			Intent intent = shadowOf(detail).getNextStartedActivity();
			assertEquals(RunChartActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(runPK, intent.getIntExtra("RunPK", -1));
			assertEquals(i + 1, intent.getIntExtra("TYPE", 0));

			RunChartActivity chart = Robolectric.buildActivity(RunChartActivity.class, intent).setup().get();
			assertEquals(titles[i], ((TextView) chart.findViewById(R.id.textViewRunChartName)).getText().toString());
			LinearLayout graphLayout = (LinearLayout) chart.findViewById(R.id.linearLayoutRunChartDistance);
			assertEquals(1, graphLayout.getChildCount());
			View graph = graphLayout.getChildAt(0);
			assertTrue(graph instanceof LineGraphView);
			// Measuring and laying out at a fixed 320x240, then drawing into a bitmap of that
			// size, runs the graph's drawing code over a known area; an exception there fails the
			// test.
			graph.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
			graph.layout(0, 0, 320, 240);
			graph.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));

			chart.findViewById(R.id.imageButtonSave).performClick();
			assertTrue(chart.isFinishing());
		}
	}
}
