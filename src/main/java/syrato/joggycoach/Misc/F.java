/*
 * Converts run measurements in meters, seconds and milliseconds into display strings or numbers in
 * metric or imperial units. It also builds date and time strings and picks a color from a gradient
 * image. The static isMetric flag, set through setMetric, steers every distance, speed, pace,
 * elevation and accuracy helper. The shared static numberFormat is reset to one decimal by init()
 * before each use. getColors is the one public instance method, and it needs the Context passed to
 * the constructor to load the gradient bitmap.
 */
package syrato.joggycoach.Misc;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import syrato.joggycoach.GlolbalVariables.Const;

public class F {

	/**
	 * Day-first pattern, which formatDate picks when the default locale's language is French;
	 * every other language gets DATE_FORMAT_EN.
	 */
	public static final String DATE_FORMAT_FR = "dd/MM/yyyy";
	public static final String DATE_FORMAT_EN = "MM/dd/yyyy";

	public static boolean isMetric = true;
	/**
	 * Only 1 selects metric; any other value, including 0 or negative, switches every helper to
	 * miles and feet.
	 */
	public static void setMetric(int val) {
		isMetric = (val == 1);
	}

	/**
	 * Every web service address goes through here. When the system property
	 * joggycoach.webservice names a server (e.g. http://localhost:8080), it takes the place of the
	 * scheme and host of url, so a run or a test sends all lookups to that one server; otherwise
	 * url is returned as it is.
	 */
	public static String webService(String url) {
		String server = System.getProperty("joggycoach.webservice");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}

	Context context = null;
	public F(Context context){
		this.context = context;
	}

	/**
	 * Built once with the default locale, so the decimal separator follows that locale.
	 */
	static java.text.NumberFormat numberFormat = java.text.NumberFormat.getInstance(java.util.Locale.getDefault());
	private static void init() {
		// Min and max of 1 force exactly one decimal. In an English locale, 2 km prints as 2.0 and
		// 1.26 as 1.3.
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setMinimumFractionDigits(1);
		if (numberFormat instanceof DecimalFormat) {
			DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
			decimalFormat.setDecimalSeparatorAlwaysShown(true);
		}
	}

	public static String formatDistance(double meters, boolean showUnit) {
		init();
		double d = Math.abs(meters);
		// In metric, distances under 1000 m print as truncated whole meters, so 850.7 gives "850
		// m"; longer ones print as kilometers, so 1500 gives "1.5 km". In imperial, every distance
		// prints as miles through Const.kMilesConvert.
		return isMetric?( (d<1000) ? (String.valueOf( (int) d ) + (showUnit? " m" : "") ): numberFormat.format(d/1000.0) + (showUnit? " km" : "")) : numberFormat.format( (d/1000.0*Const.kMilesConvert) ) + (showUnit? " mi" : "");
	}

	public static double convertDistance(double meters) {
		return isMetric? (meters/1000.0) : (meters/1000.0*Const.kMilesConvert);
	}

	public static double convertDistanceForVoice(double meters) {
		return isMetric? (meters) : (meters/1000.0*Const.kMilesConvert);
	}

	public static String formatSpeed(double meter_per_second, boolean showUnit) {
		init();
		double d = Math.abs(meter_per_second);
		// Meters per second times 3600 over 1000 gives km/h, so 2.5 m/s prints "9.0 kmh".
		return isMetric? numberFormat.format(d/1000.0*60*60) + (showUnit? " kmh" : "") : numberFormat.format(d/1000.0*Const.kMilesConvert*60*60) + (showUnit? " mph" : "");
	}

	public static double convertSpeed(double meter_per_second) {
		return isMetric? meter_per_second*60*60 / 1000 : ((meter_per_second*60*60)/1000.0*Const.kMilesConvert);
	}

	public static String formatNumber(double n) {
		init();
		return numberFormat.format(n);
	}

	public static String formatPace(double seconds_per_meter, boolean showUnit) {
		String pace = "";
		double d = Math.abs(seconds_per_meter);
		// A zero pace gives an empty string rather than 00:00.
		if (d!=0) {
			// Seconds per meter times 1000 is seconds per kilometer, and imperial divides by
			// Const.kMilesConvert. For example, 0.3 s/m gives 300 s, which prints "05:00/km".
			double sec =  isMetric? (d*1000) : (d*1000 / Const.kMilesConvert);
			int mn = (int)sec / 60;
			int sc = (int)sec % 60;
			pace = (mn < 10? "0" : "") + mn + ":" + (sc < 10? "0" : "") + sc + (showUnit? (isMetric?"/km":"/mi") : "");
		}
		return pace;
	}

	public static double convertPace(double seconds_per_meter) {
		double d = Math.abs(seconds_per_meter);
		return isMetric? (d*1000) : (d*1000 / Const.kMilesConvert);
	}

	/**
	 * The ratio is multiplied by 100 and truncated toward zero, so 0.053 gives "5" and -0.079
	 * gives "-7".
	 */
	public static String formatSlope(double slope) {
		// percentage
		return String.valueOf( ((Double)(100*slope)).intValue() );
	}

	public static String formatChronometer(long milliseconds) {
		long millis = Math.abs(milliseconds);
		// Hours wrap at 24. For example, 3723000 ms gives "01:02:03".
		int seconds = (int) (millis / 1000) % 60 ;
		int minutes = (int) ((millis / (60*1000)) % 60);
		int hours   = (int) ((millis / (60*60*1000)) % 24);
		return (hours < 10 ? "0" : "") + hours + ":"+ (minutes < 10 ? "0" : "") + minutes + ":" +  (seconds < 10 ? "0" : "") + seconds;
	}

	public static String formatGhostTime(long milliseconds, boolean leadSign) {
		String sign = "";
		if (leadSign) {
			if (milliseconds>0) sign = "+";
			else if (milliseconds<0) sign = "-";
		}
		String s = "";
		long millis = Math.abs(milliseconds);
		int hours   = (int) ((millis / (60*60*1000)) % 24);
		// Under one hour, substring(3) cuts the "HH:" part, so -65000 ms with leadSign gives
		// "-01:05". Zero gets no sign.
		if (hours>0) {
			s = sign + formatChronometer(millis);
		} else {
			s = sign + formatChronometer(millis).substring(3);
		}
		return s;
	}

	public static String formatGhostDistance(double meters, boolean leadSign) {
		String sign = "";
		if (leadSign) {
			if (meters>0) sign = "+";
			else if (meters<0) sign = "-";
		}
		// formatDistance drops the sign, so the sign built here is the only one shown.
		return sign + F.formatDistance(meters, false);
	}

	public static String formatTemperature(int temp, boolean celsius) {
		// Follows the Celsius setting, not the units. Example: 20 gives "68F" when celsius is
		// false. The Fahrenheit result is truncated, not rounded.
		return celsius? String.valueOf(temp)+"\u00b0C": ((Float)(1.8f * Float.valueOf(temp) + 32)).intValue()+"F";
	}

	public static int convertElevation(double meters) {
		return isMetric? ((Double)meters).intValue() : ((Double)(meters*Const.kFeetConvert)).intValue();
	}

	public static String formatAcuracy(double meters, boolean showUnit) {
		return isMetric? ((Double)meters).intValue() + (showUnit? " m" : "") : ((Double)(meters*Const.kFeetConvert)).intValue() + (showUnit? " ft" : "");
	}

	public static String formatElevation(double meters, boolean showUnit) {
		return formatAcuracy(meters, showUnit);
	}

	public static String formatDateFull(Date d) {
		String s = "";
		if (d!=null) {
			// Day and month names follow the default locale. A null date gives an empty string
			// here, as it does in formatDate and formatTime.
			SimpleDateFormat sdfdate = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
			s = sdfdate.format(d);
		}
		return s;
	}

	public static String formatDate(Date d) {
		String s = "";
		if (d!=null) {
			SimpleDateFormat sdfdate = new SimpleDateFormat( (java.util.Locale.getDefault().getLanguage().equals("fr")? DATE_FORMAT_FR: DATE_FORMAT_EN) );
			s = sdfdate.format(d);
		}
		return s;
	}

	public static String formatTime(Date d) {
		String s = "";
		if (d!=null) {
			SimpleDateFormat sdfdate = new SimpleDateFormat("HH:mm:ss");
			s = sdfdate.format(d);
		}
		return s;
	}

	public static String cutString(String val, int len) {
		// Cuts the string to len characters and adds three dots, giving a result len+3 long. Null
		// and short strings pass through unchanged.
		return (val!=null && val.length()>len)? val.substring(0, len)+"..." : val;
	}
	
	public int getColors(double minValue, double maxValue, double value) {		
		double interval = maxValue - minValue;		
		// This is the position of value between the bounds, clamped to 0..1. Equal bounds give 1
		// instead of dividing by zero. For example, min 0, max 10 and value 5 give 0.5, so the
		// pixel read is x 100.
		float fraction=(interval!=0? ((float) ((value - minValue) / interval)) : 1);
		
		fraction = (fraction>1? 1 :fraction);
		fraction = (fraction<0? 0 :fraction);
		
		int pixelColor = this.getPixelColorAtLocation(fraction*200, 1);
		Log.d("getColors",minValue+"|"+maxValue+"|"+value+"="+pixelColor);
		return pixelColor;
	}

	/**
	 * Loaded on first use from that instance's Context, then shared by every instance.
	 */
	private static android.graphics.Bitmap bitmapContext = null;
	private int getPixelColorAtLocation(float x, float y){
	    android.graphics.Bitmap bitmap = createARGBBitmapContextFromImage();

	    x = x>bitmap.getWidth()-1? bitmap.getWidth()-1 : x;
	    y = y>bitmap.getHeight()-1? bitmap.getHeight()-1 : y;

	    return bitmap.getPixel(java.lang.Math.round(x), java.lang.Math.round(y));
	}

	private android.graphics.Bitmap createARGBBitmapContextFromImage() {
    	android.graphics.Bitmap image = null;
    	if (bitmapContext!=null) {
    		image =  bitmapContext;
    	} else {
    		bitmapContext = android.graphics.BitmapFactory.decodeResource(context.getResources(), syrato.joggycoach.Main.R.drawable.blue_path_gradient_2x);
    		image = bitmapContext;
    	}
        return image;
	}

}
