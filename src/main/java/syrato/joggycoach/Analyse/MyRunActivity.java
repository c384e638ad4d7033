/*
 * Lists the user's recorded runs, filtered by period and activity type and sorted by a chosen
 * column, and lets the user open or delete a run. loadRuns builds the SQL filter fragment from the
 * two selection fields and fills the list through a RunAdapter; filterPeriod, filterActivity and
 * orderBy set those fields from layout button clicks and then reload. A filter panel holding three
 * pop-ups is shown by the toggle button or the Menu key, and openPopUp/closePopUp decide which
 * pop-up is visible. The record count label is kept in step with the adapter on every reload and
 * delete.
 */
package syrato.joggycoach.Analyse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import java.util.Date;
import java.util.List;

import syrato.joggycoach.Bean.ActivityRun;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.Bean.RunAdapter;
import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class MyRunActivity extends ListActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_myrun);
		TabBar.setFocusedButton(this, (Button)findViewById(R.id.ButtonData));
		prop = new AppProperties(this);
		// nbRun must be bound before the first loadRuns call, because loadRuns writes the record
		// count into it.
		nbRun = (TextView) findViewById(R.id.textViewSatus);
		// Starts with every activity and every period, in the default newest-first order.
		loadRuns(null);
		mFilterRunsToggleButton = (ToggleButton) findViewById(R.id.filterRunsToggleButton);
		mFilterRunsToggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opening the filter panel disables the list so taps fall on the pop-up buttons.
				// Closing it hides all three pop-ups as well, so none stays on screen over the
				// re-enabled list.
				if (mFilterRunsToggleButton.isChecked()){
					mFilterRuns.setVisibility(View.VISIBLE);
					getListView().setEnabled(false);
					getListView().setFocusable(false);
				}else{
					showPeriodPopUp (false);
					showActivityPopUp (false);
					showOrderPopUp (false);
					mFilterRuns.setVisibility(View.GONE);
					getListView().setEnabled(true);
					getListView().setFocusable(true);
				}
			}
		});
		mFilterRuns = (LinearLayout) findViewById(R.id.linearLayoutFilterRuns);
		mLinearLayoutFilterPeriodPopUp = (LinearLayout) findViewById(R.id.linearLayoutFilterPeriodPopUp);
		mLinearLayoutFilterActivityPopUp = (LinearLayout) findViewById(R.id.linearLayoutFilterActivityPopUp);
		mLinearLayoutOrderPopUp = (LinearLayout) findViewById(R.id.linearLayoutOrderPopUp);
		FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter row holds the Run, and only its primary key is passed on, under the extra
		// "MyRunPK".
		Run item = (Run) getListAdapter().getItem(position);
		Log.i(TAG, "RunPK=" + item.getRunPK());
		Intent myIntent = new Intent(this, RunActivity.class);
		myIntent.putExtra("MyRunPK", item.getRunPK());
		startActivity(myIntent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d(TAG, ">>>physical menu key click<<<<<<");


		// The Menu key works like the filter toggle button and keeps the toggle's checked state in
		// step with the panel. Every key, including Menu, is still passed to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if(mFilterRuns.getVisibility()==View.VISIBLE){
				mFilterRuns.setVisibility(View.GONE);
				showPeriodPopUp (false);
				showActivityPopUp (false);
				showOrderPopUp (false);
				mFilterRunsToggleButton.setChecked (false);
				getListView().setEnabled(true);
				getListView().setFocusable(true);
			}else{
				mFilterRuns.setVisibility(View.VISIBLE);
				mFilterRunsToggleButton.setChecked (true);
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The same confirmation dialog is built whatever the id.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_trip));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				// The delete target is the list's selected position, not the last tapped row. In
				// touch mode no row is selected, and nothing is deleted.
				int itemPos = getSelectedItemPosition();
				if (itemPos == ListView.INVALID_POSITION) return;
				Run item = (Run)getListAdapter().getItem(itemPos);
				
				Run run = new Run(getBaseContext());
				run.setRunPK(item.getRunPK());
				
				// A run whose key equals the stored ghost key is refused with a message and is not
				// deleted.
				if( run.getRunPK() == prop.getGhostPK () ){
					Toast.makeText(getBaseContext(), getResources().getString(R.string.run_is_used_as_ghost), Toast.LENGTH_SHORT).show();					
				}else{
					// The adapter row and the count change only when the database delete reports
					// success. On failure nothing is shown.
					if (run.delete()){
						mRunAdapter.remove (item) ;
						nbRec--;
						nbRun.setText(nbRec + " " + getResources().getString(R.string.Records));
						Toast.makeText(getBaseContext(), getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();	
					}
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				return;
			}
		});
		AlertDialog dialog = builder.create();
		return dialog;
	}
	  
	public void onTabBarClick(View target){
		TabBar.onTabBarClick(target);
	}
	
	public void returnDataForm(View target){
		// Return to Data form for update Data
		Intent intent = new Intent(this, DataActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void filterPeriod(View target){
		showPeriodPopUp (false);
		mFilterRuns.setVisibility(View.GONE);
		mFilterRunsToggleButton.setChecked (false);
		
		// A target that matches none of the period buttons leaves the previous period in place.
		// The reload passes no order, so the list goes back to start-date descending even if a
		// sort was chosen before.
		if(target.equals((Button)findViewById(R.id.PeriodThisWeekButton))) mPeriode_selected = Const.DatePeriode.ThisWeek;
		else if(target.equals((Button)findViewById(R.id.PeriodThisMonthButton))) mPeriode_selected = Const.DatePeriode.ThisMonth;
		else if(target.equals((Button)findViewById(R.id.PeriodLastMonthButton))) mPeriode_selected = Const.DatePeriode.LastMonth;
		else if(target.equals((Button)findViewById(R.id.PeriodThisYearButton))) mPeriode_selected = Const.DatePeriode.ThisYear;
		else if(target.equals((Button)findViewById(R.id.PeriodAllButton))) mPeriode_selected = Const.DatePeriode.SinceBeginning;
		
		loadRuns(null);
	}
	
	public void filterActivity(View target){
		showActivityPopUp (false);
		mFilterRuns.setVisibility(View.GONE);
		mFilterRunsToggleButton.setChecked (false);
		
		// As with the period, an unmatched target keeps the previous activity, and the reload uses
		// the default order.
		if(target.equals((Button)findViewById(R.id.RunningButton))) mActivity_selected = Const.TypeActivity.Running;
		else if(target.equals((Button)findViewById(R.id.BikingButton))) mActivity_selected = Const.TypeActivity.Biking;
		else if(target.equals((Button)findViewById(R.id.WalkingButton))) mActivity_selected = Const.TypeActivity.Walking;
		else if(target.equals((Button)findViewById(R.id.SkiingButton))) mActivity_selected = Const.TypeActivity.Skiing;
		else if(target.equals((Button)findViewById(R.id.RollerSkatingButton))) mActivity_selected = Const.TypeActivity.RollerSkating;
		else if(target.equals((Button)findViewById(R.id.AllSportsButton))) mActivity_selected = Const.TypeActivity.AllActivity;
		
		loadRuns(null);
	}
	
	public void orderBy(View target){
		showOrderPopUp (false);
		mFilterRuns.setVisibility(View.GONE);
		mFilterRunsToggleButton.setChecked (false);
		final String DESC = " desc";
		final String ASC = " asc";
		String order = null;
		
		// mOrderBy_selected records which order button to highlight (1 to 5) the next time the
		// order pop-up opens.
		if(target.equals((Button)findViewById(R.id.OrderPKButton))) {
			order = "run.runStartDate";
			mOrderBy_selected = 1;
			}
		else if(target.equals((Button)findViewById(R.id.OrderDistanceButton))) {
			order = "run.distanceTotal"; 
			mOrderBy_selected = 2;
			}
		else if(target.equals((Button)findViewById(R.id.OrderSpeedButton))) {
			order = "run.speedAvg"; 
			mOrderBy_selected = 3;
			}
		else if(target.equals((Button)findViewById(R.id.OrderChronometerButton))) {
			// Sorting by run duration takes end date minus start date.
			order = "run.runEndDate-run.runStartDate";
			mOrderBy_selected = 4;
		}
		else if(target.equals((Button)findViewById(R.id.OrderActivityButton))) {
			order = "activityLib"; 
			mOrderBy_selected = 5;
		}
		
		// toggle between ascending and descending on repeated selection
		JoggyCoachGlobalVariables app = (JoggyCoachGlobalVariables) getApplicationContext();
		String lastOrder = app.getRunOrder();
		// For example, tapping distance once stores "run.distanceTotal asc". A second tap finds
		// that value stored and gives "run.distanceTotal desc", and a third tap gives asc again.
		// Choosing another column always starts at ascending.
		order += lastOrder.equals(order + ASC)?DESC:ASC;
		app.setRunOrder(order);
		
		loadRuns(order);
	}
	
	/**
	 * Label that shows the record count, for example "12 Records".
	 */
	private TextView nbRun;

	/**
	 * Number of runs currently listed. It is set by loadRuns and lowered by one on each successful
	 * delete.
	 */
	private int nbRec = 0;

	private AppProperties prop;

	/**
	 * Stays null until a load returns at least one run. An empty load then clears it but does not
	 * replace it.
	 */
	private RunAdapter mRunAdapter = null;

	private String TAG = "MyRunActivity";
	
	private ToggleButton mFilterRunsToggleButton;
	private LinearLayout mFilterRuns;
	private LinearLayout mLinearLayoutFilterPeriodPopUp;
	private LinearLayout mLinearLayoutFilterActivityPopUp;
	private LinearLayout mLinearLayoutOrderPopUp;

	/**
	 * The default selection puts no activity condition into the filter.
	 */
	private Const.TypeActivity mActivity_selected = Const.TypeActivity.AllActivity;
	/**
	 * The default period puts no date condition into the filter.
	 */
	private Const.DatePeriode mPeriode_selected = Const.DatePeriode.SinceBeginning;
	/**
	 * 0 means no order button is highlighted.
	 */
	private int mOrderBy_selected = 0;
	
	public void openPopUp(View target){
		// Each branch shows the current selection in orange and the other buttons in black, then
		// shows its own pop-up and hides the other two, so at most one pop-up is visible at a
		// time.
		if(target.equals((ToggleButton)findViewById(R.id.periodToggleButton))){
			Button b1 = (Button)findViewById(R.id.PeriodThisWeekButton);
			Button b2 = (Button)findViewById(R.id.PeriodThisMonthButton);
			Button b3 = (Button)findViewById(R.id.PeriodLastMonthButton);
			Button b4 = (Button)findViewById(R.id.PeriodThisYearButton);
			Button b5 = (Button)findViewById(R.id.PeriodAllButton);

			b1.setTextColor((mPeriode_selected==Const.DatePeriode.ThisWeek)?Const.orangeColor:Color.BLACK);
			b2.setTextColor((mPeriode_selected==Const.DatePeriode.ThisMonth)?Const.orangeColor:Color.BLACK);
			b3.setTextColor((mPeriode_selected==Const.DatePeriode.LastMonth)?Const.orangeColor:Color.BLACK);
			b4.setTextColor((mPeriode_selected==Const.DatePeriode.ThisYear)?Const.orangeColor:Color.BLACK);
			b5.setTextColor((mPeriode_selected==Const.DatePeriode.SinceBeginning)?Const.orangeColor:Color.BLACK);
			showPeriodPopUp(true);
			showActivityPopUp (false);
			showOrderPopUp(false);
		}
		else if(target.equals((ToggleButton)findViewById(R.id.activityToggleButton))){
			Button b1 = (Button)findViewById(R.id.RunningButton);
			Button b2 = (Button)findViewById(R.id.BikingButton);
			Button b3 = (Button)findViewById(R.id.WalkingButton);
			Button b4 = (Button)findViewById(R.id.SkiingButton);
			Button b5 = (Button)findViewById(R.id.RollerSkatingButton);
			Button b6 = (Button)findViewById(R.id.AllSportsButton);
			
			b1.setTextColor((mActivity_selected==Const.TypeActivity.Running)?Const.orangeColor:Color.BLACK);
			b2.setTextColor((mActivity_selected==Const.TypeActivity.Biking)?Const.orangeColor:Color.BLACK);
			b3.setTextColor((mActivity_selected==Const.TypeActivity.Walking)?Const.orangeColor:Color.BLACK);
			b4.setTextColor((mActivity_selected==Const.TypeActivity.Skiing)?Const.orangeColor:Color.BLACK);
			b5.setTextColor((mActivity_selected==Const.TypeActivity.RollerSkating)?Const.orangeColor:Color.BLACK);
			b6.setTextColor((mActivity_selected==Const.TypeActivity.AllActivity)?Const.orangeColor:Color.BLACK);
			showPeriodPopUp (false);
			showActivityPopUp(true);
			showOrderPopUp(false);
		}
		else if(target.equals((ToggleButton)findViewById(R.id.orderToggleButton))){
			Button b1 = (Button)findViewById(R.id.OrderPKButton);
			Button b2 = (Button)findViewById(R.id.OrderDistanceButton);
			Button b3 = (Button)findViewById(R.id.OrderSpeedButton);
			Button b4 = (Button)findViewById(R.id.OrderChronometerButton);
			Button b5 = (Button)findViewById(R.id.OrderActivityButton);
			
			b1.setTextColor((mOrderBy_selected == 1)?Const.orangeColor:Color.BLACK);
			b2.setTextColor((mOrderBy_selected == 2)?Const.orangeColor:Color.BLACK);
			b3.setTextColor((mOrderBy_selected == 3)?Const.orangeColor:Color.BLACK);
			b4.setTextColor((mOrderBy_selected == 4)?Const.orangeColor:Color.BLACK);
			b5.setTextColor((mOrderBy_selected == 5)?Const.orangeColor:Color.BLACK);
			
			showPeriodPopUp (false);
			showActivityPopUp (false);
			showOrderPopUp(true);
		}
	}
	/**
	 * Each close button hides only its own pop-up. The filter panel and the toggle state stay as
	 * they are.
	 */
	public void closePopUp(View target){
		if(target.equals((Button)findViewById(R.id.closePeriodButton))){
			showPeriodPopUp (false);
		}
		else if(target.equals((Button)findViewById(R.id.closeActivityButton))){
			showActivityPopUp (false);
		}
		else if(target.equals((Button)findViewById(R.id.closeOrderByButton))){
			showOrderPopUp (false);
		}
	}
	
	private void showPeriodPopUp(boolean isShow){
		show(mLinearLayoutFilterPeriodPopUp, isShow);		
	}
	private void showActivityPopUp(boolean isShow){
		show(mLinearLayoutFilterActivityPopUp, isShow);
	}
	private void showOrderPopUp(boolean isShow){
		show(mLinearLayoutOrderPopUp, isShow);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden pop-up takes no layout space.
	 */
	private void show(LinearLayout layout, boolean isShow){
		layout.setVisibility((isShow)?View.VISIBLE:View.GONE);
	}
	
	private void loadRuns(String order){
		String whereClause = null;
		Date dBeginDate = null;
		Date dEndDate = null;

		// SinceBeginning, or any period not listed here, leaves both dates null, so no date
		// condition is added.
		if(mPeriode_selected == Const.DatePeriode.ThisWeek){
			dBeginDate = Run.getDateBeginOfThisWeek();
			dEndDate = Run.getDateEndOfThisWeek();
		}
		else if(mPeriode_selected == Const.DatePeriode.ThisMonth){
			dBeginDate = Run.getDateBeginOfThisMonth();
			dEndDate = Run.getDateEndOfThisMonth();
		}
		else if(mPeriode_selected == Const.DatePeriode.LastMonth){
			dBeginDate = Run.getDateBeginOfLastMonth();
			dEndDate = Run.getDateEndOfLastMonth();
		}
		else if(mPeriode_selected == Const.DatePeriode.ThisYear){
			dBeginDate = Run.getDateBeginOfThisYear();
			dEndDate = Run.getDateEndOfThisYear();
		}
		else if(mPeriode_selected == Const.DatePeriode.SinceBeginning){
			dBeginDate = null;
			dEndDate = null;
		}
		
		// Each fragment begins with " and ". Dates are compared as epoch milliseconds from
		// getTime(). For this week and Running the result reads " and <begin> <= runStartDate and
		// runStartDate <= <end> and activity = <code>", where the code comes from
		// ActivityRun.getInt.
		if ((dBeginDate!=null)&&(dEndDate!=null)){
			whereClause = " and " 
					+ dBeginDate.getTime() + " <= " 
					+ "runStartDate" + " and " 
					+ "runStartDate" + " <= " 
					+ dEndDate.getTime();
		}
		
		if ( mActivity_selected != Const.TypeActivity.AllActivity) {
			whereClause = ((whereClause==null)?"":whereClause) + " and " + "activity" + " = " + ActivityRun.getInt(mActivity_selected);
		}
		Run run = new Run(getBaseContext());
		// A null order falls back to newest start date first.
		List<Run> listRuns = run.getListRun(whereClause, ((order==null)?"run.runStartDate desc":order), false);
		// On an empty result the old rows are cleared, because a stale adapter would otherwise
		// keep showing the previous filter's runs.
		if (listRuns.isEmpty()) {
			if ( mRunAdapter != null ) mRunAdapter.clear() ;
			Toast.makeText(getBaseContext(), getResources().getString(R.string.there_is_not_data),
					Toast.LENGTH_SHORT).show();
		} else {
			// A new adapter is built on each non-empty load, and the list is enabled again even if
			// the filter panel had disabled it.
			mRunAdapter = new RunAdapter(this, listRuns);
			setListAdapter(mRunAdapter);
			getListView().setOnItemSelectedListener(new RunItemSelectedListener(getBaseContext()));
			getListView().setEnabled(true);
			getListView().setFocusable(true);
			
		}

		// The count is refreshed in both branches, so an empty result shows 0.
		nbRec = listRuns.size();
		nbRun.setText(nbRec + " " + getResources().getString(R.string.Records));
	}
}
