/*
 * Turns the runner's current figures into an ordered list of clip names and plays it through a new
 * PlayListPlayer whose clip prefix follows the device language. startVoice builds sections for
 * elapsed time, distance, instant and average speed, paces, calories and the ghost delta, each
 * gated by a setting equal to 1, with "p400" entries between sections. The private builders spell
 * numbers as clip names. getStringFromDouble splits a value rounded to one decimal into thousands,
 * hundreds, remainder and a decimal digit. getStringFromTime splits seconds into hours, minutes
 * and seconds, and getStringFromDistance splits metres into kilometres and metres, or gives a
 * miles value.
 */
package syrato.joggycoach.Voice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class Voice {

	private void playSoundFromArray(ArrayList<String> listString)
	{
		
		// Uses the application context when one was given; each call builds a new player, whose
		// constructor stops any list still playing.
		PlayListPlayer mp=new PlayListPlayer(app != null ? app.getApplicationContext() : context,getReader(),listString);
		mp.playAll();
	}

	private AppProperties props = null;

	private String TAG = "Voice";

	Context context = null;
	/**
	 * Language code read by the builders to choose word forms; refreshed by the constructor and by
	 * getReader.
	 */
	private String currentLanguage = "en";
	private JoggyCoachGlobalVariables app = null;

	public Voice(Context context, JoggyCoachGlobalVariables app)
	{
		this.app = app;

		currentLanguage = Locale.getDefault().getLanguage();

		this.context = context;
		props = new AppProperties(context);
	}
	public Voice(Context context)
	{
		this(context,null);
	}

	public void startVoice()
	{
		Log.i(TAG, "startVoice");
		// Without the global application state nothing is announced, so a Voice built with the
		// one-argument constructor only serves startVariation and playSound.
		if (app != null)
		{
			Location tmpLocationCurrent = app.getCurrentLocation();
			if (tmpLocationCurrent != null)
			{
				ArrayList<String> returnString = new ArrayList<String>();
				String SpeedUnit;
				if (props.getIs_kmetric_mesure_unit_enum() == Const.MesureUnit.kMetric)
				{
					SpeedUnit = "kmh";
				}
				else
				{
					SpeedUnit = "mph";
				}

				returnString.add("p400");
				// Elapsed time
				if (props.getIs_voice_chronometer() == 1)
				{
					returnString.add("time_elapsed");
					// The chronometer is passed as seconds; under one second it yields no number
					// words, only the label.
					for (String s : getStringFromTime(
							Float.valueOf(
									tmpLocationCurrent.getChronometer())
									.doubleValue()))
					{
						returnString.add(s);
					}
					returnString.add("p400");
				}
				// Sections from here on are left out when their value is zero or below; the ghost
				// section is left out only when its value is exactly zero.
				if (props.getIs_voice_distance() == 1
						&& tmpLocationCurrent.getVoicDistance() > 0)
				{
					returnString.add("distance_totale");
					for (String s : getStringFromDistance(tmpLocationCurrent
							.getVoicDistance()))
					{
						returnString.add(s);
					}
					returnString.add("p400");
				}
				if (props.getIs_voice_instant_speed() == 1
						&& tmpLocationCurrent.getInstantSpeed() > 0)
				{
					returnString.add("speed_now");
					for (String s : getStringFromDouble((double) tmpLocationCurrent
							.getInstantSpeed(), true))
					{
						returnString.add(s);
					}
					returnString.add(SpeedUnit);
					returnString.add("p400");
				}
				if (props.getIs_voice_avg_speed() == 1
						&& tmpLocationCurrent.getAvgSpeed() > 0)
				{
					returnString.add("speed_avg");
					for (String s : getStringFromDouble(
							Float.valueOf(tmpLocationCurrent.getAvgSpeed())
									.doubleValue(), true))
					{
						returnString.add(s);
					}
					returnString.add(SpeedUnit);
					returnString.add("p400");
				}
				if (props.getIs_voice_pace() == 1)
				{
					// Pace needs a speed above 1 per hour; e.g. a speed of 12 gives 3600 / 12 =
					// 300 seconds per unit, spoken as 5 minutes.
					if (tmpLocationCurrent.getInstantSpeed() > 1)
					{
						returnString.add("pace_now");

						double PaceinCurrentUnit = 3600.f
								/ tmpLocationCurrent.getInstantSpeed(); // in s/km or s/mi

						for (String s : getStringFromTime(PaceinCurrentUnit))
						{
							returnString.add(s);
						}
						returnString.add("p400");
					}
					if (tmpLocationCurrent.getAvgSpeed() > 1)
					{
						returnString.add("pace_avg");

						double PaceinCurrentUnit = 3600.f
								/ tmpLocationCurrent.getAvgSpeed(); // in s/km or s/mi

						for (String s : getStringFromTime(PaceinCurrentUnit))
						{
							returnString.add(s);
						}
						returnString.add("p400");
					}
				}

				if (props.getIs_voice_calories() == 1
						&& tmpLocationCurrent.getCalories() > 0)
				{
					returnString.add("calories_burn");
					for (String s : getStringFromDouble(
							Integer.valueOf(tmpLocationCurrent.getCalories())
									.doubleValue(), false))
					{
						returnString.add(s);
					}
					returnString.add("p400");
				}
				if (props.getIs_voice_ghost() == 1
						&& tmpLocationCurrent.getVoiceDistanceDelta() != 0)
				{
					float delta = (float) tmpLocationCurrent
							.getVoiceDistanceDelta();
					returnString.add("p400");
					returnString.add("ghost");
					String tmpString;
					// The sign becomes a word and the magnitude is spoken, since the distance
					// builder only produces words for positive values.
					if (delta < 0)
					{
						tmpString = "minus";
						delta *= -1;

					}
					else
					{
						tmpString = "plus";
					}
					returnString.add(tmpString);
					for (String s : getStringFromDistance((double) delta))
					{
						returnString.add(s);
					}
					returnString.add("p400");
				}

				returnString.add("p400");
				Log.i(TAG, returnString.toString());

				playSoundFromArray(returnString);
			}
		}
	}

	/**
	 * Speaks a variation as a time in seconds followed by a speed in the current unit.
	 */
	public void startVariation(int iChronometer, double dSpeed)
	{
		ArrayList<String> listString = new ArrayList<String>();

		listString.add("variation");

		// Time in second
		for (String s : getStringFromTime(Integer.valueOf(iChronometer)
				.doubleValue()))
		{
			listString.add(s);
		}

		listString.add("at");
		for (String s : getStringFromDouble(dSpeed, true))
		{
			listString.add(s);
		}

		listString.add((props.getIs_kmetric_mesure_unit_enum() == Const.MesureUnit.kMetric) ? "kmh"
				: "mph");

		listString.add("p400");

		playSoundFromArray(listString);
	}

	/**
	 * Maps the device language to a clip prefix; languages other than the five listed fall back to
	 * the English prefix.
	 */
	private String getReader()
	{
		// Refreshing the language here also changes the word forms the builders choose for the
		// list being built.
		currentLanguage = Locale.getDefault().getLanguage();
		Log.d(TAG,"currentLanguage="+currentLanguage);
		return (currentLanguage.equals("fr") ? (currentLanguage + "_julie_")
				: ((currentLanguage.equals("en") ? (currentLanguage + "_heather_")
						: ((currentLanguage.equals("de") ? (currentLanguage + "_julia_")
								: (currentLanguage.equals("es") ? (currentLanguage + "_rosa_")
										: (currentLanguage.equals("nl") ? (currentLanguage + "_femke_")
												: ("en_heather_")))))))) ;
	}

	@SuppressWarnings("deprecation")
	public void playSound(Double dNumber, Const.VoiceType type)
	{
		ArrayList<String> returnString = new ArrayList<String>();
		if (type == Const.VoiceType.DOUBLE)
		{
			returnString = getStringFromDouble(dNumber, true);
		}
		else if (type == Const.VoiceType.TIME)
		{
			returnString = getStringFromTime(dNumber);
		}
		else if (type == Const.VoiceType.DISTANCE)
		{
			returnString = getStringFromDistance(dNumber);
		}

		Log.i(TAG, "playSound = returnString" + returnString.toString());
		playSoundFromArray(returnString);

	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{

		return super.clone();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	private ArrayList<String> getStringFromTime(Double number)
	{

		ArrayList<String> returnString = new ArrayList<String>();

		// E.g. 3725 seconds gives iHour 1, dRest 125, iMinutes 2, iSeconds 5, spoken as 1 hour 2
		// minutes 5 seconds; fractions are truncated and zero parts omitted, so 0 gives an empty
		// list.
		int iHour = Double.valueOf(number / 60 / 60).intValue();
		double dRest = number - iHour * 60 * 60;
		int iMinutes = Double.valueOf(dRest / 60).intValue();
		int iSeconds = Double.valueOf(dRest - iMinutes * 60).intValue();

		if (iHour > 0)
		{
			if (iHour != 1)
			{
				returnString.add(String.valueOf(iHour));
				// In French, the hour counts listed below use the hours_fr_zeur clip and any other
				// count above one uses the singular hour clip.
				if (currentLanguage.equals("fr"))
				{
					switch (iHour)
					{
					case 2:
					case 3:
					case 6:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
						returnString.add("hours_fr_zeur");
						break;

					default:
						returnString.add("hour");
						break;
					}
				}
				else
				{
					returnString.add("hours");
				}
			}
			else
			{
				returnString.add(String.valueOf(iHour));
				returnString.add("hour");
			}
		}
		if (iMinutes > 0)
		{
			if (iMinutes != 1)
			{
				returnString.add(String.valueOf(iMinutes));
				returnString.add("minutes");
			}
			else
			{
				returnString.add(String.valueOf(iMinutes));
				returnString.add("minute");
			}
		}
		if (iSeconds > 0)
		{
			if (iSeconds != 1)
			{
				returnString.add(String.valueOf(iSeconds));
				returnString.add("seconds");
			}
			else
			{
				returnString.add(String.valueOf(iSeconds));
				returnString.add("second");
			}

		}

		return returnString;
	}

	private ArrayList<String> getStringFromDouble(Double number_source,
			boolean isConvertion)
	{

		Log.d(TAG, "getStringFromDouble=" + number_source);
		// Rounds to one decimal: 1234.56 becomes 12345.6, then 12346, then 1234.6.
		Double number = (Math.round(number_source * 10)) / (double) 10;

		Log.d(TAG, "getStringFromDouble ROUNDED=" + number);

		ArrayList<String> returnString = new ArrayList<String>();

		int leftValue = number.intValue();
		double rightValue = Double.valueOf(number - leftValue);
		// For 1234.6: i1000 = 1, i100 = 2, i = 34, giving "1000", "200", "and" (English only),
		// "34"; thousands above nine form clips such as "12000".
		int i1000 = Double.valueOf(Math.floor(leftValue / 1000)).intValue();
		int i100 = (leftValue - i1000 * 1000) / 100;
		int i = leftValue - (i1000 * 1000 + i100 * 100);
		if (i1000 > 0)
		{
			returnString.add(String.valueOf(i1000) + "000");
		}
		if (i100 > 0)
		{
			returnString.add(String.valueOf(i100) + "00");
		}
		if (i > 0)
		{
			if (i100 > 0)
			{
				if (currentLanguage.equals("en"))
					returnString.add("and");
			}
			returnString.add(String.valueOf(i));
		}

		// The fractional part is scaled by ten and rounded to one digit, e.g. 0.6 gives
		// "separator", "6"; a digit of zero adds nothing.
		if (rightValue != 0)
		{
			// separator
			int intValue = (int) Math.round(rightValue * 10);
			if (intValue > 0)
			{
				returnString.add("separator");
				returnString.add("" + intValue);
			}
		}

		Log.d(TAG, "getStringFromDouble returnString=" + returnString);
		return returnString;
	}

	private ArrayList<String> getStringFromDistance(Double number)
	{

		ArrayList<String> returnString = new ArrayList<String>();

		// Outside the metric setting the value is spoken as is with "miles", and "0" is added so a
		// zero still reads as a number.
		if (props.getIs_kmetric_mesure_unit_enum() != Const.MesureUnit.kMetric)
		{
			for (String s : getStringFromDouble(number, true))
			{
				returnString.add(s);
			}
			if (returnString.isEmpty())
			{
				returnString.add("0");
			}
			returnString.add("miles");
			return returnString;
		}
		// Metric values are metres; e.g. 2345.7 gives iKm 2 and iM 345, spoken as "2",
		// "kilometres", "300", "and", "45", "metres"; under one metre the list is empty.
		int iKm = Double.valueOf(number / 1000).intValue();
		double dRest = number - iKm * 1000;
		int iM = Double.valueOf(dRest).intValue();

		if (iKm > 0)
		{
			for (String s : getStringFromDouble((double) iKm, true))
			{
				returnString.add(s);
			}
			returnString.add("kilometres");
		}

		if (iM > 0)
		{
			for (String s : getStringFromDouble((double) iM, true))
			{
				returnString.add(s);
			}
			returnString.add("metres");
		}

		return returnString;
	}

}
