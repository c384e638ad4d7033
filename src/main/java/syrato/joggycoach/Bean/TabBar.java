/*
 * Static helpers shared by screens that carry the bottom button bar. onTabBarClick works out which
 * of the five bar buttons was clicked, opens the matching screen with FLAG_ACTIVITY_CLEAR_TOP and
 * logs a Flurry page event. setFocusedButton resets all five bar icons to their normal images and
 * then gives only the chosen button its selected image. setupSeekBar installs an
 * AnimateSeekBarDrawable on a SeekBar and sets its progress from a float value.
 */
package syrato.joggycoach.Bean;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.flurry.android.FlurryAgent;

import syrato.joggycoach.Analyse.DataActivity;
import syrato.joggycoach.Drawable.AnimateSeekBarDrawable;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Ipod.IpodActivity;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Map.MyMapActivity;
import syrato.joggycoach.Setting.SettingActivity;

/*
 * Cette class permet de gérer les evenements de la Tabbar
 */
public class TabBar {
	/**********************************************MethodStatic************************************************/
	//Cette fonction permet de gérer l'evenement click sur les boutons de la barre
	public static void onTabBarClick(View V) {
		// View.findViewById returns the view itself when its own id matches, so this is true only
		// when V is the button with that id; for any other id a Button has no children to search,
		// the call yields null, and equals(null) is false.
		if (V.equals(((Button)V.findViewById(R.id.ButtonMyRun)))){			
			Intent myIntent = new Intent(V.getContext(), JoggyCoachActivity.class);
			// CLEAR_TOP finishes any activities above an existing instance of the target in the
			// task, so tapping through the bar does not keep stacking copies of the same screens.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			V.getContext().startActivity(myIntent);
			// The Flurry event is sent only after the screen has been started, once per matching
			// click.
			FlurryAgent.onEvent(JCEvents.JC_PAGE_HOME);
		}else if (V.equals(((Button)V.findViewById(R.id.ButtonIpod)))){
			Intent myIntent = new Intent(V.getContext(), IpodActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			V.getContext().startActivity(myIntent);
			FlurryAgent.onEvent(JCEvents.JC_PAGE_MUSIC);
		}else if (V.equals(((Button)V.findViewById(R.id.ButtonMap)))){
			Intent myIntent = new Intent(V.getContext(), MyMapActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			V.getContext().startActivity(myIntent);
			FlurryAgent.onEvent(JCEvents.JC_PAGE_MAP);
		}else if (V.equals(((Button)V.findViewById(R.id.ButtonData)))){
			Intent myIntent = new Intent(V.getContext(), DataActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			V.getContext().startActivity(myIntent);
			FlurryAgent.onEvent(JCEvents.JC_PAGE_DATA);
		}else if (V.equals(((Button)V.findViewById(R.id.ButtonSetting)))){
			Intent myIntent = new Intent(V.getContext(), SettingActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			V.getContext().startActivity(myIntent);
			FlurryAgent.onEvent(JCEvents.JC_PAGE_SETTING);
		}
	}
	
	//Cette fonction permet  de gérer la SeekBar
	public static void setupSeekBar(SeekBar seekBar,float currentValue, String units) {
        Resources resources = seekBar.getResources();
        // The boolean is true when the value is below half the maximum, using integer division:
        // with a max of 100 and a value of 30, 30 < 50 gives true; with a max of 101 the halfway
        // point is 50.
        Drawable drawable = new AnimateSeekBarDrawable(resources,currentValue < seekBar.getMax() / 2,seekBar.getMax(),units);
        seekBar.setProgressDrawable(drawable);
        // Progress is an int, so the float is rounded: 29.5 becomes 30 and 29.4 becomes 29.
        seekBar.setProgress(Math.round(currentValue));
	}
	
	//Cette fonction permet de sélectionner un bouton au clic une autre action et mettre l'autre bouton au normal
	public static void setFocusedButton(Activity activity,Button button){
		//Recupration des ressources
		Drawable myrun = activity.getResources().getDrawable(R.drawable.myrun_icon);
		Drawable map = activity.getResources().getDrawable(R.drawable.map_icon);
		Drawable ipod = activity.getResources().getDrawable(R.drawable.ipod);
		Drawable data = activity.getResources().getDrawable(R.drawable.data_icon);
		Drawable setting = activity.getResources().getDrawable(R.drawable.settings_icon);
		
		Drawable myrun_sel = activity.getResources().getDrawable(R.drawable.myrun_icon_sel);
		Drawable map_sel = activity.getResources().getDrawable(R.drawable.map_icon_sel);
		Drawable ipod_sel = activity.getResources().getDrawable(R.drawable.ipod_sel);
		Drawable data_sel = activity.getResources().getDrawable(R.drawable.data_icon_sel);
		Drawable seting_sel = activity.getResources().getDrawable(R.drawable.settings_icon_sel);
		
		// The activity's current layout must contain all five bar ids; if one is missing, the
		// reset calls below would be made on null.
		Button btn_myrun = (Button)activity.findViewById(R.id.ButtonMyRun);
		Button btn_ipod = (Button)activity.findViewById(R.id.ButtonIpod);
		Button btn_map = (Button)activity.findViewById(R.id.ButtonMap);
		Button btn_data = (Button)activity.findViewById(R.id.ButtonData);
		Button btn_setting = (Button)activity.findViewById(R.id.ButtonSetting);
		
		//Initialisation du tableau
		btn_myrun.setCompoundDrawablesWithIntrinsicBounds(null, myrun, null, null);
		btn_map.setCompoundDrawablesWithIntrinsicBounds(null, map, null, null);
		btn_ipod.setCompoundDrawablesWithIntrinsicBounds(null, ipod, null, null);
		btn_data.setCompoundDrawablesWithIntrinsicBounds(null, data, null, null);
		btn_setting.setCompoundDrawablesWithIntrinsicBounds(null, setting, null, null);
		
		//la mise à jour de l'image
		if(button!=null && button.equals(btn_myrun)){
			button.setCompoundDrawablesWithIntrinsicBounds(null, myrun_sel, null, null);
		}else if(button!=null && button.equals(btn_map)){
			button.setCompoundDrawablesWithIntrinsicBounds(null, map_sel, null, null);
		}else if(button!=null && button.equals(btn_ipod)){
			button.setCompoundDrawablesWithIntrinsicBounds(null, ipod_sel, null, null);
		}else if(button!=null && button.equals(btn_data)){
			button.setCompoundDrawablesWithIntrinsicBounds(null, data_sel, null, null);
		}else if(button!=null && button.equals(btn_setting)){
			button.setCompoundDrawablesWithIntrinsicBounds(null, seting_sel, null, null);
		}
	}
	
	/**********************************************MethodStatic************************************************/
}
