package syrato.joggycoach.Analyse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

/**
 * Data tab screen. Three buttons open the run, workout and resume lists, and the fourth clears the
 * stored ghost. It also listens to the banner ad so that the banner and the header never show
 * together.
 */
public class DataActivity extends Activity implements View.OnClickListener, MobclixAdViewListener, MobclixFullScreenAdViewListener {

    String TAG = "DataActivity";

    RelativeLayout headerRelativeLayout ;  //for the header 

    Button mButtonMyRuns, mButtonMyWorkOuts, mButtonResume, mButtonStore ;
    AppProperties props;
  	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.data);
		
		TabBar.setFocusedButton(this, (Button)findViewById(R.id.ButtonData));

       // The header is looked up before the ad request because both load callbacks toggle its
       // visibility.
       headerRelativeLayout = ( RelativeLayout ) findViewById(R.id.headerRelativeLayout);

       // The listener is attached before getAd so the result of this request reaches
       // onSuccessfulLoad or onFailedLoad.
       MobclixMMABannerXLAdView adview_banner = (MobclixMMABannerXLAdView) findViewById(R.id.banner_view);
		  adview_banner.addMobclixAdViewListener(this);
		  adview_banner.getAd();

        // props must exist before the store button check below, which reads the ghost key.
        props = new AppProperties(this);

        mButtonMyRuns = ( Button ) findViewById ( R.id.ButtonMyRuns );
        mButtonMyWorkOuts = ( Button ) findViewById ( R.id.ButtonMyWorkOut );
        mButtonResume = ( Button ) findViewById ( R.id.ButtonResume );
        mButtonStore = ( Button ) findViewById ( R.id.ButtonStore );
        mButtonMyRuns.setOnClickListener( this );
        mButtonMyWorkOuts.setOnClickListener(this);
        mButtonResume.setOnClickListener(this);
        mButtonStore.setOnClickListener(this);

        //hide the store button if no Ghost defined or elsewhere
        if ((props.getGhostPK() != -1 ) && ( JoggyCoachActivity.getGPSLoggerService()!= null && JoggyCoachActivity.getGPSLoggerService().getState() == Const.State.STOP ) ) {
            // The button is shown only when a ghost key other than -1 is stored and the logger
            // service exists and is stopped. A null service hides it.
            mButtonStore.setVisibility(View.VISIBLE);
        } else{
            mButtonStore.setVisibility(View.GONE );
        }
	}
	
	/**
	 * Resets the ghost key and type to -1, the value onCreate treats as no ghost, and persists
	 * them. The button is hidden only after save returns; if any step throws, a toast is shown and
	 * the button stays visible.
	 */
	private void deleteGhost(){
		try{
			props.setGhostPK(-1);
			props.setGhostType(-1);
			props.save ();
			mButtonStore.setVisibility(View.GONE);
		}catch (Exception ex){
			Toast.makeText(this, R.string.ghost_delete_failed, Toast.LENGTH_SHORT).show();			
		}
	}
	
	/**
	 * Targets are matched by identity against the four button fields. The store button deletes the
	 * ghost instead of opening a screen.
	 */
	public void onClick(View target) {
		if (target == mButtonMyRuns) {
			Intent myIntent = new Intent(this, MyRunActivity.class);
			startActivity(myIntent);
		}
        else        	if (target == mButtonMyWorkOuts) {
                            Intent myIntent = new Intent(this, WorkOutActivity.class);
                            startActivity(myIntent);
        }
        else        	if (target == mButtonResume) {
                            Intent myIntent = new Intent(this, ResumeActivity.class);
                            startActivity(myIntent);
        }
        else  if (target == mButtonStore) {
            deleteGhost ();
        }
	}
	
	public void onTabBarClick(View target){
		TabBar.onTabBarClick(target);
	}

  	@Override
  	public void onSuccessfulLoad(MobclixAdView view) {
  		// Called when an ad request loaded an ad.
  		Log.v(TAG, "onSuccessfulLoad: The ad request was successful!");
  		// A loaded banner replaces the header, and onFailedLoad does the reverse.
  		view.setVisibility(View.VISIBLE);

        headerRelativeLayout.setVisibility( View.GONE );
  	}
  	
  	/**
  	 * Called when an ad request failed to load an ad.
  	 * @param view a reference to the {@code MobclixAdView} that failed
  	 * @param errorCode an integer value identifying the error
  	 */
  	@Override
  	public void onFailedLoad(MobclixAdView view, int errorCode) {
  		// Called when an ad request failed to load an ad.
  		Log.v(TAG, "onFailedLoad: The ad request failed with error code: " + errorCode);
  		view.setVisibility(View.GONE);

        headerRelativeLayout.setVisibility( View.VISIBLE );
  	}
  	
  	/**
  	 * Called when the ad view is clicked.
  	 * @param view a reference to the {@code MobclixAdView} that was clicked
  	 */
  	@Override
  	public void onAdClick(MobclixAdView view) {
  		// Called when the ad view is clicked.
  		Log.v(TAG, "onAdClick: Ad clicked!");
  	}
  	
  	/**
  	 * Called when the custom ad view is touched through.
  	 * @param view a reference to the {@code MobclixAdView} that was touched through
  	 * @param response the response of the custom ad
  	 */
  	@Override
  	public void onCustomAdTouchThrough(MobclixAdView view, String response) {
  		// Called when the custom ad view is touched through.
  		Log.v(TAG, "onCustomAdTouchThrough: The custom ad responded with '" + response + "' when touched!");
  	}

  	/**
  	 * Called when an ad request loaded an open allocation code
  	 * @param view a reference to the {@code MobclixAdView} that loaded
  	 * @param allocationCode the open allocation code
  	 * @return always <code>false</code>
  	 */
  	@Override
  	public boolean onOpenAllocationLoad(MobclixAdView view, int allocationCode){
  		// Called when an ad request loaded an open allocation code
  		Log.v(TAG, "onOpenAllocationLoad: The ad request returned open allocation code: " + allocationCode);
  		return false;
  	}
  	
  	/**
  	 * Keywords used by the ad request.
  	 * @return keywords a String indicating key-word targeting criteria to use in the request
  	 */
  	@Override  
  	public String keywords(){
  		// Every request sends the same fixed keywords and query string.
  		return "demo,mobclix";
  	}

  	/**
  	 * Query used by the ad request.
  	 * @return query a String describing the request
  	 */
  	@Override
  	public String query(){
  		return "query";
  	}


  	/**
  	 * Called when an ad is dismissed.
  	 */
  	@Override
  	public void onDismissAd(MobclixFullScreenAdView mobclixFullScreenAdView){
  		Log.v(TAG, "onDismissAd: MobclixFullScreenAdView dismissed.");
  	}

  	/**
  	 * Called when an ad request failed to load an ad.
  	 * @param errorCode an integer value identifying the error
  	 */
  	@Override
  	public void onFailedLoad(MobclixFullScreenAdView mobclixFullScreenAdView, int errorCode){
  		Log.v(TAG, "onFailedLoad: MobclixFullScreenAdView failed to load with error code: " + errorCode);
  	}

  	/**
  	 * Called when an ad request loaded an ad.
  	 */
  	@Override
  	public void onFinishLoad(MobclixFullScreenAdView mobclixFullScreenAdView){
  		Log.v(TAG, "MobclixFullScreenAdView loaded.");
  		Toast.makeText(this, "Full Screen Ad loaded.", 10).show();
  	}

  	/**
  	 * Called when an ad is presented.
  	 */
  	@Override
  	public void onPresentAd(MobclixFullScreenAdView mobclixFullScreenAdView){
  		Log.v(TAG, "MobclixFullScreenAdView presented.");
  	}

}
