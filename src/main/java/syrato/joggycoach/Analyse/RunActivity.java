/*
 * Shows the detail screen for one stored run, whose key arrives in the launching intent's
 * "MyRunPK" extra. onCreate loads that Run and wires several pieces: a four-page ViewPager with a
 * dot indicator, a toggle that shows a row of action buttons, and a banner ad whose pop-up frame
 * the ad callbacks show or hide. Layout click handlers all read or change the shared run field and
 * open or close three pop-up layouts (sport, mode, share). The show*PopUp helpers recolour the
 * current choice before setting visibility. Changes to sport, mode, title or description are
 * written back with run.update(), and the ghost and delete actions go through confirmation dialogs
 * with ids 1 and 2.
 */
package syrato.joggycoach.Analyse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;

import java.util.HashMap;

import syrato.joggycoach.Bean.ActivityRun;
import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.Bean.RunPager;
import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.Drawable.CirclePageIndicator;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Map.RunMapActivity;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Network.EmailSenderActivity;
import syrato.joggycoach.Network.FacebookService;
import syrato.joggycoach.Network.TwitterUploadActivity;
import syrato.joggycoach.Setting.AppProperties;

public class RunActivity extends Activity implements MobclixAdViewListener,  MobclixFullScreenAdViewListener{
	/**
	 * Tag passed to every Log call in this class.
	 */
	private String TAG = "RunActivity";
	/**
	 * Set once in onCreate and never reassigned, so every handler reads and changes the same Run
	 * object.
	 */
	private Run run = null;
	private ViewPager viewpager = null;
	private ToggleButton mDetailtToggleButton;
    private LinearLayout mToggleButtonsLinearLayout;
    /**
     * The run's last recorded location, or null when it has none; only getShareInfor reads it, to
     * build the map link.
     */
    private Location lastLocation;
    /**
     * Read for the metric-display flag when sharing, and written and saved when the run is made
     * the ghost.
     */
    AppProperties props;
    /**
     * Sport icon; onCreate sets it, and changeActivity refreshes it after the sport changes.
     */
    public ImageView imageButtonSatus = null;
    private CirclePageIndicator mIndicator;

    /**
     * Frame around the banner ad; the ad callbacks show or hide it.
     */
    LinearLayout linearLayoutMobclixPopUp;
    ImageView imageViewClose;
    /**
     * Becomes true once the user closes the ad frame, so a later successful ad load does not show
     * it again.
     */
    boolean isClose = false;

	@Override
	public void onCreate(Bundle icicle) {
		 super.onCreate(icicle);
		 setContentView(R.layout.run_view_pager);

		// The banner ad is requested at once; the outcome comes back later through
		// onSuccessfulLoad or onFailedLoad.
		MobclixIABRectangleMAdView adview_banner = (MobclixIABRectangleMAdView)findViewById(R.id.banner_view);
		adview_banner.addMobclixAdViewListener(this);
		adview_banner.getAd();

		linearLayoutMobclixPopUp = (LinearLayout)findViewById(R.id.linearLayoutMobclixPopUp);
		imageViewClose = (ImageView)findViewById(R.id.imageViewClose);
		imageViewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linearLayoutMobclixPopUp.setVisibility(View.GONE);
				isClose = true;
			}
		});

		// Marks the data tab as the focused one in the tab bar.
		TabBar.setFocusedButton(this, (Button) findViewById(R.id.ButtonData));
        props = new AppProperties(getBaseContext());

        mToggleButtonsLinearLayout = (LinearLayout) findViewById(R.id.toggleButtonsLinearLayout);
        
        mDetailtToggleButton = (ToggleButton)findViewById(R.id.detailtToggleButton);
        // Any tap first closes all three pop-ups, so none stays open over or under the action row
        // whichever state it switches to.
        mDetailtToggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		showActivityPopUp(false);
        		showModePopUp(false);
        		showSharePopUp(false);
            	 if (mDetailtToggleButton.isChecked()) {
                     mToggleButtonsLinearLayout.setVisibility(View.VISIBLE);
                 } 
                 else {
                    mToggleButtonsLinearLayout.setVisibility(View.GONE);			
                 }                                       
            }
        });
				
		// The extras bundle is expected to be present; getInt gives 0 when the "MyRunPK" key is
		// missing.
		Bundle extras = getIntent().getExtras();
		int runPK = extras.getInt("MyRunPK");

		run = new Run (getBaseContext(),  runPK, true);										
		// Picks the final element, e.g. with 5 locations it takes index 4; an empty list leaves
		// null rather than indexing -1.
		lastLocation = (run.getLocations().size() > 0) ? run.getLocations().get(run.getLocations().size()-1) : null;

		imageButtonSatus = (ImageView)findViewById(R.id.imageButtonSatus);
		
		// Called with true, getResource yields a drawable (used here as a background); called with
		// false, as in changeActivity, it yields a string id.
		imageButtonSatus.setBackgroundResource(ActivityRun.getResource(ActivityRun.getType(run.getActivity()), true));

		ImageButton saveImageButton = (ImageButton) findViewById(R.id.imageButtonSave);

		// Saves only the field of the page on screen, then opens the run list: page 0 commits the
		// title, page 3 the description, and pages 1 and 2 save nothing. The list is opened even
		// when nothing changed.
		saveImageButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (viewpager != null) {
						if (viewpager.getCurrentItem() == 0) {	//Title                 
							if (run != null) {		
								 // The EditText is found through the pager, which works because
								 // the offscreen limit keeps every page built.
								 EditText title = (EditText)viewpager.findViewById(R.id.title);	
								 // Writes only when the text differs from the stored title, so an
								 // unchanged title causes no update.
								 if (!title.getText().toString().equals(run.getTitle())) {
									run.setTitle(title.getText().toString());
									run.update();						
								}
							}	
						}
						else if (viewpager.getCurrentItem() == 1) {	//charts
							
						}
						else if (viewpager.getCurrentItem() == 2) {	//laps
							
						}
						else if (viewpager.getCurrentItem() == 3) {	//description
							if (run != null) {					
								EditText commentaire = (EditText)viewpager.findViewById(R.id.commentaire);
								// Same compare-before-write rule as the title, applied to the
								// description.
								if (!commentaire.getText().toString().equals(run.getDescription())) {
									run.setDescription(commentaire.getText().toString());
									run.update();					
								}
							}
						}
						
						

						Intent intent = new Intent(viewpager.getContext(), MyRunActivity.class);
						startActivity(intent);					
					}
				}
		});	


		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setRadius(3.0f);
		// The pager's pages are built from the loaded run.
		RunPager runPager = new RunPager(run);
		viewpager = (ViewPager) findViewById(R.id.view_pager);
    	viewpager.setAdapter(runPager);
    	// All four pages stay built: the sport, mode and Facebook handlers look up views of page 0
    	// whichever page shows.
    	viewpager.setOffscreenPageLimit(3);

    	// Start from page 0
    	viewpager.setCurrentItem(0);
    	 // Bind the indicator to the view pager
        mIndicator.setViewPager(viewpager);
        
        // Forwards every pager callback to the indicator, so the dots follow both finished page
        // changes and partial drags.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                    mIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels) {
                    mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                    mIndicator.onPageScrollStateChanged(state);
            }
    });

		// Analytics event for opening a run's details.
		FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_DETAIL);		                	
	}
	
	/**
	 * Works out which action toggle was tapped by comparing it with each view found by id. Sharing
	 * opens the share pop-up; map starts the map screen with the key under "runPK". Ghost and
	 * delete close the share pop-up and then open confirmation dialog 1 or 2.
	 */
	public void toggleButtonsOnClick(View target) {
        
		if (target.equals((ToggleButton) findViewById(R.id.RunSharingToggleButton))) {			
			showSharePopUp(true);
       	}
		else if (target.equals((ToggleButton) findViewById(R.id.RunMapToggleButton))) {			
			Intent intent = new Intent(this, RunMapActivity.class);                
			intent.putExtra("runPK", run.getRunPK());
			startActivity(intent);		
	        FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_MAP);
		}
		else if (target.equals((ToggleButton) findViewById(R.id.RunGhostToggleButton))) {			
			showSharePopUp(false);
        	if (run != null)
        		showDialog(1);
        }
        else if (target.equals((ToggleButton) findViewById(R.id.RunDeleteToggleButton))) {       		
        	showSharePopUp(false);
        	if (run != null)
        	    showDialog(2);              
        }
	}
	
	/**
	 * Runs the share action for whichever button in the share pop-up was tapped, then logs an
	 * analytics event for that channel.
	 */
	public void shareOnClick(View target) {  
		if (target.equals((Button) findViewById(R.id.SharingFacebookButton))) {
			publishFeedOnFacebook();
	        FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_SHARE_FACEBOOK);
		}
		else if (target.equals((Button) findViewById(R.id.SharingTwitterButton))) {
			// The status is cut to at most 139 characters, e.g. a 200-character text keeps indices
			// 0 to 138 and a 50-character text is kept whole.
			String status = run.getShareInfos(props.getIs_show_metric(), getResources());
			Intent intent = new Intent(this, TwitterUploadActivity.class);
			intent.putExtra("TWITTER_STATUS", status.substring(0, Math.min(139, status.length())));
			startActivity(intent);
	        FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_SHARE_TWITTER);
		}
		else if (target.equals((Button) findViewById(R.id.SharingMailFriendsButton))) {
			// Mail to friends uses the HTML summary with the run title as subject.
			String bodyMail = run.getShareInfosHtml(props.getIs_show_metric(), getResources());
			Intent intent = new Intent(this, EmailSenderActivity.class);
			intent.putExtra("MAIL_BODY", bodyMail);
			intent.putExtra("MAIL_SUBJECT", run.getTitle());
			startActivity(intent);
	        FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_SHARE_EMAIL);
		}
		else if (target.equals((Button) findViewById(R.id.SharingMailMeButton))) {
			// Mail to self sends the same HTML body, with a fixed subject and the MAIL_ME flag
			// set.
			String bodyMail = run.getShareInfosHtml(props.getIs_show_metric(), getResources());
			Intent intent = new Intent(this, EmailSenderActivity.class);
			intent.putExtra("MAIL_BODY", bodyMail);
			intent.putExtra("MAIL_SUBJECT", "Run details");
			intent.putExtra("MAIL_ME", true);
			startActivity(intent);
	        FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_SHARE_EMAIL);
		}
	}
		
	/**
	 * The alert is created and shown inside this method; the value returned comes from the base
	 * implementation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	
	    AlertDialog.Builder builder = builderDialog(id);	    
	    AlertDialog dialog = builder.create();
	    dialog.show();	    
	    return super.onCreateDialog(id);	    
	}
	
	/**
	 * Builds the confirmation for id 1 (use this run as ghost) or id 2 (delete this run); any
	 * other id returns a builder with nothing set.
	 */
	private AlertDialog.Builder builderDialog(int id) {
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    switch (id) {
     	case 1:
		    builder.setMessage(getResources().getString(R.string.ConfirmGhostCreation))
		    		   .setCancelable(true)
		    		   .setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
		    			   public void onClick(DialogInterface dialog, int id) {		

								if (run != null) {
					        		try
					        		{ 
					        			// Stores this run's key as the ghost with ghost type 1 and
					        			// persists it; an exception is only logged, and the main
					        			// screen is still opened afterwards.
					        			props.setGhostPK(run.getRunPK());
					        			props.setGhostType(1);
					        			props.save();

					        			// Send Flurry Event
					        	        HashMap<String, String> parameters = new HashMap<String, String>();
					        	        parameters.put("DISTANCE",  String.valueOf(run.getDistanceTotal()));
					        	        FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_GHOST, parameters);
					        		}
					        		catch(Exception e) 
					        		{ Log.e(TAG, "Cannot save properties:" + e); }
					        											
						    		// Opens the main activity with auto_start set to 1; CLEAR_TOP
						    		// removes any activities stacked above an existing instance.
						    		Intent ExerciseIntent = new Intent(getBaseContext(), JoggyCoachActivity.class);
									ExerciseIntent.putExtra("auto_start", 1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(ExerciseIntent);																										
								}
		    			   }
		    		   })
		    		   .setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
	    			   public void onClick(DialogInterface dialog, int id) {
	    				   return;
	    			   }
	    		   });
			break;
     	case 2:
		    builder.setMessage(getResources().getString(R.string.ConfirmRunDelete))
		    		   .setCancelable(true)
		    		   .setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
		    			   public void onClick(DialogInterface dialog, int id) {		
											
		    				   // Deletion is refused while this run is the saved ghost of type 1,
		    				   // so the stored ghost key cannot point at a removed run.
		    				   if (run.getRunPK() == props.getGhostPK() && props.getGhostType() == 1) {
		    					   Toast.makeText(getBaseContext(), getResources().getString(R.string.run_is_used_as_ghost),Toast.LENGTH_SHORT).show();
		    				   }
		    				   else if (run != null) {
		    					// The toast, the return to the list and the analytics event happen
		    					// only when delete() reports success.
		    					if (run.delete()) {   
		    						Toast.makeText(getBaseContext(), getResources().getString(R.string.deleted),Toast.LENGTH_SHORT).show();
		    						prevListRunActivity();
									FlurryAgent.onEvent(JCEvents.JC_DATA_MYRUN_DELETE); 
		    					}
		    				   }
		    			   }
		    		   })
		    		   .setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
	    			   public void onClick(DialogInterface dialog, int id) {
	    				   return;
	    			   }
	    		   });
			break;
     	}
		return builder;
	}
	
	/**
	 * Opens the run list screen.
	 */
	private void prevListRunActivity() {
		 Intent myIntent = new Intent(this, MyRunActivity.class);	            
	     startActivity(myIntent);
	 }
	 	   
	 /**
	  * Tab bar taps are handled entirely by TabBar.
	  */
	 public void onTabBarClick(View target) {
     	TabBar.onTabBarClick(target);         		
		}
	 
	 /**
	  * Collapses the action row and unchecks its toggle, then closes the mode pop-up before
	  * opening the sport pop-up, so only one pop-up is visible.
	  */
	 public void openActivityPopUp(View target) {
		 mDetailtToggleButton.setChecked(false);
		 mToggleButtonsLinearLayout.setVisibility(View.GONE);
		 showModePopUp(false);
		 showActivityPopUp(true);
	 }
	 
	 /**
	  * Mirror of openActivityPopUp: closes the sport pop-up before opening the mode pop-up.
	  */
	 public void openModePopUp(View target) {
		 mDetailtToggleButton.setChecked(false);
		 mToggleButtonsLinearLayout.setVisibility(View.GONE);
		 showActivityPopUp(false);
		 showModePopUp(true);
	 }
	 
	 /**
	  * Hides whichever pop-up owns the close button that was tapped.
	  */
	 public void closePupUp(View target) {
		 if (target.equals((Button) findViewById(R.id.closeActivityButton))) {
			showActivityPopUp(false);
		}
		else if (target.equals((Button) findViewById(R.id.closeModeButton))) {
			showModePopUp(false);
		}
		else if (target.equals((Button) findViewById(R.id.closeShareButton))) {
			showSharePopUp(false);
		}
	 }
	 
	 /**
	  * Sets the sport that matches the tapped button. A tap that matches no button leaves the old
	  * value, so nothing is saved. In both cases the sport pop-up is closed at the end.
	  */
	 public void changeActivity(View target) {
		 int oldActivity = run.getActivity();
    	 if (target.equals((Button) findViewById(R.id.RunningButton))) {
    		 run.setActivity(Const.TypeActivity.Running);
		}
		else if (target.equals((Button) findViewById(R.id.BikingButton))) {
			run.setActivity(Const.TypeActivity.Biking);
		}
		else if (target.equals((Button) findViewById(R.id.WalkingButton))) {
			run.setActivity(Const.TypeActivity.Walking);
		}
		else if (target.equals((Button) findViewById(R.id.SkiingButton))) {
			run.setActivity(Const.TypeActivity.Skiing);
		}
		else if (target.equals((Button) findViewById(R.id.RollerSkatingButton))) {
			run.setActivity(Const.TypeActivity.RollerSkating);
		}

		// Only a real change is saved and redrawn: the label gets the sport name after ": ", and
		// the icon is updated.
		if (oldActivity != run.getActivity()) {
			run.update();	
			TextView sport = (TextView)findViewById(R.id.sport);
			sport.setText(": " + getBaseContext().getResources().getString(ActivityRun.getResource(ActivityRun.getType(run.getActivity()), false)));
			if (imageButtonSatus != null) {
				imageButtonSatus.setBackgroundResource(ActivityRun.getResource(ActivityRun.getType(run.getActivity()), true));
			}
		}
		showActivityPopUp(false);
	 }

	 /**
	  * Opens the chart screen for this run with TYPE 1 distance, 2 speed, 3 pace or 4 elevation; a
	  * tap that matches no button sends no TYPE.
	  */
	 public void showDetailChart(View target) {
		 Intent intent = new Intent(this, RunChartActivity.class);
				 
		 intent.putExtra("RunPK", run.getRunPK());
		 
    	 if (target.equals((Button) findViewById(R.id.chartDistanceButton))) {
    		 intent.putExtra("TYPE", 1);
		}
		else if (target.equals((Button) findViewById(R.id.chartSpeedButton))) {
			intent.putExtra("TYPE", 2);
		}
		else if (target.equals((Button) findViewById(R.id.chartPaceButton))) {
			intent.putExtra("TYPE", 3);
		}
		else if (target.equals((Button) findViewById(R.id.chartElevationButton))) {
			intent.putExtra("TYPE", 4);
		}
				
		startActivity(intent);
	 }

	 
	 /**
	  * Like changeActivity, but for mode; the mode is stored as an int through ActivityRun.getInt,
	  * and the run is saved only when that int changes.
	  */
	 public void changeMode(View target) {
		 int oldMode = run.getMode();
    	 if (target.equals((Button) findViewById(R.id.TrainingButton))) {
    		 run.setMode(ActivityRun.getInt(Const.ModeActivity.Training));
		}
		else if (target.equals((Button) findViewById(R.id.CompetitionButton))) {
			run.setMode(ActivityRun.getInt(Const.ModeActivity.Competition));
		}
		else if (target.equals((Button) findViewById(R.id.CardioButton))) {
			run.setMode(ActivityRun.getInt(Const.ModeActivity.Cardio));
		}
		if (oldMode != run.getMode()) {
			run.update();	
			TextView runMode = (TextView)findViewById(R.id.runMode);
			runMode.setText(getBaseContext().getResources().getString(ActivityRun.getResource(ActivityRun.getMode(run.getMode()), false)));
		}
		
		showModePopUp(false);
	 }
	 
	 /**
	  * Recolours the mode buttons each time it is called, even when hiding: orange for the run's
	  * current mode, black for the others. Nothing happens when the layout is not found.
	  */
	 private void showModePopUp(boolean isShow) {
		 LinearLayout linearLayoutModePopUp = (LinearLayout)findViewById(R.id.linearLayoutModePopUp);
		 
		 if(linearLayoutModePopUp!=null)
		 {			 
			if (run != null) {
				Button b1 = (Button) findViewById(R.id.TrainingButton);
				Button b2 = (Button) findViewById(R.id.CompetitionButton);
				Button b3 = (Button) findViewById(R.id.CardioButton);
				
				b1.setTextColor(ActivityRun.getMode(run.getMode()) == Const.ModeActivity.Training ? Const.orangeColor : Color.BLACK);
				b2.setTextColor(ActivityRun.getMode(run.getMode()) == Const.ModeActivity.Competition ? Const.orangeColor : Color.BLACK);
				b3.setTextColor(ActivityRun.getMode(run.getMode()) == Const.ModeActivity.Cardio ? Const.orangeColor : Color.BLACK);
			}
			linearLayoutModePopUp.setVisibility(isShow?LinearLayout.VISIBLE:LinearLayout.GONE);
		 }
	 }
		 
	 /**
	  * Same as showModePopUp for the five sport buttons, highlighting the run's current sport.
	  */
	 private void showActivityPopUp(boolean isShow) {
		LinearLayout linearLayoutActivityPopUp = (LinearLayout)findViewById(R.id.linearLayoutActivityPopUp);
		
		 if(linearLayoutActivityPopUp!=null)
		 {			
			Button b1 = (Button) findViewById(R.id.RunningButton);
			Button b2 = (Button) findViewById(R.id.BikingButton);
			Button b3 = (Button) findViewById(R.id.WalkingButton);
			Button b4 = (Button) findViewById(R.id.SkiingButton);
			Button b5 = (Button) findViewById(R.id.RollerSkatingButton);
			
			b1.setTextColor(ActivityRun.getType(run.getActivity()) == Const.TypeActivity.Running ? Const.orangeColor : Color.BLACK);
			b2.setTextColor(ActivityRun.getType(run.getActivity()) == Const.TypeActivity.Biking ? Const.orangeColor : Color.BLACK);
			b3.setTextColor(ActivityRun.getType(run.getActivity()) == Const.TypeActivity.Walking ? Const.orangeColor : Color.BLACK);
			b4.setTextColor(ActivityRun.getType(run.getActivity()) == Const.TypeActivity.Skiing ? Const.orangeColor : Color.BLACK);
			b5.setTextColor(ActivityRun.getType(run.getActivity()) == Const.TypeActivity.RollerSkating ? Const.orangeColor : Color.BLACK);

			linearLayoutActivityPopUp.setVisibility(isShow?LinearLayout.VISIBLE:LinearLayout.GONE);
		 }
	 }
	 
	/**
	 * Only toggles visibility; the share buttons have no selected state to show.
	 */
	private void showSharePopUp(boolean isShow) {
		LinearLayout linearLayoutSharePopUp = (LinearLayout)findViewById(R.id.linearLayoutSharePopUp);
		
		 if(linearLayoutSharePopUp!=null)
			 linearLayoutSharePopUp.setVisibility(isShow?LinearLayout.VISIBLE:LinearLayout.GONE);	
	 }
     	 	
  	 // Specify the special behavior we desire for the physical menu button.
  	 @Override
  	 public boolean onKeyUp(int keyCode, KeyEvent event) { 
  		 // The menu key toggles the action row. Hiding uses INVISIBLE, so the row keeps its space,
  		 // and it also unchecks the toggle and closes all pop-ups. Other keys pass straight to the
  		 // base class.
  		 Log.d(TAG, ">>>physical menu key click<<<<<<");
  	       
  	     // If it is the menu key...
  	     if (keyCode == KeyEvent.KEYCODE_MENU) {
  		      
  	    	 if (mToggleButtonsLinearLayout.getVisibility() == View.VISIBLE) {  //hide menu
  	    		mToggleButtonsLinearLayout.setVisibility(View.INVISIBLE);  
  	    		mDetailtToggleButton.setChecked(false);
  	    		showActivityPopUp(false);
  	    		showModePopUp(false);
  	    		showSharePopUp(false);
  	    	}
  	    	 else {	//show menu
  	    		 mToggleButtonsLinearLayout.setVisibility(View.VISIBLE);
  	    		mDetailtToggleButton.setChecked(true);
  	    	 }
  	     } 
  	       		       
  	     return(super.onKeyUp(keyCode, event));
  	 }
  	 
   	/**
   	 * Uses a fresh local AppProperties and sets the metric flag on F before formatting. It reads
   	 * the title as currently typed on page 0, not the saved title, and hands the built message to
   	 * FacebookService.
   	 */
   	private void publishFeedOnFacebook() {
   		
   		AppProperties props = new AppProperties(getBaseContext());		
   		F.setMetric(props.getIs_show_metric());
   		
   		EditText title = (EditText)viewpager.findViewById(R.id.title);
   		String message = getShareInfor("" + title.getText());	    
   	    new FacebookService(this, message);
     	}
   	
   	/**
   	 * Builds the post as a JSON text by joining strings. The property keys are localised labels,
   	 * and the values are the run's figures, formatted by F with units.
   	 */
   	private String getShareInfor(String title) {
		
   		String sportActivity =  getBaseContext().getResources().getString(ActivityRun.getResource(ActivityRun.getType(run.getActivity()), false));
   		String sportForm =  getBaseContext().getResources().getString(ActivityRun.getResource(ActivityRun.getMode(run.getMode()), false));

   		String app_name = getResources().getString(R.string.FacebookCaption); 
   		String app_learn_more = getResources().getString(R.string.FacebookLearnMore);
   		String app_download = getResources().getString(R.string.FacebookAppstore);   		
		String run_time = getResources().getString(R.string.RunChronometer);
		String run_start = getResources().getString(R.string.RunStart);
		String run_dist = getResources().getString(R.string.RunDistance);
		String run_avg_speed = getResources().getString(R.string.RunAvgSpeed);
		String run_avg_pace = getResources().getString(R.string.RunAvgPace);
		String run_calorie = getResources().getString(R.string.RunCalories);
		String my_location = getResources().getString(R.string.MyLocation);
   		
   		String downloadLink = "http://play.google.com/store/apps/details?id=syrato.joggycoach.Main";
   	    // Puts the latitude and longitude into the map search link; with no location both are
   	    // empty, so the query is just ",".
   	    String reportLink = String.format("http://maps.google.com/maps?q=" +
   	    		"%1$s," +	// Lat
   	    		"%2$s" 	// Lon
   	    		, 
   	    		lastLocation != null ? lastLocation.getLatitude() : "",
   	    		lastLocation != null ? lastLocation.getLongitude() : "");	   	    		
   	    		
   	    // Escape the user-entered title so it stays a valid JSON string
   	    String safeTitle = title.replace("\\", "\\\\").replace("\"", "\\\"");
   	    String gogle_play = "Google Play";
   	    String gogle_map = "Google Map";
   		// The store link appears three times: as the post's href, as the image's href and in the
   		// download property.
   		String attachment =
   				"{\"name\":\"" + app_name + "\"," +
   				"\"href\":\"" + downloadLink + "\"," +
   				"\"caption\":\"" + safeTitle + "\"," +
   				"\"media\":[{\"type\":\"image\"," +
   				"\"src\":\"http://www.sample-vendor.example/report/image/logo.png\"," +	
   				"\"href\":\"" + downloadLink + "\"" +
   				"}]," + 
   				"\"properties\":{" + 
   				"\"Sport\":\"" 	+ sportActivity + " " + sportForm + "\"," +
   				"\"Date\":\"" 	+ F.formatDateFull(run.getRunStartDate()) + "\"," +
   				"\"" + run_time + "\":\""  + F.formatChronometer((long)run.getChronometerTotal()) + "\"," +
   				"\"" + run_start + "\":\"" 	+ F.formatTime(run.getRunStartDate()) +  "\"," +
   				"\"" + run_dist + "\":\""   + F.formatDistance(run.getDistanceTotal(), true) +  "\"," +
   				"\"" + run_avg_speed + "\":\""  + F.formatSpeed(run.getSpeedAvg(), true) +  "\"," +
   				"\"" + run_avg_pace + "\":\"" + F.formatPace(run.getPaceAvg(), true) +  "\"," +
   	   			"\"" + run_calorie + "\":\"" + run.getCaloriesTotal() +  "\"," +
   				"\"" + app_download + "\":{\"text\":\"" + gogle_play + "\",\"href\":\"" +  downloadLink + "\"},"  +
   				"\"" + my_location + "\":{\"text\":\"" + gogle_map + "\",\"href\":\"" +  reportLink + "\"}}}";
   				
        return attachment;
       }


	/**
	 * Shows the ad and its frame unless the user has already closed the frame.
	 */
	@Override
	public void onSuccessfulLoad(MobclixAdView view) {
       Log.v(TAG, "onSuccessfulLoad: The ad request was successful!");
       if(!isClose)
       {
	       view.setVisibility(View.VISIBLE);
	       linearLayoutMobclixPopUp.setVisibility(View.VISIBLE);
       }
	}


	/**
	 * On failure both the ad view and its frame are hidden, whatever isClose holds.
	 */
	@Override
	public void onFailedLoad(MobclixAdView view, int errorCode) {
		Log.v(TAG, "onFailedLoad: The ad request failed with error code: " + errorCode);
		view.setVisibility(View.GONE);
		linearLayoutMobclixPopUp.setVisibility(View.GONE);
	}

	@Override
	public void onAdClick(MobclixAdView adView) {
		Log.v(TAG, "onAdClick: Ad clicked!");
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView adView, String string) {
		Log.v(TAG, "onCustomAdTouchThrough: The custom ad responded with '" + string + "' when touched!");
	} 

	/**
	 * Returns false for every open allocation code; the code is only logged.
	 */
	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode) {
		Log.v(TAG, "onOpenAllocationLoad: The ad request returned open allocation code: " + openAllocationCode);
		return false;
	} 

	/**
	 * Fixed keyword string given to the ad SDK for ad requests.
	 */
	@Override
	public String keywords() {
		return "demo,mobclix";
	}   

	/**
	 * Fixed query string given to the ad SDK.
	 */
	@Override
	public String query() {
		return "query";
	}


	/**
	 * The four full-screen ad callbacks below only log.
	 */
	@Override
	public void onDismissAd( MobclixFullScreenAdView adview ) {
		Log.v( TAG, "onDismissAd: MobclixFullScreenAdView dismissed." );
	}

	@Override
	public void onFailedLoad( MobclixFullScreenAdView adview, int errorCode ) {
		Log.v( TAG, "onFailedLoad: MobclixFullScreenAdView failed to load with error code: " + errorCode );
	}

	@Override
	public void onFinishLoad( MobclixFullScreenAdView adview ) {
		Log.v( TAG,  "MobclixFullScreenAdView loaded." );
	}

	@Override
	public void onPresentAd( MobclixFullScreenAdView adview ) {
		Log.v( TAG, "MobclixFullScreenAdView presented." );
	}
	
	  /**
	   * Builds an untitled dialog that closes on an outside touch and is sized to its content. The
	   * title feature must be requested before setContentView, and the window is sized only after
	   * the content is set.
	   */
	  public static Dialog createDialog(Context ctx, int layoutResId) {
		    Dialog dialog = new Dialog(ctx);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setCanceledOnTouchOutside(true);
		    dialog.setContentView(layoutResId);
		    dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    return dialog;
	  }
}
