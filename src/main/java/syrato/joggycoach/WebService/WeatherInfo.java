/*
 * Holds one weather observation as strings and turns some of them into display forms. Values come
 * in through the long constructor or the setters, while the no-argument constructor fills every
 * text field with DEFAULT_DATA. Getters either return the stored text or derive a value from it: a
 * truncated integer temperature, a per-second wind speed, a 16-point compass label from degrees,
 * and a drawable chosen by matching the condition code against mIconArr. Parsing happens at call
 * time rather than in the setters, so a non-numeric value surfaces only when a derived getter
 * reads it.
 */
package syrato.joggycoach.WebService;

import syrato.joggycoach.Main.R;

public class WeatherInfo {
    /**
     * Placeholder for every field when the no-argument constructor is used; the direction and icon
     * getters compare against this exact String object.
     */
    private static final String DEFAULT_DATA = "0";
    private String mWindChillTemperature,mHumidity,mCountry,mCity,mText,mCode,mDateTime;
    private String mDirection,mSpeedUnit,mSpeed;
    private String mTemperatureUnit,mTemp,mVisi,mPressure;
    /**
     * Defaults to true and changes only through setCelsiusUnit; nothing in this class reads it to
     * convert values.
     */
    private boolean mIsCelsius=true;
    /**
     * Raised by YahooWeather when fetching or parsing fails, so callers can tell a failed lookup
     * from default data.
     */
    private boolean isError=false;
    
    /**
     * Each row is {drawable resource, condition code}; getWeatherIcon scans for the code in the
     * second column and returns the first. Codes 0 to 47 each have a row in order, followed by one
     * extra code, and any code not listed falls back to the default icon.
     */
    private final static int[][] mIconArr= {
        {R.drawable.thunderstorms,0},
        {R.drawable.thunderstorms,1},
        {R.drawable.thunderstorms,2},
        {R.drawable.thunderstorms,3},
        {R.drawable.thunderstorms,4},
        {R.drawable.frozen_mix,5},
        {R.drawable.frozen_mix,6},
        {R.drawable.frozen_mix,7},
        {R.drawable.freezing_drizzle,8},
        {R.drawable.drizzle,9},
        {R.drawable.freezing_rain,10},
        {R.drawable.scattered_showers,11},
        {R.drawable.scattered_showers,12},
        {R.drawable.flurries,13},
        {R.drawable.snow_showers,14},
        {R.drawable.light_snow,15},
        {R.drawable.snow,16},
        {R.drawable.heavy_rain,17},
        {R.drawable.sleet,18},
        {R.drawable.windy,19},
        {R.drawable.foggy,20},
        {R.drawable.hazy,21},
        {R.drawable.fog,22},
        {R.drawable.windy,23},
        {R.drawable.windy,24},
        {R.drawable.cloudy,25},
        {R.drawable.cloudy,26},
        {R.drawable.mostly_cloudy,27},
        {R.drawable.mostly_cloudy,28},
        {R.drawable.partly_cloudy,29},
        {R.drawable.partly_cloudy,30},
        {R.drawable.clear,31},
        {R.drawable.sunny,32},
        {R.drawable.fair,33},
        {R.drawable.fair,34},
        {R.drawable.heavy_rain,35},
        {R.drawable.hot_and_humid,36},
        {R.drawable.thunderstorms,37},
        {R.drawable.scattered_thunderstorms,38},
        {R.drawable.scattered_thunderstorms,39},
        {R.drawable.scattered_showers,40},
        {R.drawable.heavy_snow,41},
        {R.drawable.snow_showers,42},
        {R.drawable.heavy_snow,43},
        {R.drawable.partly_cloudy,44},
        {R.drawable.thunderstorms,45},
        {R.drawable.snow_showers,46},
        {R.drawable.thunderstorms,47},
        {R.drawable.headline,3200}
    };
    
    /**
     * Parameter order differs from the field order, so callers must pass arguments exactly as
     * listed here, as YahooWeather does; nothing is checked or parsed here.
     */
    public WeatherInfo(String strCity,String strCountry,String strWindChillTemp,String strHum,String strText,String strCode,String strDateTime,String strTempUnit,String strVisi,String strTemp,String strDirection,String strSpeedUnit,String strSpeed,String strPressure) {
        mCity = strCity;
        mCountry = strCountry;
        mWindChillTemperature = strWindChillTemp;
        mHumidity = strHum;
        mText = strText;
        mCode = strCode;
        mDateTime = strDateTime;
        mTemperatureUnit = strTempUnit;
        mVisi = strVisi;
        mTemp = strTemp;
        mDirection = strDirection;
        mSpeedUnit = strSpeedUnit;
        mSpeed = strSpeed;
        mPressure = strPressure;
    }

    public WeatherInfo(){
    	// Every field starts as the shared DEFAULT_DATA literal, which the direction and icon
    	// getters detect by reference.
    	this(DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA, DEFAULT_DATA);
    }
    
    /**
     * Set temperature
     */
    public void setTemperature(String nValue){
        mTemp = nValue;
    }
    
    public String getTemperatureValue(){
        return mTemp;
    }
    
    public int getTemperature(){
        // Parsed as a float, then truncated toward zero: "21.7" gives 21 and "-3.5" gives -3.
        return Float.valueOf(mTemp).intValue();
    }
    
    /**
     * Set wind chill temperature
     */
    public void setWindChillTemperature(String nValue){
        mWindChillTemperature = nValue;
    }

    
    public String getWindChillTemperature() {
        // Joins the stored value, a degree sign and the unit, so "5" with unit "C" gives 5°C; a
        // null unit prints as null.
        return mWindChillTemperature + "\u00b0" + getTempUnit();
    }
        

    /**
     * Set temperature unit
     */
    public void setTempUnit(String nValue) {
        mTemperatureUnit =nValue;
    }

    public String getTempUnit(){
        return mTemperatureUnit ;
    }

    public void setWindSpeed(String nValue){
        mSpeed = nValue;
    }

    public double getWindSpeed(){
        // Multiplies by 1000 and divides by 3600, so a stored "36" returns 10.0.
        return (Double.valueOf(mSpeed) * 1000) / 60 / 60;
    }

    public String getWindSpeedValue(){
        return mSpeed;
    }
    
    /**
     * Set speed unit
     */
    public void setSpeedUnit(String nValue){
        mSpeedUnit = nValue;
    }
    
    public String getSpeedUnit(){
        return mSpeedUnit;
    }

    public void setWindDirection(String nValue){
        mDirection = nValue;
    }

    public String getWindDirection(){
        return mDirection;
    }
    
    /**
     * Set weather code
     */
    public void setCode(String nValue){
        mCode = nValue;
    }
    
    public String getCode(){
        return mCode;
    }

    public void setCity(String city){
        mCity = city;
    }
    
    public String getCity(){
        return mCity;
    }

    public void setDateTime(String strValue) {
        mDateTime = strValue;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setHumidity(String humidity) {
        this.mHumidity = humidity;
    }

    public String getHumidityValue(){
        return mHumidity;
    }

    public String getHumidity(){
    	            
        // Adds a percent sign to the stored text, so "65" becomes 65%.
        return mHumidity + "%";
    }

    public void setText(String strText) {
        this.mText = strText;
    }
    public String getText() {
        return mText;
    }

    public void setVisibility(String strText) {
        this.mVisi = strText;
    }
    public String getVisibility() {
        return mVisi;
    }
    
    public String getPressure() {
		return mPressure;
	}

	public void setPressure(String mPressure) {
		this.mPressure = mPressure;
	}
	    
    /**
     * Get wind direction cardinal
     */
    public String getWindCardinalDirection() {
            String strDirection = DEFAULT_DATA;
            // The comparison is by reference, so parsing is skipped and "0" returned only while
            // the field still holds the DEFAULT_DATA object; any other text is parsed and must be
            // a whole number.
            if (getWindDirection()!= DEFAULT_DATA) {
                    int nDegreeDirection =
                                    Integer.parseInt(
                                                    getWindDirection());
                    // Sixteen sectors of 22.5 degrees, each centred on its compass point: 200 lies
                    // between 191.25 and 213.75 and gives SSW, while 350 and anything below 11.25,
                    // negatives included, give N.
                    strDirection =
                                    nDegreeDirection < 11.25 ? "N" :
                                            nDegreeDirection < 33.75 ? "NNE" :
                                                    nDegreeDirection < 56.25 ? "NE" :
                                                            nDegreeDirection < 78.75 ? "ENE" :
                                                                    nDegreeDirection < 101.25 ? "E" :
                                                                            nDegreeDirection < 123.75 ? "ESE" :
                                                                                    nDegreeDirection < 146.25 ? "SE" :
                                                                                            nDegreeDirection < 168.75 ? "SSE" :
                                                                                                    nDegreeDirection < 191.25 ? "S" :
                                                                                                            nDegreeDirection < 213.75 ? "SSW" :
                                                                                                                    nDegreeDirection < 236.25 ? "SW" :
                                                                                                                            nDegreeDirection < 258.75 ? "WSW" :
                                                                                                                                    nDegreeDirection < 281.25 ? "W" :
                                                                                                                                            nDegreeDirection < 303.75 ? "WNW" :
                                                                                                                                                    nDegreeDirection < 326.25 ? "NW" :
                                                                                                                                                            nDegreeDirection < 348.75 ? "NNW" :
                                                                                                                                                                    "N";
                            }

            return strDirection;
    }
    
    public int getWeatherIcon() {
            int nImageCode = R.drawable.partly_sunny;
            // Same reference check as for the wind direction; when it skips parsing, or the code
            // has no row in mIconArr, the partly_sunny drawable is returned.
            if (getCode()!=DEFAULT_DATA) {
                    int nCode = Integer.parseInt(getCode());
                            int nNumber = mIconArr.length;
                            // Linear scan where the first row with a matching code wins, so code
                            // 32 returns the sunny drawable.
                            for (int i = 0; i < nNumber; i++) {
                                    if (nCode == mIconArr[i][1]) {
                                            nImageCode = mIconArr[i][0];
                                            break;
                                    }
                            }

            }
            return nImageCode ;
    }
    
    public void setCelsiusUnit (boolean isCelsius){
        mIsCelsius = isCelsius;
    }
    
    public boolean IsCalsiusUnit(){
        return mIsCelsius;
    }

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

}
