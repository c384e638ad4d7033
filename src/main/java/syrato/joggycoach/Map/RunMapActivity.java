/*
 * Draws a stored run on the map layout shared with the live map. onCreate reads the run key
 * "runPK" from the launching intent and loads that Run. It turns each stored location into a
 * MyGeoPoint coloured from the run's speed range and the location's average speed, passes the list
 * to MyMapActivity.loadMap, and centers on the last point. No location updates are requested here.
 * Dialog id 1 asks before deleting the run and then opens MyRunActivity.
 */
package syrato.joggycoach.Map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import syrato.joggycoach.Analyse.MyRunActivity;
import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;

public class RunMapActivity extends MapActivity {
	private String TAG = RunMapActivity.class.getName();
	/**
	 * Stays -1 until onCreate reads it; only values above zero count as a real run, both for
	 * drawing and for deletion.
	 */
	private int runPK = -1;
	Button buttonMapStandard ;
	Button buttonMapSattelite;
	Button buttonMapHybrid;
	ToggleButton ToogleButtonMapPopup ;
	LinearLayout linearLayoutMapPopUp ;
	Button buttonClosePopup;
	ToggleButton mCompassNeedleToggleButton ;
	
	private List<Overlay> mapOverlays;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.map);
		// Highlights the data tab rather than the map tab in the shared tab bar.
		TabBar.setFocusedButton(this, (Button) findViewById(R.id.ButtonData));
	
		MapView mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        mapView.setSatellite(false);
        mapView.getController().setZoom(15);
        
        mapOverlays = mapView.getOverlays();
        //Đóng Menu hình la bàn
	    mCompassNeedleToggleButton = (ToggleButton) findViewById(R.id.compassNeedleToggleButton);
	    // The compass needle is driven only by live fixes in MyMapActivity, so its toggle is
	    // hidden here; INVISIBLE keeps the toolbar layout unchanged.
	    mCompassNeedleToggleButton.setVisibility(View.INVISIBLE);
	    //MenuPopUpMap
		linearLayoutMapPopUp = (LinearLayout) findViewById(R.id.linearLayoutMapPopUp);
		ToogleButtonMapPopup = (ToggleButton) findViewById(R.id.ToogleButtonMapPopup);
		buttonMapStandard = (Button) findViewById(R.id.buttonMapStandard);
		buttonMapSattelite = (Button) findViewById(R.id.buttonMapSattelite);
	    buttonClosePopup = (Button) findViewById(R.id.buttonClosePopup);
		//Click bản đồ thường
	    buttonMapStandard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.setSatellite(false);
				linearLayoutMapPopUp.setVisibility(View.INVISIBLE);
				ToogleButtonMapPopup.setChecked(false);
			}
		});
	    //Click bản đồ vệ tinh
	    buttonMapSattelite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.setSatellite(true);
				linearLayoutMapPopUp.setVisibility(View.INVISIBLE);
				ToogleButtonMapPopup.setChecked(false);
			}
		});
	    //Đóng menu
	    buttonClosePopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linearLayoutMapPopUp.setVisibility(View.INVISIBLE);
				ToogleButtonMapPopup.setChecked(false);
			}
		});
		
		//Load Route
		Intent mIntent = getIntent();
		Bundle b = mIntent.getExtras();
		// Bundle.getInt returns 0 when the key is absent, and the check below treats that as no
		// run to draw.
		runPK = b.getInt("runPK");
		Log.d(TAG, "runPK="+runPK);
		
		if (runPK>0){
			Run run = new Run(getBaseContext(), runPK);
			ArrayList<MyGeoPoint> gps = new ArrayList<MyGeoPoint>();
			MyGeoPoint point = null;
			
			for (Location location : run.getLocations()) {
				// Microdegrees, truncated toward zero as in MyMapActivity: 48.8583701 becomes
				// 48858370.
				int lat = Double.valueOf(location.getLatitude() * 1E6).intValue();
				int lng = Double.valueOf(location.getLongitude() *  1E6).intValue();
				point = new MyGeoPoint(lat, lng);
				F f = new F(this);
				// This colour comes from the run's minimum and maximum speed and this location's
				// average speed; loadMap uses it for the segment that ends at this point.
				point.setColor(f.getColors(run.getSpeedMin(), run.getSpeedMax(), location.getAvgSpeed()));
				gps.add(point);
			}
			
			// An empty location list only clears the overlays.
			MyMapActivity.loadMap(mapOverlays,gps, getResources());
			// point holds the last location, or null when the run has none, in which case the view
			// stays where it is.
			if (point!=null)
				mapView.getController().animateTo(point);
		}
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
	Log.d(TAG, ">>>physical menu key click<<<<<<"); 
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			findViewById(R.id.ToogleButtonMapPopup).performClick();
		}
		return super.onKeyUp(keyCode, event); 
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 is the delete confirmation; the dialog is built and shown here directly, and the
        // method returns whatever the superclass creates for the id.
        switch(id) {
        case 1:
        	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_trip))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// Deleting needs only the key, so a bare Run is given runPK instead of
                        	// loading its locations. Afterwards the run list screen opens whether
                        	// or not anything was deleted.
                        	if (runPK>0){
                        		Run run = new Run(getBaseContext());
            					run.setRunPK(runPK);
            					run.delete();
                        	}
                        	Intent myIntent = new Intent(RunMapActivity.this, MyRunActivity.class);
                        	startActivity(myIntent);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                        // NO, like cancelling, just dismisses the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
             AlertDialog alert = builder.create();
			alert.show();
            break;
        default:
            break;
        }
        return super.onCreateDialog(id);
    }
    
	/**
	 * Bottom Tabs Click Event Handler
	 */
    public void onTabBarClick(View target) {
		TabBar.onTabBarClick(target);
	}
	
	/**
	 * Called when the Map MenuToogleButtonPopUp is clicked.
	 * If its on, then the map popup menu is displayed.
	 *
	 * @param target The View object that triggered the callback.
	 */
	public void showMenuPopUpMap(View target)
	{

		if(ToogleButtonMapPopup.isChecked()){
			linearLayoutMapPopUp.setVisibility(View.VISIBLE);
		}
		else{
			linearLayoutMapPopUp.setVisibility(View.INVISIBLE);
		}
	}
	
	
}// end of class
