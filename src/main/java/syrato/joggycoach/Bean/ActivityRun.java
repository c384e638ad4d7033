/*
 * Maps sport types, training modes and grouping periods to Android resource ids, and converts
 * types and modes to and from integer codes. Sports use 0–4 for Running, Biking, Walking, Skiing
 * and RollerSkating, and modes use 0–2 for Training, Competition and Cardio. getType and getInt
 * reverse each other, as do getMode and getInt. Any unmatched value falls to the last branch of
 * its chain.
 */
package syrato.joggycoach.Bean;

import syrato.joggycoach.GlolbalVariables.Const.GroupBy;
import syrato.joggycoach.GlolbalVariables.Const.ModeActivity;
import syrato.joggycoach.GlolbalVariables.Const.TypeActivity;
import syrato.joggycoach.Main.R;

public class ActivityRun {

	/**
	 * The flag picks the icon or the label of the same sport; null or AllActivity take the final
	 * branch, giving the AllSports label and the copied roller-skating drawable.
	 */
	public static int getResource(TypeActivity act,boolean isResourceDrawable){
		return	act== TypeActivity.Running?(isResourceDrawable?R.drawable.activity_running:R.string.Running):
				act== TypeActivity.Biking?(isResourceDrawable?R.drawable.activity_biking:R.string.Biking):
				act== TypeActivity.Walking?(isResourceDrawable?R.drawable.activity_walking:R.string.Walking):
				act== TypeActivity.Skiing?(isResourceDrawable?R.drawable.activity_skiing:R.string.Skiing):
				act== TypeActivity.RollerSkating?(isResourceDrawable?R.drawable.activity_rollerskating:R.string.RollerSkating):
				(isResourceDrawable?R.drawable.activity_rollerskating_copie:R.string.AllSports);
	}
	/**
	 * Anything not Day, Week, Month or Quarter, null included, yields the Year label.
	 */
	public static int getResource(GroupBy act){
		return act== GroupBy.Day?R.string.Day:
				act== GroupBy.Week?R.string.Week:
				act== GroupBy.Month?R.string.Month:
				act== GroupBy.Quarter?R.string.Quarter:
				R.string.Year;
	}

	public static int getResource(ModeActivity act,boolean isResourceDrawable){
		return act== ModeActivity.Training?(isResourceDrawable?R.drawable.modeactivity_training:R.string.Training):
				act== ModeActivity.Competition?(isResourceDrawable?R.drawable.modeactivity_competition:R.string.Competition):
				(isResourceDrawable?R.drawable.modeactivity_cardio:R.string.Cardio);
	}
	/**
	 * Codes outside 0–4, such as the 1000 that getInt returns for AllActivity, decode back to
	 * AllActivity.
	 */
	public static TypeActivity getType(int act){
		return	act==0?TypeActivity.Running:
				act==1?TypeActivity.Biking:
				act==2?TypeActivity.Walking:
				act==3?TypeActivity.Skiing:
				act==4?TypeActivity.RollerSkating:
				TypeActivity.AllActivity;
	}
	/**
	 * Cycles the five sports in order; RollerSkating and AllActivity both wrap to Running.
	 */
	public static TypeActivity getNextType(TypeActivity act){
		return	act==TypeActivity.Running? TypeActivity.Biking:
				act==TypeActivity.Biking? TypeActivity.Walking:
				act==TypeActivity.Walking? TypeActivity.Skiing:
				act==TypeActivity.Skiing? TypeActivity.RollerSkating:
				TypeActivity.Running;
	}
	/**
	 * Any code other than 0 or 1 decodes to Cardio, matching getInt(ModeActivity), which encodes
	 * Cardio as 2.
	 */
	public static ModeActivity getMode(int act){
		return	act==0?ModeActivity.Training:
				act==1?ModeActivity.Competition:
				ModeActivity.Cardio;
	}
	public static ModeActivity getNextMode(ModeActivity act){
		return	act==ModeActivity.Training? ModeActivity.Competition:
				act==ModeActivity.Competition? ModeActivity.Cardio:
				ModeActivity.Training;
	}

	public static int getInt(ModeActivity activity){
		return activity== ModeActivity.Training?0: activity== ModeActivity.Competition?1:2;
	}

	public static int getInt(TypeActivity activity){
		return	activity== TypeActivity.Running?0: activity== TypeActivity.Biking?1: activity== TypeActivity.Walking?2: activity== TypeActivity.Skiing?3: activity== TypeActivity.RollerSkating?4:1000;
	}
	
}
