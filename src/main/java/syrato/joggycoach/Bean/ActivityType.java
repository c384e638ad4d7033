/*
 * Uses the same 0–4 sport numbering and resource table as ActivityRun, so changing one without the
 * other would make the two disagree. Enum lookups convert to the integer code first, then one
 * private chain picks the drawable or the string. AllActivity converts to 1000, which falls to the
 * last branch.
 */
package syrato.joggycoach.Bean;

import syrato.joggycoach.GlolbalVariables.Const.TypeActivity;
import syrato.joggycoach.Main.R;

public class ActivityType {


	public static int getResourceDrawable(TypeActivity activity){
		return getResourceDrawable(getConvertToInteger(activity));
	}

	public static TypeActivity getConvertToEnum(int activity){
		return	activity==0?TypeActivity.Running:
				activity==1?TypeActivity.Biking:
				activity==2?TypeActivity.Walking:
				activity==3?TypeActivity.Skiing:
				activity==4?TypeActivity.RollerSkating:
				TypeActivity.AllActivity;
	}

	public static int getConvertToInteger(TypeActivity activity){
		return	activity== TypeActivity.Running?0: activity== TypeActivity.Biking?1: activity== TypeActivity.Walking?2: activity== TypeActivity.Skiing?3: activity== TypeActivity.RollerSkating?4:1000;
	}
	
	public static int getResourceDrawable(int activity){
		return getResource(activity,true);
	}

	public static int getResourceString(int activity){
		return getResource(activity,false);
	}

	/**
	 * isDrawable selects the icon rather than the label for the same code; any code outside 0–4
	 * gets the fallback pair of the AllSports label and the copied roller-skating drawable.
	 */
	private static int getResource(int activity,boolean isDrawable){
		return	activity==0?(isDrawable?R.drawable.activity_running:R.string.Running):
				activity==1?(isDrawable?R.drawable.activity_biking:R.string.Biking):
				activity==2?(isDrawable?R.drawable.activity_walking:R.string.Walking):
				activity==3?(isDrawable?R.drawable.activity_skiing:R.string.Skiing):
				activity==4?(isDrawable?R.drawable.activity_rollerskating:R.string.RollerSkating):
				(isDrawable?R.drawable.activity_rollerskating_copie:R.string.AllSports);
	}
	
}
