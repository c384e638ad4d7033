/*
 * Shows a swipeable summary of the recorded runs, with a filter menu whose popups choose a period,
 * a sport and a grouping, plus a popup for sharing the summary. Each choice is kept in a field.
 * Picking a filter hides the popup and the menu, stores the choice and calls loadRuns, which
 * builds a condition string, replaces the Resume and the pager adapter, and copies the choices
 * onto the Chart held by the application object. The chart buttons set a type and a context on
 * that same shared Chart before starting ResumeChartActivity. The share buttons send text taken
 * from the current Resume to Facebook, Twitter or the email screen.
 */
package syrato.joggycoach.Analyse;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import java.sql.Timestamp;
import java.util.Date;

import syrato.joggycoach.Bean.ActivityRun;
import syrato.joggycoach.Bean.Chart;
import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.Resume;
import syrato.joggycoach.Bean.ResumePager;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.Drawable.CirclePageIndicator;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Network.FacebookService;
import syrato.joggycoach.Setting.AppProperties;

/**
 * Most handlers here are public methods that take a View and compare it with buttons found by id,
 * so one handler can serve a whole group of buttons.
 */
public class ResumeActivity extends Activity {
	
	// viewpager
	private ViewPager viewpager = null;
	// page indicator
	private CirclePageIndicator mIndicator;
	// Log
	private String TAG = "syrato.joggycoach.Analyse.ResumeActivity";
	// menu Filter button
	private ToggleButton mFilterRunsToggleButton;
	// Layout menu filter
	private LinearLayout mFilterRuns;
	
	// Layout activity pop
	private LinearLayout mLinearLayoutFilterActivityPopUp;
	// Layout groupby pop
	private LinearLayout mLinearLayoutFilterGroupByPopUp;
	// Layout period pop
	private LinearLayout mLinearLayoutFilterPeriodPopUp;
	// Layout share pop
	private LinearLayout mLinearLayoutFilterSharePopUp;
	
	// Items selected
	private Const.TypeActivity mActivity_selected = Const.TypeActivity.AllActivity;
	/**
	 * Starts as SinceBeginning, so the first load has no date bound, and this option is
	 * highlighted the first time the period popup opens.
	 */
	private Const.DatePeriode mPeriode_selected = Const.DatePeriode.SinceBeginning;
	/**
	 * Null means no grouping has been chosen yet: openPopUp then highlights no group button, and
	 * loadRuns passes a null group label to the pager.
	 */
	private Const.GroupBy mGroupBy_selected = null;
	/**
	 * Stays 0 until a share button is used. shareClick then sets 11 for Facebook, 12 for Twitter,
	 * 13 for mail to friends and 14 for mail to me, and openPopUp reads the code to highlight the
	 * last target used.
	 */
	private int mShare_selected = 0;
	
	/**
	 * Set once in onCreate from the newest run, and read only when the Facebook attachment builds
	 * its map link.
	 */
	private Run lastRun ;
	private Location lastLocation;
	/**
	 * Replaced on every loadRuns, so the share text always reflects the latest filter choices.
	 */
	private Resume resume = null;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.resume_view_pager);
		//initialize 
		
		AppData conn = new AppData(this);
		// The connection stays open only while the newest run is read, and is closed right after.
		conn.open();
		// The highest runPK is taken as the most recent run.
		int runPK = conn.getInt("select max(runPK) from Run");
		lastRun = new Run(this,runPK,true);
		// Takes the last recorded location of that run, or null when the run has none. A null
		// gives empty coordinates in the shared map link.
		lastLocation = (lastRun.getLocations().size()>0? lastRun.getLocations().get(lastRun.getLocations().size()-1):null);	
		conn.close();
		TabBar.setFocusedButton(this, (Button) findViewById(R.id.ButtonData));
		mFilterRunsToggleButton = (ToggleButton)findViewById(R.id.filterRunsToggleButton);
		// The menu is shown or hidden from the toggle's checked state. The filter handlers and
		// onKeyUp set that state again so the toggle and the menu stay in step.
		mFilterRunsToggleButton.setOnClickListener(new Button.OnClickListener(){
			@Override
		    public void onClick(View v){
				if(mFilterRunsToggleButton.isChecked()) {
			    	 mFilterRuns.setVisibility(View.VISIBLE);
			     }
			     else {
			    	 mFilterRuns.setVisibility(View.GONE);
			     }
		     }
		});
		// The click listener above reads mFilterRuns only when it fires, and by then this
		// assignment has run.
		mFilterRuns = (LinearLayout)findViewById(R.id.linearLayoutFilterRuns);
		mLinearLayoutFilterSharePopUp = (LinearLayout)findViewById(R.id.linearLayoutFilterSharePopUp);
		mLinearLayoutFilterPeriodPopUp= (LinearLayout)findViewById(R.id.linearLayoutFilterPeriodPopUp);
		mLinearLayoutFilterActivityPopUp = (LinearLayout)findViewById(R.id.linearLayoutFilterActivityPopUp);
		mLinearLayoutFilterGroupByPopUp = (LinearLayout)findViewById(R.id.linearLayoutFilterGroupByPopUp);
	
		// find the viewpager in the resume_view_pager
		viewpager = (ViewPager) findViewById(R.id.view_pager);
		// instantiate a new object Resume
		resume = new Resume(this,null,null);
		// The charts start from the same unfiltered runs, whatever an earlier visit chose.
		((JoggyCoachGlobalVariables) getApplicationContext()).setChart(new Chart());
		//instantiate ViewPagerAdapter with the activity context and set it to the view pager
        viewpager.setAdapter(new ResumePager(this,getResources().getString(ActivityRun.getResource(Const.TypeActivity.AllActivity,false))));
         //set current page view at the first page
        viewpager.setCurrentItem(0);
         //set up the page indicator
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		// The indicator is bound to the pager after the adapter is set, so it can read the page
		// count.
		mIndicator.setRadius(3.0f);
    	mIndicator.setViewPager(viewpager);
    	
        // add onpagelistener to the viewpager
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mIndicator.onPageScrollStateChanged(state);
			}
		});
    	// Logged once for each creation of this screen.
    	FlurryAgent.onEvent(JCEvents.JC_DATA_RESUME);
	}
	
	/**
	 * Before a popup opens, the button matching the current choice is colored orange and all
	 * others black. Then only the requested popup is shown and the other three are hidden, so at
	 * most one popup is ever visible.
	 */
	public void openPopUp(View target){
		if(target.equals((ToggleButton) findViewById(R.id.shareToggleButton))){
			Button buttonFacebook = (Button)findViewById(R.id.SharingFacebookButton);
			Button buttonTwitter = (Button)findViewById(R.id.SharingTwitterButton);
			Button buttonMailF = (Button)findViewById(R.id.SharingMailFriendsButton);
			Button buttonMailMe = (Button)findViewById(R.id.SharingMailMeButton);
			// With mShare_selected still 0, none of the four share buttons is highlighted.
			buttonFacebook.setTextColor(mShare_selected==11?Const.orangeColor:Color.BLACK);
			buttonTwitter.setTextColor(mShare_selected==12?Const.orangeColor:Color.BLACK);
			buttonMailF.setTextColor(mShare_selected==13?Const.orangeColor:Color.BLACK);
			buttonMailMe.setTextColor(mShare_selected==14?Const.orangeColor:Color.BLACK);
			this.showSharePopUp(true);
			this.showPeriodPopUp(false);
			this.showActivityPopUp(false);
			this.showGroupByPopUp(false);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.periodToggleButton))){
			Button buttonThisWeek = (Button)findViewById(R.id.PeriodThisWeekButton);
			Button buttonThisMonth = (Button)findViewById(R.id.PeriodThisMonthButton);
			Button buttonLastMonth = (Button)findViewById(R.id.PeriodLastMonthButton);
			Button buttonThisYear = (Button)findViewById(R.id.PeriodThisYearButton);
			Button buttonAll = (Button)findViewById(R.id.PeriodAllButton);
			buttonThisWeek.setTextColor(mPeriode_selected==Const.DatePeriode.ThisWeek?Const.orangeColor:Color.BLACK);
			buttonThisMonth.setTextColor(mPeriode_selected==Const.DatePeriode.ThisMonth?Const.orangeColor:Color.BLACK);
			buttonLastMonth.setTextColor(mPeriode_selected==Const.DatePeriode.LastMonth?Const.orangeColor:Color.BLACK);
			buttonThisYear.setTextColor(mPeriode_selected==Const.DatePeriode.ThisYear?Const.orangeColor:Color.BLACK);
			buttonAll.setTextColor(mPeriode_selected==Const.DatePeriode.SinceBeginning?Const.orangeColor:Color.BLACK);
			this.showSharePopUp(false);
			this.showPeriodPopUp(true);
			this.showActivityPopUp(false);
			this.showGroupByPopUp(false);
			
		}
		else if(target.equals((ToggleButton) findViewById(R.id.activityToggleButton))){
			Button buttonRunning = (Button)findViewById(R.id.RunningButton);
			Button buttonBiking = (Button)findViewById(R.id.BikingButton);
			Button buttonWalking = (Button)findViewById(R.id.WalkingButton);
			Button buttonSkiing = (Button)findViewById(R.id.SkiingButton);
			Button buttonRollerSkating = (Button)findViewById(R.id.RollerSkatingButton);
			Button buttonAllSports = (Button)findViewById(R.id.AllSportsButton);
			buttonRunning.setTextColor(mActivity_selected==Const.TypeActivity.Running?Const.orangeColor:Color.BLACK);
			buttonBiking.setTextColor(mActivity_selected==Const.TypeActivity.Biking?Const.orangeColor:Color.BLACK);
			buttonWalking.setTextColor(mActivity_selected==Const.TypeActivity.Walking?Const.orangeColor:Color.BLACK);
			buttonSkiing.setTextColor(mActivity_selected==Const.TypeActivity.Skiing?Const.orangeColor:Color.BLACK);
			buttonRollerSkating.setTextColor(mActivity_selected==Const.TypeActivity.RollerSkating?Const.orangeColor:Color.BLACK);
			buttonAllSports.setTextColor(mActivity_selected==Const.TypeActivity.AllActivity?Const.orangeColor:Color.BLACK);
			this.showSharePopUp(false);
			this.showPeriodPopUp(false);
			this.showActivityPopUp(true);
			this.showGroupByPopUp(false);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.groupToggleButton))){
			Button buttonDay = (Button)findViewById(R.id.GroupDayButton);
			Button buttonWeek = (Button)findViewById(R.id.GroupWeekButton);
			Button buttonMonth = (Button)findViewById(R.id.GroupMonthButton);
			Button buttonQuarter = (Button)findViewById(R.id.GroupQuarterButton);
			Button buttonYear = (Button)findViewById(R.id.GroupYearButton);
			// A null mGroupBy_selected matches none of these, so every group button stays black.
			buttonDay.setTextColor(mGroupBy_selected==Const.GroupBy.Day?Const.orangeColor:Color.BLACK);
			buttonWeek.setTextColor(mGroupBy_selected==Const.GroupBy.Week?Const.orangeColor:Color.BLACK);
			buttonMonth.setTextColor(mGroupBy_selected==Const.GroupBy.Month?Const.orangeColor:Color.BLACK);
			buttonQuarter.setTextColor(mGroupBy_selected==Const.GroupBy.Quarter?Const.orangeColor:Color.BLACK);
			buttonYear.setTextColor(mGroupBy_selected==Const.GroupBy.Year?Const.orangeColor:Color.BLACK);
			this.showSharePopUp(false);
			this.showPeriodPopUp(false);
			this.showActivityPopUp(false);
			this.showGroupByPopUp(true);
			
		}
	}
	/**
	 * Hides the popup whose close button was pressed and leaves the filter choices unchanged.
	 */
	public void closePopUp(View target){
		
		if(target.equals((Button) findViewById(R.id.closeShareButton))){
			this.showSharePopUp(false);
		}
		else if(target.equals((Button) findViewById(R.id.closePeriodButton))){
			this.showPeriodPopUp(false);
			
		}
		else if(target.equals((Button) findViewById(R.id.closeActivityButton))){
			this.showActivityPopUp(false);
			
		}
		else if(target.equals((Button) findViewById(R.id.closeGroupByButton))){
			this.showGroupByPopUp(false);
			
			
		}
		
	}
	
	/**
	 * Turns the current period, sport and grouping into query arguments, rebuilds the Resume and
	 * the pager from them, and copies the same choices onto the shared Chart so the chart screens
	 * follow the filter.
	 */
	private void loadRuns(){
		
		// get startDate,enddate and selection condition for run	
		String whereClause = null;
		Date dBeginDate = null, dEndDate= null;
		// Each period maps to a begin and end date. SinceBeginning, or any value not listed here,
		// leaves both null.
		if(mPeriode_selected == Const.DatePeriode.ThisWeek){
			dBeginDate = Run.getDateBeginOfThisWeek();
			dEndDate = Run.getDateEndOfThisWeek();
			
		}else if(mPeriode_selected == Const.DatePeriode.ThisMonth){
			dBeginDate = Run.getDateBeginOfThisMonth();
			dEndDate = Run.getDateEndOfThisMonth();
		}else if(mPeriode_selected == Const.DatePeriode.LastMonth){
			dBeginDate = Run.getDateBeginOfLastMonth();
			dEndDate = Run.getDateEndOfLastMonth();
		}else if(mPeriode_selected == Const.DatePeriode.ThisYear){
			dBeginDate = Run.getDateBeginOfThisYear();
			dEndDate = Run.getDateEndOfThisYear();
		}else if(mPeriode_selected == Const.DatePeriode.SinceBeginning){
			dBeginDate = null;
			dEndDate = null;
		}
		
		// The bound is added only when both dates exist. Both are epoch milliseconds from getTime,
		// for example " and 1000 <= runStartDate and runStartDate <= 2000". Every fragment starts
		// with " and ", so the string can be appended to an existing condition.
		if (dBeginDate != null && dEndDate != null){
			whereClause = " and "+dBeginDate.getTime()+" <= runStartDate and runStartDate <= "+dEndDate.getTime();
		}
		
		// When a sport is picked, a null clause is first turned into an empty string so the append
		// yields " and activity = N" and not the text "null and …". With period ThisWeek and sport
		// Running, both fragments are joined in that order. With SinceBeginning and AllActivity,
		// the clause stays null.
		if (mActivity_selected != (Const.TypeActivity.AllActivity)){
			if(whereClause == null)
				whereClause = "";
			whereClause += " and activity = "+ActivityRun.getInt(mActivity_selected);
		}
		String groupBy = null;
		if(mGroupBy_selected!=null){
			if(mGroupBy_selected == Const.GroupBy.Day)
				groupBy = null;
			else if(mGroupBy_selected == Const.GroupBy.Week)
				groupBy = null;
			else if(mGroupBy_selected == Const.GroupBy.Month)
				groupBy = null;
			else if(mGroupBy_selected == Const.GroupBy.Quarter)
				groupBy = null;
			else if(mGroupBy_selected == Const.GroupBy.Year)
				groupBy = null;
		
		}
		
		// A null sport falls back to the all-activities label, so the lookup always gets a valid
		// resource.
		String ActivityLib = getResources().getString(ActivityRun.getResource((mActivity_selected==null?Const.TypeActivity.AllActivity:mActivity_selected),false) );
		// The group label is null when no grouping has been chosen.
		String GroupByLib = (mGroupBy_selected==null?null:getResources().getString(ActivityRun.getResource(mGroupBy_selected)));
			
		
		
		// instantiate a new object Resume with selection conditions
		resume = new Resume(this,whereClause,groupBy);
		// A new adapter replaces every page, so each page is rebuilt with the new condition.
		viewpager.setAdapter(new ResumePager(this,ActivityLib, GroupByLib, whereClause, groupBy));
		
		JoggyCoachGlobalVariables app = (JoggyCoachGlobalVariables) getApplicationContext();
		Chart chart = app.getChart();
		// The shared Chart is changed in place and then stored back, so openChart later starts
		// from these filter values.
		chart.setGroupBy(mGroupBy_selected);
		
		// SinceBeginning clears the dates, so the chart has no period bound.
		chart.setPeriodStartDate(dBeginDate!=null? new Timestamp(dBeginDate.getTime()) : null);
		chart.setPeriodEndDate(dEndDate!=null? new Timestamp(dEndDate.getTime()) : null);
		// A null sport leaves the chart's earlier sport unchanged.
		if (mActivity_selected!=null) chart.setSportActivity(mActivity_selected);
		app.setChart(chart);
		// set current page view at the first page
        mIndicator.setCurrentItem(0);
		
	}

	/**
	 * The share popup and the filter menu are closed, and the toggle is cleared, before the chosen
	 * target is handled.
	 */
	public void shareClick(View target){
    	this.showSharePopUp(false);
    	mFilterRuns.setVisibility(View.GONE);
		mFilterRunsToggleButton.setChecked(false);
    	if(target.equals((Button) findViewById(R.id.SharingFacebookButton))){
    		
    		mShare_selected= 11;
    		publishFeedOnFacebook();
    	}
    	else if(target.equals((Button) findViewById(R.id.SharingTwitterButton))){
    		
    		mShare_selected= 12;
    		AppProperties prop = new AppProperties(this);
    		
    		// The text comes from the Resume built by the latest loadRuns, with units following
    		// the metric setting.
    		String msg = resume.getShareInfor(prop.getIs_show_metric(),getResources());
			// The status is cut to the first 139 characters. A 200-character summary keeps
			// characters 0 to 138, and a 50-character one is passed as it is.
			Intent intent = new Intent(this,syrato.joggycoach.Network.TwitterUploadActivity.class);
			// truncate the status to at most 139 characters
			intent.putExtra("TWITTER_STATUS", msg.substring( 0, Math.min(msg.length(), 139)));
			this.startActivity(intent);

    		
    		
    	}
    	else if(target.equals((Button) findViewById(R.id.SharingMailFriendsButton))){
    		
    		mShare_selected= 13;
    		AppProperties prop = new AppProperties(this);
    		int is_metric = prop.getIs_show_metric();

    		// The friends mail gets the HTML form of the summary, with units following the metric
    		// setting.
    		String msg = resume.getShareInforHtml(is_metric,getResources());
			Intent intent = new Intent(this,syrato.joggycoach.Network.EmailSenderActivity.class);
			intent.putExtra("MAIL_BODY", msg);
			
			intent.putExtra("MAIL_SUBJECT", "Run Resume");
			this.startActivity(intent);
			
    	}
    	else if(target.equals((Button) findViewById(R.id.SharingMailMeButton))){
    		
    		mShare_selected= 14;

    		AppProperties prop = new AppProperties(this);
    		int is_metric = prop.getIs_show_metric();
    		
    		String msg = resume.getShareInforHtml(is_metric,getResources());
			Intent intent = new Intent(this,syrato.joggycoach.Network.EmailSenderActivity.class);
			intent.putExtra("MAIL_BODY", msg);
			intent.putExtra("MAIL_SUBJECT", "Run Resume");
			// This branch differs from the friends branch only by the MAIL_ME extra set to true.
			intent.putExtra("MAIL_ME", true);
			this.startActivity(intent);
    	}
	}
	
	/**
	 * Hides the popup and the menu, stores the chosen period and reloads. If the target matches no
	 * button, the old period is kept and the data is still reloaded.
	 */
	public void filterPeriodClick(View target){
		
		this.showPeriodPopUp(false);
		mFilterRuns.setVisibility(View.GONE);
		mFilterRunsToggleButton.setChecked(false);
		if(target.equals((Button) findViewById(R.id.PeriodThisWeekButton))){
			mPeriode_selected = Const.DatePeriode.ThisWeek;
		}
		else if(target.equals((Button) findViewById(R.id.PeriodThisMonthButton))){
			mPeriode_selected = Const.DatePeriode.ThisMonth;
		}else if(target.equals((Button) findViewById(R.id.PeriodLastMonthButton))){
			mPeriode_selected = Const.DatePeriode.LastMonth;
		}else if(target.equals((Button) findViewById(R.id.PeriodThisYearButton))){
			mPeriode_selected = Const.DatePeriode.ThisYear;
		}else if(target.equals((Button) findViewById(R.id.PeriodAllButton))){
			mPeriode_selected = Const.DatePeriode.SinceBeginning;
		}
		
		this.loadRuns();
	}

	/**
	 * Same flow as the period filter, with AllActivity clearing the sport condition in loadRuns.
	 */
	public void filterActivityClick(View target){
		
		this.showActivityPopUp(false);
		mFilterRuns.setVisibility(View.GONE);
		mFilterRunsToggleButton.setChecked(false);
		if(target.equals((Button) findViewById(R.id.RunningButton))){
			mActivity_selected = Const.TypeActivity.Running;
		}
		else if(target.equals((Button) findViewById(R.id.BikingButton))){
			mActivity_selected = Const.TypeActivity.Biking;
		}
		else if(target.equals((Button) findViewById(R.id.WalkingButton))){
			mActivity_selected = Const.TypeActivity.Walking;
		}
		else if(target.equals((Button) findViewById(R.id.SkiingButton))){
			mActivity_selected = Const.TypeActivity.Skiing;
		}
		else if(target.equals((Button) findViewById(R.id.RollerSkatingButton))){
			mActivity_selected = Const.TypeActivity.RollerSkating;
		}
		else if(target.equals((Button) findViewById(R.id.AllSportsButton))){
			 mActivity_selected=Const.TypeActivity.AllActivity;
		}
		
		this.loadRuns();
	}
	
	/**
	 * Same flow again. Once a grouping is chosen, there is no button that sets it back to null.
	 */
	public void groupByClick(View target){
		
		this.showGroupByPopUp(false);
		mFilterRuns.setVisibility(View.GONE);
		mFilterRunsToggleButton.setChecked(false);
		if(target.equals((Button) findViewById(R.id.GroupDayButton))){
			mGroupBy_selected = Const.GroupBy.Day;
		}
		else if(target.equals((Button) findViewById(R.id.GroupWeekButton))){
			mGroupBy_selected = Const.GroupBy.Week;
		}
		else if(target.equals((Button) findViewById(R.id.GroupMonthButton))){
			mGroupBy_selected = Const.GroupBy.Month;
		}
		else if(target.equals((Button) findViewById(R.id.GroupQuarterButton))){
			mGroupBy_selected = Const.GroupBy.Quarter;
		}
		else if(target.equals((Button) findViewById(R.id.GroupYearButton))){
			mGroupBy_selected = Const.GroupBy.Year;
		}
		
		this.loadRuns();
	}
	
	/**
	 * Each chart button sets a chart type and a data context on the shared Chart, which also holds
	 * the filters set by loadRuns. If the target matches no button, the previous type and context
	 * remain.
	 */
	public void openChart(View target){
		
		JoggyCoachGlobalVariables app = (JoggyCoachGlobalVariables) getApplicationContext();
		Chart chart = app.getChart();
	
		if( target.equals((ToggleButton) findViewById(R.id.ResumeGDistanceGraphToggleButton))){
			chart.setType(Const.ChartType.LineChart);
			chart.setChartContext(Const.ChartContext.DISTANCE);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGSpeedGraphToggleButton))){
			chart.setType(Const.ChartType.LineChart);
			chart.setChartContext(Const.ChartContext.SPEED);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGRunsBarToggleButton))){
			chart.setType(Const.ChartType.LineChart);
			chart.setChartContext(Const.ChartContext.RUNS);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGPaceBarToggleButton))){
			chart.setType(Const.ChartType.LineChart);
			chart.setChartContext(Const.ChartContext.PACE);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGTimeBarToggleButton))){
			chart.setType(Const.ChartType.LineChart);
			chart.setChartContext(Const.ChartContext.TIME);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGSlopeBarToggleButton))){
			chart.setType(Const.ChartType.LineChart);
			chart.setChartContext(Const.ChartContext.SLOPE);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGDistancePieToggleButton))){
			chart.setType(Const.ChartType.PieChart);
			chart.setChartContext(Const.ChartContext.DISTANCE);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGCaloriesPieToggleButton))){
			chart.setType(Const.ChartType.PieChart);
			chart.setChartContext(Const.ChartContext.CALORIES);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGTempPieToggleButton))){
			chart.setType(Const.ChartType.PieChart);
			chart.setChartContext(Const.ChartContext.TEMP);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGWeatherPieToggleButton))){
			chart.setType(Const.ChartType.PieChart);
			chart.setChartContext(Const.ChartContext.WEATHER);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGCountriesPieToggleButton))){
			chart.setType(Const.ChartType.PieChart);
			chart.setChartContext(Const.ChartContext.COUNTRY);
		}
		else if(target.equals((ToggleButton) findViewById(R.id.ResumeGCitiesPieToggleButton))){
			chart.setType(Const.ChartType.PieChart);
			chart.setChartContext(Const.ChartContext.CITY);
		}
		// The Chart is stored on the application object before the chart screen starts.
		app.setChart(chart);
		
		Intent intent = new Intent(ResumeActivity.this, ResumeChartActivity.class);
        startActivity(intent);
	
	}


	/**
	 * Replace "Menu" Button by a custom menu
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		// Logged for every key release, not only the menu key.
		Log.d(TAG, ">>>physical menu key click<<<<<<" );
		
		// The hardware menu key toggles the filter menu. Closing it also hides all four popups and
		// clears the toggle, so none is left open over the pager.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if(mFilterRuns.getVisibility()==View.VISIBLE) {
    			mFilterRuns.setVisibility(View.INVISIBLE);
    			mFilterRunsToggleButton.setChecked(false);
    			this.showActivityPopUp(false);
    			this.showGroupByPopUp(false);
    			this.showSharePopUp(false);
    			this.showPeriodPopUp(false);
    		}
    		else {
    			mFilterRuns.setVisibility(View.VISIBLE);
    			mFilterRunsToggleButton.setChecked(true);
    		}
		}
		// The key event is always passed to the superclass as well, so the default handling for
		// every key still runs.
		return super.onKeyUp(keyCode, event);
	}
	

	private  void showPeriodPopUp(boolean isShow){
		this.show(this.mLinearLayoutFilterPeriodPopUp, isShow);
		
	}
	
	private  void showActivityPopUp(boolean isShow){
		this.show(this.mLinearLayoutFilterActivityPopUp, isShow);
	}
	private  void showGroupByPopUp(boolean isShow){
		this.show(this.mLinearLayoutFilterGroupByPopUp, isShow);
	}
	private  void showSharePopUp(boolean isShow){
		this.show(this.mLinearLayoutFilterSharePopUp, isShow);
	}
	/**
	 * GONE removes the popup from the layout, so it takes no space while hidden.
	 */
	private void show(LinearLayout layout,boolean isShow){
		layout.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	/**
	 * callback for the return button: closes this view
	 * @param target: the button to click
	 */
	public void returnDataForm(View target) {
		
		// Closes this screen and returns to the one below it in the back stack.
		this.finish();
	}
	
	/**
	 * Tab Bar Click listener
	 * @param target
	 */
	public void onTabBarClick(View target) {
		// Tab handling is left to the shared TabBar helper.
		TabBar.onTabBarClick(target);
	}
	
/**
 * Reads the metric setting, builds the attachment from the current summary and hands it to a new
 * FacebookService.
 */
private void publishFeedOnFacebook() {
		
		
    	AppProperties prop = new AppProperties(getBaseContext());
    	F.setMetric(prop.getIs_show_metric());
    	 
   		 // Only the constructor is called, so any publishing happens inside it.
   		 String attachment = this.getShareInforFaceBook();
   		 //Publish this attachment on facebook
   		 new FacebookService(this, attachment);
 
	}
	

  
    
    /**
     * Builds a JSON attachment by joining strings. The property keys are localized labels and the
     * values are formatted fields of the current Resume, so the shared figures match the latest
     * filter.
     */
    private String getShareInforFaceBook() {
    	
    	Resources resource = getBaseContext().getResources();
    	
    	String allSportActivity = getBaseContext().getResources().getString(ActivityRun.getResource(Const.TypeActivity.AllActivity,false));
    	// The store link puts the app's package id into the %1$s slot.
    	String downloadLink = String.format("http://play.google.com/store/apps/details?id=%1$s","syrato.joggycoach.Main");
    	
    	// Latitude and longitude fill the query in that order. With no last location, both become
    	// empty strings and the query is just a comma.
    	String reportLink = String.format("http://maps.google.com/maps?q=%1$s,%2$s",
 			   (lastLocation!=null? lastLocation.getLatitude():""),
 			   (lastLocation!=null?lastLocation.getLongitude():""));
    	
    	String run_time = getResources().getString(R.string.ResumeChronometer);
    	String run_start = getResources().getString(R.string.ResumeStart);
    	String run_end = getResources().getString(R.string.ResumeEnd);
    	String run_dist = getResources().getString(R.string.ResumeDistance);
    	String run_avg_speed = getResources().getString(R.string.ResumeAvgSpeed);
    	String run_avg_pace = getResources().getString(R.string.ResumeAvgPace);
    	String run_calorie = getResources().getString(R.string.ResumeCalories);
    	String run_count = getResources().getString(R.string.ResumeNbRuns);
    	String my_location = getResources().getString(R.string.MyLocation);
    
    	
    	String gogle_play = "Google Play";
    	String gogle_map = "Google Map";
    	
    	// The name and the media image both point to the store link. The nested objects under
    	// properties hold link text plus an href, for the store link and the map link.
    	String attachment = "{\"name\":\"Joggy Coach\","
 	    			+ "\"href\":\""+downloadLink+"\","
 	    			+ "\"media\":[{\"type\":\"image\","
 	    			+ "\"src\":\"http://www.runapp.example/report/image/logo.png\","
 	    			+ "\"href\":\""+downloadLink+"\""
 	    			+ "}],"
 	    			+ "\"properties\":{"
 	    			+ "\"Sport\":\""+allSportActivity+"\","
 	    			+ "\""+run_start+"\":\""+F.formatDateFull(resume.getStart())+"\","
 	    			+ "\""+run_end+"\":\""+F.formatDateFull(resume.getEnd())+"\","
 	    			+ "\""+run_time+"\":\""+F.formatChronometer(resume.getRunningTime())+"\","
 	    			+ "\""+run_dist+"\":\""+F.formatDistance(resume.getDistance(), true)+"\","
 	    			+ "\""+run_avg_speed+"\":\""+F.formatSpeed(resume.getAvgSpeed(), true)+"\","
 	    			+ "\""+run_avg_pace+"\":\""+F.formatPace(resume.getAvgPace(), true)+"\","
 	    			+ "\""+run_calorie+"\":\""+resume.getBurnCalorises()+"\","
 	    			+ "\""+run_count+"\":\""+resume.getNbOfRun()+"\","
 	    			+ "\"- "+resource.getString(R.string.ResumeNbCompetition)+"\":\""+resume.getNbCompetition()+"\","
 	    			+ "\"- "+resource.getString(R.string.ResumeNbTraining)+"\":\""+resume.getNbTraining()+"\","
 	    			+ "\"- "+resource.getString(R.string.ResumeNbCardio)+"\":\""+resume.getNbCardio()+"\","
 	    			+ "\"Download Joggy Coach\":{\"text\":\" "+gogle_play+"\","
 	    			+ "\"href\":\""+downloadLink+"\"},"
 	    			+ "\""+my_location+"\":{\"text\":\""+gogle_map+"\","
 	    			+ "\"href\":\""+reportLink+"\"}" 
 	      			+ "}"
 	      			+ "}";
    	
    	// The string is returned as built. Nothing here checks that it is valid JSON.
    	return attachment;
    }



	
}
