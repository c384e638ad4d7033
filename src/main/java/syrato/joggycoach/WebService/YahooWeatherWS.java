/*
 * Fetches weather for a location on a background thread, then on the UI thread copies a successful
 * result into a run and hands it to the GPS logger service. The service's weather-running flag is
 * set at the start of the background work and cleared after post-execution, whether or not the
 * fetch succeeded.
 */
package syrato.joggycoach.WebService;

import android.location.Location;
import android.os.AsyncTask;

import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Misc.Log;

public class YahooWeatherWS extends AsyncTask<Object, Long, WeatherInfo> {
	Location loc;
	Run run;
	String TAG = "YahooWeatherWS";
	
	@Override
		protected WeatherInfo doInBackground(Object... params){
			JoggyCoachActivity.getGPSLoggerService().setWeatherRunning(true);
			// Callers must pass a Location at index 0 and a Run at index 1, or these casts fail.
			loc = (Location)params[0];
			run = (Run)params[1];
			YahooWeather weather = new YahooWeather(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()), "c");
			return weather.YahooWeatherInfo();
		}
		
		@Override
		protected void onPostExecute(WeatherInfo mWeatherInfo) {
			Log.d(TAG, "onPostExecute:" + (mWeatherInfo == null ? "null" : String.valueOf(mWeatherInfo.isError())));
			if(mWeatherInfo!=null && !mWeatherInfo.isError()){
				run.setWeatherIcon(String.valueOf(mWeatherInfo.getWeatherIcon()));
				// Temperature is parsed as a whole integer, unlike the fields below.
				run.setTemperature(Integer.valueOf(mWeatherInfo.getTemperatureValue()));
				// Parsed as a double and truncated toward zero, so 12.9 is stored as 12.
				run.setWindSpeed(Double.valueOf(mWeatherInfo.getWindSpeedValue()).intValue());
				run.setWindDirection(Double.valueOf(mWeatherInfo.getWindDirection()).intValue());
				run.setWeatherCondition(mWeatherInfo.getText());
				run.setPressure(Double.valueOf(mWeatherInfo.getPressure()).intValue());
				run.setHumidity(Double.valueOf(mWeatherInfo.getHumidityValue()).intValue());
				run.update();
				JoggyCoachActivity.getGPSLoggerService().setWeatherUpdated(true);//set the flag for the service
				JoggyCoachActivity.getGPSLoggerService().setWeatherInfo(mWeatherInfo);
				Log.d(TAG, "Weather is updated");
			}
			
			super.onPostExecute(mWeatherInfo);
			JoggyCoachActivity.getGPSLoggerService().setWeatherRunning(false);
		}
}
