/*
 * Shows the runner's live GPS position on a Google map. onCreate registers a GeoUpdateHandler with
 * the GPS provider. Each fix redraws the overlays through the static loadMap: the whole route
 * while GPSLoggerService is running, otherwise just the current point. The handler then centers
 * the map, updates the accuracy icon, rotates the compass needle relative to the first fix and
 * prints the coordinates. Updates stop in onPause and are requested again in onResume; loadMap
 * also draws stored runs for RunMapActivity.
 */
package syrato.joggycoach.Map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import syrato.joggycoach.Bean.Gps;
import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.GPSLogger.GPSLoggerService;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;

public class MyMapActivity extends MapActivity {
	private String TAG = MyMapActivity.class.getName();
	private LocationManager locationManager;
	private MapController mapController;
	/**
	 * Live overlay list of the MapView; loadMap writes straight into it, so its changes appear on
	 * the map.
	 */
	List<Overlay> mapOverlays;
	ArrayList<MyGeoPoint> mGeoPoints;
	/**
	 * Last provider status seen by onStatusChanged. It starts at 0, the value of
	 * LocationProvider.OUT_OF_SERVICE, so an initial out-of-service report is not logged.
	 */
	private int lastStatus = 0;
	/**
	 * First fix received; the compass needle is turned relative to it.
	 */
	private Location startLocation = null;
	/**
	 * Needle bitmap decoded once, on the second fix, and reused as the source of every rotation.
	 */
	private Bitmap imageOriginal = null;

	private ImageView mGpsImageView;
	private ImageView mBoussoleAiguilleImageView;
	private TextView textViewLatValue;
	private TextView textViewLngValue;
	private LinearLayout mLinearLayoutMapPanelHaut;
	private ToggleButton mCompassNeedleToggleButton ;
	private LinearLayout linearLayoutMapPopUp ;
	private ToggleButton ToogleButtonMapPopup ;
	Button buttonMapStandard ;
	Button buttonMapSattelite;
	Button buttonMapHybrid;
	Button buttonClosePopup;
	MyLocationOverlay mMyLocationOverlay;
	/**
	 * Kept so onPause can unregister the same listener that onCreate and onResume register.
	 */
	private GeoUpdateHandler mGeoUpdateHandler;
	
	/*---------- Listener class to get coordinates ------------- */
	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			
			// Degrees to microdegrees, truncated toward zero: 48.8583701 becomes 48858370.
			int lat = (int) (location.getLatitude() * 1E6);
			int lng = (int) (location.getLongitude() * 1E6);
			MyGeoPoint cur_point = new MyGeoPoint(lat, lng);
			GPSLoggerService gps = JoggyCoachActivity.getGPSLoggerService();
			// While logging runs, the full logged route replaces the overlays; otherwise the map
			// shows only this fix, drawn as a start marker.
			if (gps != null && gps.getState() == Const.State.RUNNING)
				MyMapActivity.loadMap(mapOverlays,gps.getGeoPoints(), getResources());
			else{
				ArrayList<MyGeoPoint> gp = new ArrayList<MyGeoPoint>();
				gp.add(cur_point);
				MyMapActivity.loadMap(mapOverlays,gp, getResources());
			}
			mapController.animateTo(cur_point);
			mGpsImageView.setImageResource(Gps.getResource(location.getAccuracy()));
			// The first fix only sets the reference; needle rotation starts from the second fix
			// on.
			if (startLocation == null)
				startLocation = location;
			else{
				if (imageOriginal==null)
					imageOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.boussole_aiguille);
				Bitmap bm = Gps.rotateBitmap(imageOriginal, startLocation, location);
				// When rotateBitmap returns null, the needle keeps its previous image.
				if (bm!=null)
					mBoussoleAiguilleImageView.setImageBitmap(bm);
			}
			
			// Ten fixed decimals and no forced integer digit: 0.5 prints as ".5000000000" and
			// 48.85837 as "48.8583700000".
			DecimalFormat f = new DecimalFormat("#.0000000000");
			textViewLatValue.setText(f.format(location.getLatitude()));
			textViewLngValue.setText(f.format(location.getLongitude()));
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Status values other than the three constants leave showStatus null.
			String showStatus = null;
			if (status == LocationProvider.AVAILABLE)
				showStatus = "GPS Service is available";
			if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
				showStatus = "GPS Service is temporarily unavailable";
			if (status == LocationProvider.OUT_OF_SERVICE)
				showStatus = "GPS is out of service";
			// Only transitions are logged, so a provider that repeats the same status stays
			// silent.
			if (status != lastStatus)
				Log.d(TAG, showStatus);
			lastStatus = status;
		}

	}

	/**
	 * Replaces all overlays with the route in GeoPoints. The first point gets a MODE_START marker
	 * with the green flag, and each later point a MODE_SEGMENT from its predecessor in that later
	 * point's colour. The last point also gets a MODE_END marker with the runner image. Three
	 * points give START(p0), SEGMENT(p0,p1), SEGMENT(p1,p2), END(p2); one point gives only the
	 * start marker, since index 0 is tested first; none just clears the map.
	 */
	public static void loadMap(List<Overlay> mapOverlays, ArrayList<MyGeoPoint> GeoPoints, Resources res){
		mapOverlays.clear();
		// Both marker bitmaps are decoded on every call, before the size check.
		Bitmap start_img = BitmapFactory.decodeResource(res, R.drawable.flag_green);
		Bitmap end_img = BitmapFactory.decodeResource(res, R.drawable.map_runner);
		if (GeoPoints.size()>0){
			int color;
			for (int i=0; i<GeoPoints.size(); i++){
				color = GeoPoints.get(i).getColor();
				if (i==0){
					RouteOverlay overlayitem = new RouteOverlay(GeoPoints.get(i), GeoPoints.get(i), RouteOverlay.MODE_START, color);
					overlayitem.setStartingImage(start_img);
					mapOverlays.add(overlayitem);
				}else if (i==(GeoPoints.size()-1)){
					RouteOverlay overlayitem = new RouteOverlay(GeoPoints.get(i-1), GeoPoints.get(i), RouteOverlay.MODE_SEGMENT, color);
					mapOverlays.add(overlayitem);
					overlayitem = new RouteOverlay(GeoPoints.get(i), GeoPoints.get(i), RouteOverlay.MODE_END, color);
					overlayitem.setEndingImage(end_img);
					mapOverlays.add(overlayitem);
				}else{
					RouteOverlay overlayitem = new RouteOverlay(GeoPoints.get(i-1), GeoPoints.get(i), RouteOverlay.MODE_SEGMENT, color);
					mapOverlays.add(overlayitem);
				}
			}
		}
	}
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	setContentView(R.layout.map);
	TabBar.setFocusedButton(this, (Button) findViewById(R.id.ButtonMap));

	MapView mapView = (MapView) findViewById(R.id.mapview);
	mapView.setBuiltInZoomControls(true);
	// Zoom level 15 is applied once here; later redraws only pan with animateTo.
	mapView.getController().setZoom(15);
	mapOverlays = mapView.getOverlays();
	mapController = mapView.getController();
        
	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	// Fixes arrive no more often than Const.minTimeMillis and Const.minDistanceMeters allow; the
	// listener is stored for later removal.
	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
            Const.minTimeMillis, 
            Const.minDistanceMeters, 
            mGeoUpdateHandler = new GeoUpdateHandler());
    
	mGpsImageView = (ImageView) findViewById(R.id.gpsImageView);
	mCompassNeedleToggleButton = (ToggleButton) findViewById(R.id.compassNeedleToggleButton);
	mLinearLayoutMapPanelHaut = (LinearLayout) findViewById(R.id.linearLayoutMapPanelHaut);
	mBoussoleAiguilleImageView = (ImageView) findViewById(R.id.boussoleAiguilleImageView);
	textViewLatValue = (TextView) findViewById(R.id.textViewLatValue);
	textViewLngValue = (TextView) findViewById(R.id.textViewLngValue);
	
	linearLayoutMapPopUp = (LinearLayout) findViewById(R.id.linearLayoutMapPopUp);
	ToogleButtonMapPopup = (ToggleButton) findViewById(R.id.ToogleButtonMapPopup);
	
	buttonMapStandard = (Button) findViewById(R.id.buttonMapStandard);
	buttonMapSattelite = (Button) findViewById(R.id.buttonMapSattelite);
    buttonClosePopup = (Button) findViewById(R.id.buttonClosePopup);
	
    buttonMapStandard.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mapView.setSatellite(false);
			linearLayoutMapPopUp.setVisibility(View.INVISIBLE);
			ToogleButtonMapPopup.setChecked(false);
		}
	});
    
    buttonMapSattelite.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mapView.setSatellite(true);
			linearLayoutMapPopUp.setVisibility(View.INVISIBLE);
			ToogleButtonMapPopup.setChecked(false);
		}
	});
    
    buttonClosePopup.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			linearLayoutMapPopUp.setVisibility(View.INVISIBLE);
			ToogleButtonMapPopup.setChecked(false);
		}
	});
    
	mGeoPoints = new ArrayList<MyGeoPoint>();
	
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fixes stop while the screen is away (onPause) and start again here.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Const.minTimeMillis, Const.minDistanceMeters, mGeoUpdateHandler);
		
		GPSLoggerService gps = JoggyCoachActivity.getGPSLoggerService();
		// Redraws the logged route at once and centers on its newest point, so progress made while
		// paused shows without waiting for a fix; with no points the view is not moved.
		if (gps != null && gps.getState() == Const.State.RUNNING){
			loadMap(mapOverlays, gps.getGeoPoints(), getResources());
	        if (gps.getGeoPoints().size()>0)
	        	mapController.animateTo(gps.getGeoPoints().get(gps.getGeoPoints().size()-1));	
		}
	}
	
	@Override
	protected void onPause() {
		// Removed before super.onPause, so no fix reaches the views while the activity is paused.
		locationManager.removeUpdates(mGeoUpdateHandler);
		super.onPause();
	}
	
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
	// Logged for every key release, not only the menu key.
	Log.d(TAG, ">>>physical menu key click<<<<<<"); 
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// performClick toggles the popup button's checked state as a tap would, so the
			// hardware menu key acts like pressing it.
			findViewById(R.id.ToogleButtonMapPopup).performClick();
		}
		return super.onKeyUp(keyCode, event); 
	}

	public void onTabBarClick(View target) {
		TabBar.onTabBarClick(target);
	}
	
	/**
	 * Called when the Compass Needle toggle button is clicked.
	 * If its on, then the mLinearLayoutMapPanelHaut holding the needle is displayed.
	 * 
	 * @param target The View object that triggered the callback.
	 */
	public void showCompassNeedle(View target)
	{

		// GONE takes the panel out of the layout so the map gets its space, whereas the map-type
		// popup uses INVISIBLE and keeps its space.
		if(mCompassNeedleToggleButton.isChecked())
		{
			mLinearLayoutMapPanelHaut.setVisibility(View.VISIBLE);
		}
		else
		{
			mLinearLayoutMapPanelHaut.setVisibility(View.GONE);
		}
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
