/*
 * Adapts one Resume summary into a two-page swipe view. One page lists the summary's figures, and
 * the other shows the title, the date range and a grouping label. The Resume, and so its database
 * query, is built once in the constructor. Each page is inflated and filled from it when the
 * ViewPager asks for that position, added to the pager, and removed again in destroyItem.
 */
package syrato.joggycoach.Bean;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Setting.AppProperties;

public class ResumePager extends PagerAdapter {
	private Resume resume = null;
	private String title = null;
	private String groupbyLib = null;

	/**
	 * whereClause goes straight to Resume. GroupbyLib is used only as the label on the chart page.
	 */
	public ResumePager(Context ctx, String title, String GroupbyLib, String whereClause, String groupBy) {
		resume = new Resume(ctx, whereClause, groupBy);
		this.title = title;
		this.groupbyLib=GroupbyLib;
	}

	/**
	 * With no label and no filter, the pages summarise every stopped run.
	 */
	public ResumePager(Context ctx, String title) {
		this(ctx, title, null, null, null);
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		// Fixed at two, matching positions FORM_DETAILS (0) and FORM_CHARTS (1).
		return 2;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// Uses the View-based PagerAdapter overloads, so the container is cast to ViewPager to add
		// and remove pages.
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resId = 0;

		View view;
		switch (position) {
		case Resume.FORM_CHARTS:
			resId = R.layout.resume_chart;
			view = getViewCharts(inflater, resId);
			break;
		// Any position other than FORM_CHARTS falls through to the details page.
		case Resume.FORM_DETAILS:
		default: {
			resId = R.layout.resume_detail;
			view = getViewDetails(inflater, resId);
		}
		}

		((ViewPager) collection).addView(view, 0);
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	/**
	 * Reads the unit preference from AppProperties on every inflation before formatting. Each
	 * value is set with a ": " prefix into the TextView whose id matches its field.
	 */
	private View getViewDetails(LayoutInflater inflater, int layoutId) {
		View view = inflater.inflate(layoutId, null);

		AppProperties appProperties = new AppProperties(view.getContext());
		F.setMetric(appProperties.getIs_show_metric());
		if (title != null) {
			TextView sportTextView = (TextView) view.findViewById(R.id.sportTextView);
			sportTextView.setText(": " + title);
		}

		TextView startDate = (TextView) view.findViewById(R.id.startDate);
		startDate.setText(": " + F.formatDateFull(resume.getStart()));

		TextView endDate = (TextView) view.findViewById(R.id.endDate);
		endDate.setText(": " + F.formatDateFull(resume.getEnd()));

		TextView runningTime = (TextView) view.findViewById(R.id.runningTime);
		runningTime.setText(": " + F.formatChronometer(resume.getRunningTime()));

		TextView distance = (TextView) view.findViewById(R.id.distance);
		distance.setText(": " + F.formatDistance(resume.getDistance(), true));

		TextView avg = (TextView) view.findViewById(R.id.avg);
		avg.setText(": " + F.formatSpeed(resume.getAvgSpeed(), true));

		TextView max = (TextView) view.findViewById(R.id.max);
		max.setText(": " + F.formatSpeed(resume.getMaxSpeed(), true));

		TextView avgPace = (TextView) view.findViewById(R.id.avgPace);
		avgPace.setText(": " + F.formatPace(resume.getAvgPace(), true));

		TextView maxPace = (TextView) view.findViewById(R.id.maxPace);
		maxPace.setText(": " + F.formatPace(resume.getMaxPace(), true));

		TextView positive = (TextView) view.findViewById(R.id.positive);
		positive.setText(": " + resume.getPositive());

		TextView burnCalorises = (TextView) view.findViewById(R.id.burnCalorises);
		burnCalorises.setText(": " + resume.getBurnCalorises());

		TextView nbOfRun = (TextView) view.findViewById(R.id.nbOfRun);
		nbOfRun.setText(": " + resume.getNbOfRun());
		
		TextView NbCompetition = (TextView) view.findViewById(R.id.NbCompetition);
		NbCompetition.setText(": " + resume.getNbCompetition());		
		
		TextView NbTraining= (TextView) view.findViewById(R.id.NbTraining);
		NbTraining.setText(": " + resume.getNbTraining());		
		
		TextView NbCardio= (TextView) view.findViewById(R.id.NbCardio);
		NbCardio.setText(": " + resume.getNbCardio());		
		
		// The toast appears each time this page is instantiated with no runs, so paging away and
		// back can show it again.
		if (resume.getNbOfRun() == 0) {
			Toast.makeText(view.getContext(), view.getResources().getString(R.string.there_is_not_data), Toast.LENGTH_SHORT).show();
		}

		return view;
	}

	/**
	 * Fills only text fields: title, date range and grouping label. A null title leaves the
	 * layout's own text in place.
	 */
	private View getViewCharts(LayoutInflater inflater, int layoutId) {
		View view = inflater.inflate(layoutId, null);

		if (title != null) {
			TextView sportTextView = (TextView) view.findViewById(R.id.sportTextView);
			sportTextView.setText(": " + title);
		}

		// Here the context comes from the inflater, while the details page takes it from the
		// inflated view.
		AppProperties appProperties = new AppProperties(inflater.getContext());
		F.setMetric(appProperties.getIs_show_metric());

		TextView startDate = (TextView) view.findViewById(R.id.startDate);
		startDate.setText(": " + F.formatDateFull(resume.getStart()));

		TextView endDate = (TextView) view.findViewById(R.id.endDate);
		endDate.setText(": " + F.formatDateFull(resume.getEnd()));
		
		TextView sportTextView = (TextView) view.findViewById(R.id.ResumePopupGroupBy);
		// A null label is shown as empty text.
		sportTextView.setText(this.groupbyLib == null ? "" : this.groupbyLib);
		return view;
	}

}
