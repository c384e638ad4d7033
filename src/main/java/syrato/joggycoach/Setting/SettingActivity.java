/*
 * Runs the settings hub screen. It marks the settings tab as focused, requests a banner ad, and
 * sends taps on five buttons to the general, voice, mail, Twitter and Facebook settings screens.
 * The banner callbacks swap the ad view and the header layout, so after a load attempt only one of
 * them is visible at the top. The full-screen ad callbacks and the ad-click callbacks only log.
 * Tab bar taps are handed to TabBar.
 */
package syrato.joggycoach.Setting;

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
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;

public class SettingActivity extends Activity implements View.OnClickListener, MobclixAdViewListener, MobclixFullScreenAdViewListener {

	String TAG = "SettingActivity";

	Button ButtonGeneral;
	Button ButtonVoice;
	Button ButtonMail;
	Button ButtonTwitter;
	Button ButtonFacebook;
	/**
	 * Kept as a field rather than a local because the ad callbacks show or hide it long after
	 * onCreate has returned.
	 */
	RelativeLayout headerRelativeLayout;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
  		// Gestion des TabBar
  		TabBar.setFocusedButton(this, (Button)findViewById(R.id.ButtonSetting));
  		// Looked up before the ad request below, so this field is already set when
  		// onSuccessfulLoad or onFailedLoad runs and touches it.
  		headerRelativeLayout = (RelativeLayout)findViewById(R.id.headerRelativeLayout);
  		
  		// Partie banniere de pub
  		MobclixMMABannerXLAdView adview_banner = (MobclixMMABannerXLAdView)findViewById(R.id.banner_view);
        /* Request an ad from the server */
        adview_banner.addMobclixAdViewListener(this);
        // The outcome arrives through onSuccessfulLoad or onFailedLoad of this activity, which was
        // registered as the listener on the line above, so registration has to come before the
        // request.
        adview_banner.getAd();
		
        // Each button is kept in a field because onClick identifies the tapped view by comparing
        // references against these fields.
        ButtonGeneral = (Button) findViewById(R.id.ButtonGeneral);
        ButtonVoice =   (Button) findViewById(R.id.ButtonVoice);
        ButtonMail =    (Button) findViewById(R.id.ButtonMail);
        ButtonTwitter = (Button) findViewById(R.id.ButtonTwitter);
        ButtonFacebook =(Button) findViewById(R.id.ButtonFacebook);
        
        // All five buttons share this activity as their listener, and onClick tells them apart.
        ButtonGeneral.  setOnClickListener(this);
        ButtonVoice.    setOnClickListener(this);
        ButtonMail.     setOnClickListener(this);
        ButtonTwitter.  setOnClickListener(this);
        ButtonFacebook. setOnClickListener(this);
	}
	
	
	/******************************************************************************
 	*
 	* Method		 : onClick
 	* Method use	 : Ecouteur sur les boutons de reglage
 	*
 	******************************************************************************/
 	public void onClick(View  target) 
 	{
 		// Views are compared by identity with the stored buttons, so a view that is none of the
 		// five falls through every branch and nothing happens. Each branch logs and starts its
 		// screen on top of this one, which stays on the back stack.
 		if (target == ButtonGeneral) {
 			Log.i(TAG, "ButtonGeneral");
 			Intent myIntent = new Intent(this, GeneralActivity.class);
 			startActivity(myIntent);
 		}
 		else if (target == ButtonVoice) {
 			Log.i(TAG, "ButtonVoice");
 			Intent myIntent = new Intent(this, VoiceActivity.class);
 			startActivity(myIntent);
 		} 
 		else if (target == ButtonMail) {
 			Log.i(TAG, "ButtonMail");
 			Intent myIntent = new Intent(this, MailActivity.class);
 			startActivity(myIntent);
 		} 
 		else if (target == ButtonTwitter) {
 			Log.i(TAG, "ButtonTwitter");
 			Intent myIntent = new Intent(this, TwitterActivity.class);
 			startActivity(myIntent);
 		} 
 		else if (target == ButtonFacebook) {
 			Log.i(TAG, "ButtonFacebook");
 			Intent myIntent = new Intent(this, FacebookActivity.class);
 			startActivity(myIntent);
 		} 
 	}
 	
	/******************************************************************************
 	 *
 	 * Method		 : onTabBarClick
 	 * Method use    : Cette méthode est ajoutée dans chaque vue qui contient
 	 *                 une barre d'onglets. 
 	 * 
 	 ******************************************************************************/
  	public void onTabBarClick (View  target)
  	{
  		// Delegue la gestion du TabBar a la classe en charge
  		TabBar.onTabBarClick(target);
  	}


	@Override
	public void onSuccessfulLoad(MobclixAdView view) {
        Log.v(TAG, "onSuccessfulLoad: The ad request was successful!");
		// On success the banner is shown and the header hidden, so both never occupy the top of
		// the screen at once.
		view.setVisibility(View.VISIBLE);
		headerRelativeLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onFailedLoad(MobclixAdView view, int errorCode) {
        Log.v(TAG, "onFailedLoad: The ad request failed with error code: " + errorCode);
        // On failure the roles are reversed, and the header takes the place of the empty banner.
        view.setVisibility(View.GONE);
        headerRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAdClick(MobclixAdView adView) {
		Log.v(TAG, "onAdClick: Ad clicked!");
	}
	
	@Override
	public void onCustomAdTouchThrough(MobclixAdView adView, String s) {
		Log.v(TAG, "onCustomAdTouchThrough: The custom ad responded with '" + s + 
				"' when touched!");
	}
	
	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adView, int code) {
        Log.v(TAG, "onOpenAllocationLoad: The ad request returned open allocation code: "
                + code);
        // Returns false for every code and otherwise only logs.
        return false;
	}
	
	@Override
	public String keywords() {
		// keywords and query hand fixed strings to the ad library through the listener interface.
		// They do not vary with the user or the screen.
		return "demo,mobclix";
	}

	@Override
	public String query() {
		return "query";
	}

	@Override
	public void onDismissAd(MobclixFullScreenAdView adview) {
        Log.v(TAG, "onDismissAd: MobclixFullScreenAdView dismissed.");
	}

	/**
	 * This overload for full-screen ads is chosen by the parameter type. Unlike the banner
	 * version, it changes no view and only logs.
	 */
	@Override
	public void onFailedLoad(MobclixFullScreenAdView adview, int errorCode) {
		Log.v(TAG, "onFailedLoad: MobclixFullScreenAdView failed to load with error code: " + errorCode);
	}

	@Override
	public void onFinishLoad(MobclixFullScreenAdView adview) {
		Log.v(TAG, "MobclixFullScreenAdView loaded.");
		// Shows a toast as well as logging when a full-screen ad finishes loading.
		Toast.makeText(this, "Full Screen Ad loaded.", 10).show();
	}
	@Override
	public void onPresentAd(MobclixFullScreenAdView adview) {
		Log.v(TAG, "MobclixFullScreenAdView presented.");
	}
}
