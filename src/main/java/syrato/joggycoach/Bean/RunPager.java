/*
 * Supplies four pages to a ViewPager that show one stored run: details, location, weather report
 * and comment. instantiateItem inflates the layout for the requested position using the pager's
 * context and fills its widgets from the Run given at construction. It adds the page to the pager
 * at index 0 and returns the view itself as the page key, so isViewFromObject matches by identity
 * and destroyItem removes that same view. The metric and Celsius preferences are read from
 * AppProperties each time a page is built, so a settings change shows on the next page built. Page
 * state is neither saved nor restored.
 */
package syrato.joggycoach.Bean;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Setting.AppProperties;

/*
 * Cette class permet de gérer les vues en fonction des onglets
 */

public class RunPager extends PagerAdapter {
/**
 * Every page builder reads from this run, so it must be non-null before the pager asks for its
 * first page; the first call, getTitle, would otherwise throw a NullPointerException.
 */
private Run run = null;
	
	public RunPager(Run run) {
		super();
		this.run = run;
	}
	
	/*
	 * cette fonction permet de détruire l'objive
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		
	}

	
	@Override
	public void finishUpdate(View container) {
		
		
	}

	/*
	 * cette fonction permet de recuperer le nombre d'onglet
	 */
	@Override
	public int getCount() {
		
		// Fixed at four so the pager only asks for positions 0 to 3, which are exactly the cases
		// handled in instantiateItem; adding a page means changing both places.
		return 4;
	}
	
	/*
	 * cette fonction permet de dessiner et l'afficher le vue en fonction de l'onglet selectionner
	 */
	@Override
	public Object instantiateItem(View view, int position) {
		View view_content = null; 
		
		// The container is cast to ViewPager, so this adapter only works when the pager passes
		// itself as the container.
		LayoutInflater inflater = (LayoutInflater)((ViewPager)view).getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		switch (position) {
		case 0:
			view_content = getViewDetails(inflater,R.layout.run_detail);
			break;

		case 1:
			view_content = getViewLocation(inflater,R.layout.run_location);
			break;
			
		case 2:
			view_content = getViewWeatherReport(inflater,R.layout.run_weather_report);
			break;
			
		case 3:
			view_content = getViewCommentaire(inflater,R.layout.run_commentaire);
			break;

		// Positions outside 0 to 3 fall back to the details page; with a count of four the pager
		// does not normally request them.
		default:
			view_content = getViewDetails(inflater,R.layout.run_detail);
			break;
		}
		
		
		
		
		((ViewPager) view).addView(view_content, 0);
 
        // The inflated view doubles as the key object, which is why destroyItem can cast it back
        // to View and isViewFromObject can compare with ==.
        return view_content;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check: true only for the exact view returned by instantiateItem for that page.
		return view == ((View)object);
	}
	
	/*
	 * cette fonction n'est pas implementée
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
		
	}

	
	/*
	 * cette fonction n'est pas implementée
	 */
	@Override
	public Parcelable saveState() {
		// Returning null means nothing is saved, matching restoreState, which ignores its input.
		return null;
	}

	
	
	/*
	 * cette fonction n'est pas implementée
	 */
	@Override
	public void startUpdate(View container) {
		
	}
	
	
	/*
	 * cette fonction permet de recuperer la vue qui correspond à l'onglet 1
	 */

	private View getViewDetails(LayoutInflater inlfater,int id){
		// Inflated with no parent, so it is not attached here; instantiateItem attaches it with
		// addView after it is filled.
		View runDetails = inlfater.inflate(id, null);
		EditText editText = (EditText) runDetails.findViewById(R.id.title);
		// The title is only written when present, so a run without a title leaves the field with
		// its layout default and stays editable.
		if(run.getTitle()!=null)
			editText.setText(run.getTitle());

		// The preference is read fresh on every build of this page, so the unit choice follows the
		// current settings.
		AppProperties appProperties = new AppProperties(inlfater.getContext());
		F.setMetric(appProperties.getIs_show_metric());
		
		TextView startDate = (TextView) runDetails.findViewById(R.id.startDate);
		startDate.setText(": "+F.formatDateFull(run.getRunStartDate()));
		
		TextView beginTime = (TextView) runDetails.findViewById(R.id.beginTime);
		beginTime.setText(": "+F.formatTime(run.getRunStartDate()));
		
		TextView endTime = (TextView) runDetails.findViewById(R.id.endTime);
		endTime.setText(": "+F.formatTime(run.getRunEndDate()));
		
		TextView distance = (TextView) runDetails.findViewById(R.id.distance);
		distance.setText(": "+F.formatDistance(run.getDistanceTotal(), true));
		
		TextView runningTime = (TextView) runDetails.findViewById(R.id.runningTime);
		runningTime.setText(": "+F.formatTime(run.getRunningTime()));
		
		TextView sport = (TextView) runDetails.findViewById(R.id.sport);
		// The run's stored activity value is mapped to a type, then to a string resource id, and
		// that id is resolved to text in the current locale.
		sport.setText(": "+inlfater.getContext().getResources().getString(ActivityRun.getResource(ActivityRun.getType(run.getActivity()),false)));
		
		TextView runMode = (TextView) runDetails.findViewById(R.id.runMode);
		runMode.setText(inlfater.getContext().getResources().getString(ActivityRun.getResource(ActivityRun.getMode(run.getMode()),false)));
		
		TextView avg = (TextView) runDetails.findViewById(R.id.avg);
		avg.setText(": "+F.formatSpeed(run.getSpeedAvg(), true));
		
		TextView max = (TextView) runDetails.findViewById(R.id.max);
		max.setText(": "+F.formatSpeed(run.getSpeedMax(), true));
		
		TextView avgPace = (TextView) runDetails.findViewById(R.id.avgPace);
		avgPace.setText(": "+F.formatPace(run.getPaceAvg(), true));
		
		TextView maxPace = (TextView) runDetails.findViewById(R.id.maxPace);
		maxPace.setText(": "+F.formatPace(run.getPaceMax(), true));
		
		TextView positive = (TextView) runDetails.findViewById(R.id.positive);
		// Slope, calories and heart rate are concatenated raw, with no unit formatting, unlike the
		// distance, speed and pace rows above.
		positive.setText(": "+run.getPositiveSlopeTotal());
		
		TextView burnCalorises = (TextView) runDetails.findViewById(R.id.burnCalorises);
		burnCalorises.setText(": "+run.getCaloriesTotal());
		
		TextView avgHeartRate = (TextView) runDetails.findViewById(R.id.avgHeartRate);
		avgHeartRate.setText(": "+run.getHeartRateAvg());
		return runDetails;
	}
	
	/*
	 * cette fonction permet de recuperer la vue qui correspond à l'onglet 2
	 */
	private View getViewLocation(LayoutInflater inlfater,int id){
		View runLocation = inlfater.inflate(id, null);
		
		TextView place = (TextView) runLocation.findViewById(R.id.place);
		// Each text field falls back to an empty string when null, so a missing place name still
		// shows as ": " instead of ": null".
		place.setText(": "+((run.getAdressPlaceName()!=null)?run.getAdressPlaceName():""));
		
		TextView address = (TextView) runLocation.findViewById(R.id.address);
		address.setText(": "+((run.getStreet()!=null)?run.getStreet():""));
		
		TextView city = (TextView) runLocation.findViewById(R.id.city);
		city.setText(": "+((run.getCityName()!=null)?run.getCityName():""));
		
		TextView country = (TextView) runLocation.findViewById(R.id.country);
		country.setText(": "+((run.getCountryName()!=null)?run.getCountryName():""));
		
		TextView elevation = (TextView) runLocation.findViewById(R.id.elevation);
		elevation.setText(": "+F.formatElevation(run.getElevation(), true));
		
		TextView geoPoints = (TextView) runLocation.findViewById(R.id.geoPoints);
		geoPoints.setText(": "+run.getNbLocationPoint());

		return runLocation;
	}

	/*
	 * cette fonction permet de recuperer la vue qui correspond à l'onglet 3
	 */

	private View getViewWeatherReport(LayoutInflater inlfater,int id){
		View run_weather_report = inlfater.inflate(id, null);  
		
		TextView runTemperature = (TextView) run_weather_report.findViewById(R.id.runTemperature);
		// Celsius is used only when the setting equals exactly 1; any other stored value selects
		// the other scale.
		runTemperature.setText(": "+F.formatTemperature(run.getTemperature(),
				new AppProperties(inlfater.getContext()).getIs_show_celsius() == 1));
		
		TextView runWindSpeed = (TextView) run_weather_report.findViewById(R.id.runWindSpeed);
		// The stored wind speed is the feed's km/h; formatSpeed takes m/s.
		runWindSpeed.setText(": "+F.formatSpeed(run.getWindSpeed() / 3.6, true));
		
		TextView runWindDirection = (TextView) run_weather_report.findViewById(R.id.runWindDirection);
		// Wind direction is shown exactly as stored, with no formatting.
		runWindDirection.setText(": "+run.getWindDirection());
		
		TextView runSky = (TextView) run_weather_report.findViewById(R.id.runSky);
		// This row shows the same fixed text for every run; nothing from the run is read for it.
		runSky.setText(": Unknown");
		
		TextView runWeatherCondition = (TextView) run_weather_report.findViewById(R.id.runWeatherCondition);
		runWeatherCondition.setText(": "+((run.getWeatherCondition()!=null)?run.getWeatherCondition():""));
		
		TextView runPressure = (TextView) run_weather_report.findViewById(R.id.runPressure);
		runPressure.setText(": "+run.getPressure());
		
		TextView runHumidity = (TextView) run_weather_report.findViewById(R.id.runHumidity);
		// A percent sign is appended to the raw value, so a humidity of 65 shows as ": 65%".
		runHumidity.setText(": "+run.getHumidity() +"%");
		
		TextView runRain = (TextView) run_weather_report.findViewById(R.id.runRain);
		runRain.setText(": "+run.getRainToday());
		
		TextView runWeatherStation = (TextView) run_weather_report.findViewById(R.id.runWeatherStation);
		runWeatherStation.setText(": "+((run.getWeatherStation()!=null)?run.getWeatherStation():""));
		
		return run_weather_report;
	}
	
	/*
	 * cette fonction permet de recuperer la vue qui correspond à l'onglet 4
	 */

	private View getViewCommentaire(LayoutInflater inlfater,int id){
		View comentaire = inlfater.inflate(id, null);
		EditText editText = (EditText) comentaire.findViewById(R.id.commentaire);
		// The comment box stays empty when the run has no description, and remains editable either
		// way.
		if(run.getDescription()!=null)
			editText.setText(run.getDescription());

		return comentaire;
	}

}
