/*
 * Checks the chart screens started from page 1 of ResumeActivity by drawing each one's first graph
 * on a recording canvas. The recorder keeps only date labels and the colours of filled arcs. Line
 * and bar charts are therefore compared by their date axis, and pie charts by their slice colours
 * from the colors_chart array. Three runs in three different months are stored out of date order,
 * and the summary is set to all periods grouped by month before the charts are opened.
 */
package syrato.joggycoach.Analyse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class ResumeChartActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Keeps the labels drawn and the colour of each slice filled. */
	private static final class Recorder extends Canvas {
		final List<String> dates = new ArrayList<String>();
		final List<Integer> slices = new ArrayList<Integer>();

		Recorder() {
			// A real 480 by 480 bitmap backs the canvas, so drawing calls that are not overridden
			// still have a target.
			super(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		}

		/**
		 * Only text shaped like MM-yyyy, as drawn when grouping by month, or yyyy-MM-dd, as drawn
		 * when grouping by day, is kept; values and titles are ignored.
		 */
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// month or day labels
			if (text.matches("\\d\\d-\\d{4}|\\d{4}-\\d\\d-\\d\\d"))
				dates.add(text);
		}

		@Override
		public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
			// Only filled arcs count as slices, so outlines drawn with a stroke paint add nothing.
			if (paint.getStyle() == Paint.Style.FILL)
				slices.add(paint.getColor());
		}
	}

	/** Taps the chart toggle of the summary's page 1 and opens the chart screen it starts. */
	private Recorder chart(ResumeActivity summary, int toggle, int title) {
		// The toggle starts the chart screen; its intent is taken from the summary and built into
		// the activity, whose title is checked against the expected string.
		summary.findViewById(toggle).performClick();
		Intent intent = shadowOf(summary).getNextStartedActivity();
		ResumeChartActivity activity = Robolectric.buildActivity(ResumeChartActivity.class, intent).setup().get();
		assertEquals(ctx.getString(title), ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
		ViewGroup graphs = (ViewGroup) activity.findViewById(R.id.graphLinearLayout);
		Recorder recorder = new Recorder();
		// A screen with no graph view yields an empty recorder; otherwise the first graph is laid
		// out at the canvas size before drawing, since a view that was never laid out has zero
		// size.
		if (graphs.getChildCount() > 0) {
			View graph = graphs.getChildAt(0);
			graph.layout(0, 0, 480, 480);
			graph.draw(recorder);
		}
		return recorder;
	}

	@Test
	public void drawsTheLinesByDateAndThePiesInTheChartColours() {
		StoredRuns.store(ctx, ResumeActivityTest.utc(2023, 12, 20), 40, 8000, Const.TypeActivity.Running, Const.ModeActivity.Cardio, "Paris");
		StoredRuns.store(ctx, ResumeActivityTest.utc(2024, 3, 5), 60, 20000, Const.TypeActivity.Biking, Const.ModeActivity.Training, "Lyon");
		StoredRuns.store(ctx, ResumeActivityTest.utc(2024, 1, 10), 30, 5000, Const.TypeActivity.Running, Const.ModeActivity.Competition, "Nantes");
		ResumeActivity summary = ResumeActivityTest.open(ctx);
		// This week and then All sets the period explicitly before grouping by month.
		ResumeActivityTest.choose(summary, R.id.periodToggleButton, R.id.PeriodThisWeekButton);
		ResumeActivityTest.choose(summary, R.id.periodToggleButton, R.id.PeriodAllButton);
		ResumeActivityTest.choose(summary, R.id.groupToggleButton, R.id.GroupMonthButton);
		((ViewPager) summary.findViewById(R.id.view_pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		// Labels come out in date order even though the runs were stored December, March, January.
		List<String> byDate = Arrays.asList("12-2023", "01-2024", "03-2024");
		assertEquals(byDate, chart(summary, R.id.ResumeGDistanceGraphToggleButton, R.string.ResumeDistancePieTitle).dates);
		assertEquals(byDate, chart(summary, R.id.ResumeGSpeedGraphToggleButton, R.string.ResumeSpeedGraphTitle).dates);
		assertEquals(byDate, chart(summary, R.id.ResumeGRunsBarToggleButton, R.string.ResumeRunBarTitle).dates);
		assertEquals(byDate, chart(summary, R.id.ResumeGPaceBarToggleButton, R.string.ResumePaceBarTitle).dates);
		assertEquals(byDate, chart(summary, R.id.ResumeGTimeBarToggleButton, R.string.ResumeTimeBarTitle).dates);
		// no stored run has a positive slope: no line
		assertEquals(Arrays.asList(), chart(summary, R.id.ResumeGSlopeBarToggleButton, R.string.ResumeSlopeBarTitle).dates);

		int[] colours = ctx.getResources().getIntArray(R.array.colors_chart);
		// Three slices take the first three chart colours in order; a pie with a single slice uses
		// only the first.
		List<Integer> three = Arrays.asList(colours[0], colours[1], colours[2]);
		List<Integer> one = Arrays.asList(colours[0]);
		assertEquals(three, chart(summary, R.id.ResumeGDistancePieToggleButton, R.string.ResumeDistancePieTitle).slices);
		assertEquals(three, chart(summary, R.id.ResumeGCaloriesPieToggleButton, R.string.ResumeCaloriePieTitle).slices);
		assertEquals(three, chart(summary, R.id.ResumeGTempPieToggleButton, R.string.ResumeTempPieTitle).slices);
		assertEquals(one, chart(summary, R.id.ResumeGWeatherPieToggleButton, R.string.ResumeWeatherPieTitle).slices);
		assertEquals(one, chart(summary, R.id.ResumeGCountriesPieToggleButton, R.string.ResumeCountriesPieTitle).slices);
		assertEquals(three, chart(summary, R.id.ResumeGCitiesPieToggleButton, R.string.ResumeCitiesPieTitle).slices);

		// a new visit to the summary charts all runs by day again
		summary = ResumeActivityTest.open(ctx);
		((ViewPager) summary.findViewById(R.id.view_pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Each label is now a full day, one per stored run, still sorted by date.
		assertEquals(Arrays.asList("2023-12-20", "2024-01-10", "2024-03-05"),
				chart(summary, R.id.ResumeGRunsBarToggleButton, R.string.ResumeRunBarTitle).dates);
	}
}
