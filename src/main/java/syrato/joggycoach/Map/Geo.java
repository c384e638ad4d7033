/*
 * Reverse-geocodes a latitude/longitude through the Google Geocoding web service and turns the
 * reply into Address beans. getAddressFromLocation builds the request URL with the device's
 * default locale as the language, fetches it with connect and read timeouts, and parses the body
 * into a JSONObject. getAddress then walks that object's "results" array and fills one Address per
 * entry from its address components and formatted address. Both methods are static and keep no
 * state between calls.
 */
package syrato.joggycoach.Map;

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
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;

public class Geo{
	private static String TAG = Geo.class.getName();

    /** Socket read timeout after which request will be canceled */
    public static final int TIMEOUT_SOCKET = 5000;

    /** Connection timeout after which request will be canceled */
    public static final int TIMEOUT_CONNECTION = 3000;

    /**
     * Returns at most maxResults addresses, in the order the service lists them; a maxResults of
     * zero or less yields an empty list. When the request or parsing fails, getAddressFromLocation
     * hands back an empty JSONObject. The "results" lookup on it then throws, the catch below
     * handles that, and the empty list is returned.
     */
    public static List<Address> getAddress(double lat, double lng, int maxResults)
    {
        List<Address> results = new ArrayList<Address>();
        JSONObject jsonObject = getAddressFromLocation(lat, lng);

        try
        {
            if (jsonObject != null)
            {
                JSONArray responseArray = jsonObject.getJSONArray("results");

                for (int i = 0; (i < responseArray.length()) && (i < maxResults); i++)
                {
                    Address addy = new Address();
                    JSONObject jsl = responseArray.getJSONObject(i);

                    JSONArray ac = jsl.getJSONArray("address_components");
                    for (int j = 0; j < ac.length(); ++j)
                    {
                        JSONObject jsl2 = ac.getJSONObject(j);
                        // Only the first entry of each component's "types" array decides where it
                        // goes, so a component typed ["locality","political"] is read as locality.
                        String type = jsl2.getJSONArray("types").getString(0);

                        // Each field keeps the first component that matches it; the null checks
                        // make later duplicates fall through instead of overwriting. contains()
                        // also matches names that embed the keyword, so "sublocality" is taken as
                        // the city when no city is set yet.
                        if (type.equals("route") && addy.getRoute() == null)
                        {
                            addy.setRoute(jsl2.getString("long_name"));
                        }
                        else if (type.equals("administrative_area_level_2") && addy.getDistrict() == null)
                        {
                        	addy.setDistrict(jsl2.getString("long_name"));
                        }
                        else if ((type.contains("administrative_area_level_1") || type.contains("locality")) && addy.getCity() == null)
                        {
                        	addy.setCity(jsl2.getString("long_name"));
                        }
                        else if (type.contains("country"))
                        {
                        	if (addy.getCountry() == null)
                        		addy.setCountry(jsl2.getString("long_name"));
                        	if (addy.getCountryCode() == null)
                        		addy.setCountryCode(jsl2.getString("short_name"));
                        }
                        else if (type.contains("street_number") && addy.getStreetNumber() == null)
                        {
                            addy.setStreetNumber(jsl2.getString("long_name"));
                        }
                        else if (type.contains("postal_code") && addy.getPostalCode() == null)
                        {
                            addy.setPostalCode(jsl2.getString("long_name"));
                        }
                    }
                    
                    addy.setAddress(jsl.getString("formatted_address"));

                    results.add(addy);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return results;
    }
    /**
     * Never returns null: the object starts empty and is replaced only when the response body
     * parses, so a network error or timeout gives an empty JSONObject.
     */
    public static JSONObject getAddressFromLocation(double lat, double lng)
    {
    	// Locale.getDefault() is appended through toString, e.g. "en_US", and the coordinates use
    	// Java's default double formatting.
    	String url_mapip =F.webService("http://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lng+"&sensor=false&language="+Locale.getDefault());
    	Log.i(TAG, "url_mapip="+url_mapip);
    	HttpGet httpGet = new HttpGet(url_mapip);
		StringBuilder stringBuilder = new StringBuilder();
		JSONObject jsonObject = new JSONObject();
        DefaultHttpClient client = null;

		try {
			// Connection setup may take up to 3000 ms and each read may wait up to 5000 ms before
			// the request fails into the catch below.
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			HttpConnectionParams.setConnectionTimeout(httpParameters, Geo.TIMEOUT_CONNECTION);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, Geo.TIMEOUT_SOCKET);

			client = new DefaultHttpClient(httpParameters);

			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStreamReader reader = new InputStreamReader(entity.getContent(), "UTF-8");
			int b;
			// The reply is decoded as UTF-8 and copied one char at a time into the builder.
			while ((b = reader.read()) != -1) {
				stringBuilder.append((char) b);
			}
    	} catch (Exception e) {
			// Any failure leaves the builder empty or partial, and the parse below then rejects
			// it.
			Log.e(TAG, "Error open link:"+url_mapip);
		} finally {
			// Shutting down the connection manager releases the connection even when execute or
			// reading threw.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
    	
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			Log.e(TAG, "Error parse jsonObject:"+jsonObject);
		}
		return jsonObject;
    }

}
