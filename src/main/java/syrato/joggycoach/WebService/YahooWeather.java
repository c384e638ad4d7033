/*
 * Fetches current weather for a place in two HTTP steps and packs it into a WeatherInfo. A
 * constructor turns either a place name or a latitude and longitude into a geocoding URL and keeps
 * the unit code. YahooWeatherInfo downloads and parses that XML, reads the match count and the
 * first woeid, then formats and downloads the forecast feed for that id. From the feed it reads
 * attributes of the first location, units, atmosphere, condition and wind elements. A failure
 * along the way returns a WeatherInfo flagged as an error instead of throwing.
 */
package syrato.joggycoach.WebService;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;

public class YahooWeather {
    private static final String TAG="YahooWeather";
    
    /**
     * Both format slots take latitude then longitude, joined by a plus sign.
     */
    private static final String URL_YAHOO_GEO_CODE = "http://where.yahooapis.com/geocode?location=%s+%s&gflags=R";
    private static final String URL_YAHOO_AREA_CODE = "http://where.yahooapis.com/geocode?location=%s&flags=TR";
    /**
     * The first slot takes the woeid from the geocoding reply and the second the unit code given
     * to the constructor.
     */
    private static final String URL_YAHOO_API_WEATHER = "http://weather.yahooapis.com/forecastrss?w=%s&u=%s";

    private static final String PARAM_FOUND = "Found";
    private static final String PARAM_WOEID = "woeid";
    private static final String PARAM_YAHOO_LOCATION ="yweather:location";
    private static final String PARAM_YAHOO_UNIT ="yweather:units";
    private static final String PARAM_YAHOO_ATMOSPHERE ="yweather:atmosphere";
    private static final String PARAM_YAHOO_CONDITION ="yweather:condition";
    private static final String PARAM_YAHOO_WIND ="yweather:wind";

    private static final String ATT_YAHOO_CITY ="city";
    private static final String ATT_YAHOO_COUNTRY ="country";
    private static final String ATT_YAHOO_TEMP_UNIT ="temperature";
    private static final String ATT_YAHOO_WIND_DIRECTION ="direction";
    private static final String ATT_YAHOO_WIND_SPEED ="speed";
    private static final String ATT_YAHOO_HUMIDITY ="humidity";
    private static final String ATT_YAHOO_TEXT ="text";
    private static final String ATT_YAHOO_CODE ="code";
    private static final String ATT_YAHOO_TEMP ="temp";
    private static final String ATT_YAHOO_DATE ="date";
    private static final String ATT_YAHOO_VISI ="visibility";
    private static final String ATT_YAHOO_WINDCHILL_TEMP ="chill";
    private static final String ATT_YAHOO_PRESSURE ="pressure";
    
    private String url = null;
    /**
     * Stays null when the constructor gets null, and String.format then writes it into the
     * forecast URL as the text null.
     */
    private String degreeCode = null;
    
    public YahooWeather(String areaCode,String degreeCode){
        if (areaCode != null){
            // Surrounding spaces are dropped and inner spaces encoded as %20; no other character
            // is escaped. A null area code leaves url null.
            this.url = String.format(URL_YAHOO_AREA_CODE, areaCode.trim().replace(" ", "%20"));
        }
        if (degreeCode != null){
            this.degreeCode = degreeCode;
        }
    }
    
    public YahooWeather(String latitude,String longtitude,String degreeCode){
        if (latitude != null && longtitude != null){
            // Coordinates are inserted as given, without trimming or encoding.
            this.url = String.format(URL_YAHOO_GEO_CODE, latitude, longtitude);
        }
        if (degreeCode != null){
            this.degreeCode = degreeCode;
        }
    }
    
    
    /**
     * Returns the parsed document, or null when building the URL, downloading or parsing fails;
     * the error is only logged.
     */
    private Document getDocumentFromURL(String strURL) {
            URL url;
            Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Keep the downloaded document from pulling in external entities
            try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                    // the platform parser does not support these features
            }
            try {
                    Log.d(TAG,strURL);
                    url = new URL(F.webService(strURL));
                    DocumentBuilder db = dbf.newDocumentBuilder();

                    InputStream stream = url.openStream();
                    try {
                        doc = db.parse(stream);
                    } finally {
                        // Closed in finally so the stream is released even when parsing throws.
                        stream.close();
                    }
            } catch (Exception e) {
                    Log.e(TAG,e.getMessage());
            } 
            return doc;
    }
    
    private Element getElementFromDocumentElement(Document doc){
        Element el = doc.getDocumentElement();                  
        // Normalising merges adjacent text nodes, so getFirstChild().getNodeValue() below sees an
        // element's whole text in one node.
        el.normalize();
        return el;
    }
    
    public WeatherInfo YahooWeatherInfo() {
        // Starts as a default object so the catch block has something to flag; when no match is
        // found, this default full of DEFAULT_DATA is returned without the error flag.
        WeatherInfo yahooWeatherInfo = new WeatherInfo();
        String strCity = null;
        String strCountry = null;
        String strTempUnit = null;
        String strSpeedUnit = null;
        String strWindChillTemp = null;
        String strDirection = null;
        String strSpeed = null;
        String strTemp = null;
        String strHumidity = null;
        String strText = null;
        String strCode = null;
        String strDateTime = null;
        String strVisi = null;
        String strPressure = null;
        
        try {
            // A null document from a failed download makes getElementFromDocumentElement throw,
            // which lands in the catch below.
            Document doc = getDocumentFromURL(url);
            Element el = getElementFromDocumentElement(doc);
            
            // A missing Found element or non-numeric text throws here; zero matches skip the
            // forecast request.
            int resultCode = Integer.parseInt(el.getElementsByTagName(PARAM_FOUND).item(0).getFirstChild().getNodeValue());
            if (resultCode != 0){
                // Only the first woeid is used when several matches are found.
                String strWOEID = el.getElementsByTagName(PARAM_WOEID).item(0).getFirstChild().getNodeValue();
                if (strWOEID !=null){
                    String urlAPIWeather = String.format(URL_YAHOO_API_WEATHER,strWOEID,degreeCode);
                    
                    doc = getDocumentFromURL(urlAPIWeather);
                    el = getElementFromDocumentElement(doc);
                    // Each block reads the first element with that tag; a missing element or
                    // attribute throws NullPointerException and discards every value read so far.
                    NamedNodeMap Attributes = el.getElementsByTagName(PARAM_YAHOO_LOCATION).item(0).getAttributes();
                    if (Attributes != null) {
                        strCity = Attributes.getNamedItem(ATT_YAHOO_CITY).getNodeValue();
                        strCountry = Attributes.getNamedItem(ATT_YAHOO_COUNTRY).getNodeValue();
                    }
                    Attributes = el.getElementsByTagName(PARAM_YAHOO_UNIT).item(0).getAttributes();
                    if (Attributes != null) {
                        strTempUnit = Attributes.getNamedItem(ATT_YAHOO_TEMP_UNIT).getNodeValue();
                        // The units element's speed attribute holds the wind speed unit; the wind
                        // element below uses the same attribute name for the value.
                        strSpeedUnit = Attributes.getNamedItem(ATT_YAHOO_WIND_SPEED).getNodeValue();
                    }
                    Attributes = el.getElementsByTagName(PARAM_YAHOO_ATMOSPHERE).item(0).getAttributes();
                    if (Attributes != null) {
                        strHumidity = Attributes.getNamedItem(ATT_YAHOO_HUMIDITY).getNodeValue();
                        strVisi = Attributes.getNamedItem(ATT_YAHOO_VISI).getNodeValue();
                        strPressure = Attributes.getNamedItem(ATT_YAHOO_PRESSURE).getNodeValue();
                    }
                    Attributes = el.getElementsByTagName(PARAM_YAHOO_CONDITION).item(0).getAttributes();
                    if (Attributes != null) {
                        strText = Attributes.getNamedItem(ATT_YAHOO_TEXT).getNodeValue();
                        strCode = Attributes.getNamedItem(ATT_YAHOO_CODE).getNodeValue();
                        strTemp = Attributes.getNamedItem(ATT_YAHOO_TEMP).getNodeValue();
                        strDateTime =Attributes.getNamedItem(ATT_YAHOO_DATE).getNodeValue();
                    }
                    Attributes = el.getElementsByTagName(PARAM_YAHOO_WIND).item(0).getAttributes();
                    if (Attributes != null) {
                        strWindChillTemp = Attributes.getNamedItem(ATT_YAHOO_WINDCHILL_TEMP).getNodeValue();
                        strDirection = Attributes.getNamedItem(ATT_YAHOO_WIND_DIRECTION).getNodeValue();
                        strSpeed = Attributes.getNamedItem(ATT_YAHOO_WIND_SPEED).getNodeValue();
                    }
                    // Built only after every attribute read succeeded, replacing the default
                    // object.
                    yahooWeatherInfo = new WeatherInfo(strCity,strCountry,strWindChillTemp , strHumidity, strText, strCode ,strDateTime,strTempUnit,strVisi,strTemp,strDirection,strSpeedUnit,strSpeed,strPressure);

                }
            }
        } catch (Exception e) {
            Log.e(TAG,"Get Yahoo weather failed:"+e);
            // Set on the default object, since the filled WeatherInfo is built only as the last
            // step of the try.
            yahooWeatherInfo.setError(true);
        } 
        return yahooWeatherInfo;
    }        
    
}
