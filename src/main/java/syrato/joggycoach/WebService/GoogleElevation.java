package syrato.joggycoach.WebService;

import android.location.Location;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;

/**
 * Looks up the ground elevation, in metres, of one location on a background thread. The result is
 * null when the request or its answer fails, so the caller keeps its previous elevation.
 */
public class GoogleElevation extends AsyncTask<Location, Void, Double> {
	/** Host of the Google web services, the same one GoogleGeocode asks. */
	public static final String HOST = "http://maps.googleapis.com";
	public static final int TIMEOUT_CONNECTION = 3 * 1000;
	public static final int TIMEOUT_SOCKET = 5 * 1000;
	String TAG = "GoogleElevation";

	@Override
	protected Double doInBackground(Location... params) {
		String url = F.webService(HOST) + "/maps/api/elevation/json";
		try {
			url += "?locations=" + params[0].getLatitude() + "," + params[0].getLongitude() + "&sensor=false";
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
			HttpResponse response = new DefaultHttpClient(httpParameters).execute(new HttpGet(url));
			// The answer is {"results":[{"elevation":1608.6,...}],"status":"OK"}; any other shape
			// throws and gives null.
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			return json.getJSONArray("results").getJSONObject(0).getDouble("elevation");
		} catch (Exception e) {
			Log.e(TAG, "Error reading elevation from " + url + ": " + e.getMessage());
			return null;
		}
	}
}
