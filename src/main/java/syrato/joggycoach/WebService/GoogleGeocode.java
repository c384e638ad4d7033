/*
 * Looks up a street address for a GPS fix on a background thread and copies it into a run record.
 * doInBackground builds a reverse-geocoding request from the location's latitude and longitude,
 * downloads the JSON reply with short timeouts and turns at most MAX_ADDRESS_RESULT entries into
 * Address beans. onPostExecute then fills the Run's street, city, country and postal fields, saves
 * it and flags the GPS logger service. The service's address-running flag is set at the start of
 * doInBackground and cleared at the end of onPostExecute, so it brackets the whole lookup.
 */
package syrato.joggycoach.WebService;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrato.joggycoach.Bean.Address;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;

public class GoogleGeocode extends AsyncTask<Object, Double, List<Address>>{
	/**
	 * Connection timeout of 3 seconds in milliseconds; the socket timeout below allows 5 seconds
	 * without data while reading.
	 */
	public static final int TIMEOUT_CONNECTION = 3 * 1000;
	public static final int TIMEOUT_SOCKET = 5 * 1000;
	
    /**
     * These three fields are filled from the execute arguments in doInBackground and read by
     * onPostExecute, which AsyncTask runs on the main thread after the background work returns.
     */
    Location location;
    Run run;
    Context context;
    String TAG = "GoogleGeocode";
    /**
     * Maximum results returned from the geocoder
     */
    public static final int MAX_ADDRESS_RESULT = 1;
    
    @Override
    protected List<Address> doInBackground(Object... params) {
    	List<Address> results = new ArrayList<Address>();  
    	// Arguments must arrive in the order Location, Run, Context; another order fails the casts
    	// with ClassCastException, and fewer than three fails with ArrayIndexOutOfBoundsException.
    	this.location = ((Location) params[0]);
    	this.run = ((Run) params[1]);
    	this.context = (Context) params[2];
    	JoggyCoachActivity.getGPSLoggerService().setAddressRunning(true);
        // Without a location no request is sent and an empty list reaches onPostExecute, which
        // still saves the run and sets the service flags.
        if (location != null) {
        	JSONObject jsonObject = new JSONObject();
        	HttpGet httpGet;
            String url_mapip;
            DefaultHttpClient client = null;
    		// The query carries latitude and longitude joined by a comma, and the default locale's
    		// string form, for example en_US, as the language.
    		url_mapip = F.webService("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + ","+ location.getLongitude()+"&sensor=false&language="+Locale.getDefault());
    		Log.i(TAG,"url_mapip="+url_mapip);
    		httpGet = new HttpGet(url_mapip);

    		StringBuilder stringBuilder = new StringBuilder();  
            try {
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
					HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
					client = new DefaultHttpClient(httpParameters);
					HttpResponse response = client.execute(httpGet);
					HttpEntity entity = response.getEntity();
					
					InputStream stream = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
					 
					String line = null;
					while ((line = reader.readLine()) != null) {
							stringBuilder.append(line + "\n");
					}
					reader.close();
					stream.close();
		 
					Log.d(TAG, "stringBuilder:" + stringBuilder.toString() );
				} catch (Exception e) {
					// A network or read failure is only logged; the builder keeps whatever was
					// read, often nothing, and the parse below decides the outcome.
					Log.e(TAG,"Error open link:"+url_mapip);
				} finally {
					if (client != null)
						client.getConnectionManager().shutdown();
				}

        	try {
        		// An empty or truncated body makes this constructor throw, so a failed download
        		// ends here with an empty list.
        		jsonObject = new JSONObject(stringBuilder.toString()); 
        	} catch (JSONException e) {
        		Log.e(TAG,"Error parse jsonObject:"+jsonObject);
        		return results;
			}
            if (jsonObject == null) return results;

            try {
                // A reply without a results array throws JSONException, caught below, and yields
                // an empty list.
                JSONArray a = jsonObject.getJSONArray("results");

                // With MAX_ADDRESS_RESULT at 1, only the first entry of the results array becomes
                // an Address.
                for (int i = 0; i < a.length() && i < MAX_ADDRESS_RESULT; i++) {
                    Address addy = new Address();
            
                    JSONObject jsl = a.getJSONObject(i);
                    JSONArray ac = jsl.getJSONArray("address_components");
                    for (int j = 0; j < ac.length(); j++) {
                        JSONObject jsl2 = ac.getJSONObject(j);
                        JSONArray types = jsl2.getJSONArray("types");
                        // Only the first type of each component is tested, so a component typed as
                        // locality then political matches the locality branch.
                        String type = types.getString(0);
                        // The null checks keep the first route, district, city, country code, street
                        // number and postal code seen. Later components of the same type are ignored,
                        // so the region stands for the city only when no locality comes before it.
                        if (type.equals("route") && addy.getRoute()==null){
                            addy.setRoute(jsl2.getString("long_name"));
                        } else if (type.equals("administrative_area_level_2")&& addy.getDistrict()==null){
                            addy.setDistrict(jsl2.getString("long_name"));
                        } else if ((type.contains("administrative_area_level_1") || type.contains("locality")) && addy.getCity()==null){
                        	addy.setCity(jsl2.getString("long_name"));                        	
                        } else if (type.contains("country")){
                            
                            if (addy.getCountry()==null){
                                addy.setCountry(jsl2.getString("long_name"));
                            }
                            if (addy.getCountryCode()==null){
                                addy.setCountryCode(jsl2.getString("short_name"));
                            }
                        } else if (type.contains("street_number") && addy.getStreetNumber() == null) {
                        	addy.setStreetNumber(jsl2.getString("long_name"));
                        } else if (type.contains("postal_code") && addy.getPostalCode()==null){
                        	addy.setPostalCode(jsl2.getString("long_name"));
                        }
                    }
                    // Read after the components; if formatted_address is missing, the
                    // JSONException drops this Address and ends the loop.
                    addy.setAddress(jsl.getString("formatted_address"));
                    results.add(addy);
                }
            } catch (JSONException e) {
                // Parse errors here are only printed; results keeps every Address added before the
                // failure.
                e.printStackTrace();
            }
            
        }
        return results;
    }

	@Override
	protected void onPostExecute(List<Address> results) {
		// Each flag lets the first address with a city, country or street win, while place name,
		// street number and postal code are overwritten by every later address.
		boolean foundStreet = false, foundCity = false, foundCountry = false;
		for (Address address:results) {
		        // Addresses without a formatted address are skipped entirely, so they never mark
		        // the run as geolocated.
		        if (address.getAddress() != null) {
		        	if (address.getAddress()!=null)
		        		run.setAdressPlaceName(address.getAddress());
		        	if (!foundCity && address.getCity()!=null) {
		        		run.setCityName(address.getCity());
		        		foundCity = true;
		        	}
		        	if (!foundCountry && address.getCountry()!=null) {
		        		run.setCountryName(address.getCountry());
		        		run.setCountryCode(address.getCountryCode());
		        		foundCountry = true;
		        	}
		        	if (!foundStreet && address.getRoute()!=null) {
		        		run.setStreet(address.getRoute());
		        		foundStreet = true;
		        	}
		        	if (address.getStreetNumber()!=null) {
		        		run.setStreetNumber(address.getStreetNumber());
		        		// The street number also replaces the place name just set from the
		        		// formatted address.
		        		run.setPlaceName(address.getStreetNumber());
		        	}
		        	if (address.getPostalCode()!=null)
		        		run.setPostalCode(address.getPostalCode());
		        	run.setGeolocalisation(true);
		        }
	        // Once street, city and country are all set, the remaining addresses are not read.
	        if (foundStreet && foundCity && foundCountry) break;
		}
	    // The run is saved and the service flagged as updated even when results is empty and no
	    // field changed.
	    run.update();
	    JoggyCoachActivity.getGPSLoggerService().setAddressUpdated(true);
		super.onPostExecute(results);
		// Cleared last, after the run is saved, so the service sees the lookup as running until
		// the update is done.
		JoggyCoachActivity.getGPSLoggerService().setAddressRunning(false);
        Log.d(TAG,"Address is updated by web-service:"+run.getAdressPlaceName()+","+run.getStreet()+","+run.getCityName());
	}

}
