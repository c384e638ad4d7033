/*
 * Holds the event name strings sent to the Flurry analytics agent, grouped into page views, run
 * and music buttons, setting toggles and data screens. Each value is the same text as its field
 * name, so a report shows the field's name. IpodActivity, for example, sends JC_MUSIC_START,
 * JC_MUSIC_PAUSE and JC_MUSIC_STOP through FlurryAgent.onEvent.
 */
package syrato.joggycoach.GlolbalVariables;

/**
 * Class contain global variable using for flurry
 *
 */
public class JCEvents {

	/**
	 * One event per screen. The string value is the label that gets recorded, so changing the
	 * value of an existing field splits that event's counts across two names.
	 */
	public static String JC_PAGE_HOME = "JC_PAGE_HOME";
	public static String JC_PAGE_MAP = "JC_PAGE_MAP";
	public static String JC_PAGE_MUSIC = "JC_PAGE_MUSIC";
	public static String JC_PAGE_DATA = "JC_PAGE_DATA";
	public static String JC_PAGE_SETTING = "JC_PAGE_SETTING";

	// for button action
	public static String JC_RUN_START = "JC_RUN_START";
	public static String JC_RUN_PAUSE = "JC_RUN_PAUSE";
	public static String JC_RUN_STOP = "JC_RUN_STOP";
	/**
	 * These three music events are the ones the iPod screen sends when its play, pause and stop
	 * pads fire, and only after the media service is bound.
	 */
	public static String JC_MUSIC_START = "JC_MUSIC_START";
	public static String JC_MUSIC_PAUSE = "JC_MUSIC_PAUSE";
	public static String JC_MUSIC_STOP = "JC_MUSIC_STOP";

	// Setting
	public static String JC_SETTING_MAN = "JC_SETTING_MAN";
	public static String JC_SETTING_WOMAN = "JC_SETTING_WOMAN";
	/**
	 * Each switchable setting has one event per direction, ON and OFF, so a report can tell which
	 * way it was switched and not just that it was touched.
	 */
	public static String JC_SETTING_METRIC_ON = "JC_SETTING_METRIC_ON";
	public static String JC_SETTING_METRIC_OFF = "JC_SETTING_METRIC_OFF";
	public static String JC_SETTING_CELSIUS_ON = "JC_SETTING_CELSIUS_ON";
	public static String JC_SETTING_CELSIUS_OFF = "JC_SETTING_CELSIUS_OFF";
	public static String JC_SETTING_VOICE_ON = "JC_SETTING_VOICE_ON";
	public static String JC_SETTING_VOICE_OFF = "JC_SETTING_VOICE_OFF";
	public static String JC_SETTING_SLIDE_ON = "JC_SETTING_SLIDE_ON";
	public static String JC_SETTING_SLIDE_OFF = "JC_SETTING_SLIDE_OFF";

	public static String JC_SETTING_MAIL_ON = "JC_SETTING_MAIL_ON";
	public static String JC_SETTING_MAIL_OFF = "JC_SETTING_MAIL_OFF";

	public static String JC_SETTING_FACEBOOK_ON = "JC_SETTING_FACEBOOK_ON";
	public static String JC_SETTING_FACEBOOK_OFF = "JC_SETTING_FACEBOOK_OFF";

	public static String JC_SETTING_TWITTER_ON = "JC_SETTING_TWITTER_ON";
	public static String JC_SETTING_TWITTER_OFF = "JC_SETTING_TWITTER_OFF";

	// Data setting
	public static String JC_DATA_MYRUN = "JC_DATA_MYRUN";
	public static String JC_DATA_WORKOUT = "JC_DATA_WORKOUT";
	public static String JC_DATA_RESUME = "JC_DATA_RESUME";
	/**
	 * The MYRUN events cover actions on one stored run: detail, map, ghost, delete, sharing and
	 * its charts. The RESUME_CHART and RESUME_PIE groups below cover chart and pie views.
	 */
	public static String JC_DATA_MYRUN_DETAIL = "JC_DATA_MYRUN_DETAIL";
	public static String JC_DATA_MYRUN_MAP = "JC_DATA_MYRUN_MAP";
	public static String JC_DATA_MYRUN_GHOST = "JC_DATA_MYRUN_GHOST";
	public static String JC_DATA_MYRUN_DELETE = "JC_DATA_MYRUN_DELETE";
	public static String JC_DATA_MYRUN_SHARE_FACEBOOK = "JC_DATA_MYRUN_SHARE_FACEBOOK";
	public static String JC_DATA_MYRUN_SHARE_TWITTER = "JC_DATA_MYRUN_SHARE_TWITTER";
	public static String JC_DATA_MYRUN_SHARE_EMAIL = "JC_DATA_MYRUN_SHARE_EMAIL";
	/**
	 * DISTANNCE is spelt the same way in the field name and in its value. Renaming one without the
	 * other changes which label analytics receives for this chart.
	 */
	public static String JC_DATA_MYRUN_CHART_DISTANNCE = "JC_DATA_MYRUN_CHART_DISTANNCE";
	public static String JC_DATA_MYRUN_CHART_SPEED = "JC_DATA_MYRUN_CHART_SPEED";
	public static String JC_DATA_MYRUN_CHART_PACE = "JC_DATA_MYRUN_CHART_PACE";
	public static String JC_DATA_MYRUN_CHART_ELEVATION = "JC_DATA_MYRUN_CHART_ELEVATION";

	public static String JC_DATA_RESUME_CHART_DISTANNCE = "JC_DATA_RESUME_CHART_DISTANNCE";
	public static String JC_DATA_RESUME_CHART_SPEED = "JC_DATA_RESUME_CHART_SPEED";
	public static String JC_DATA_RESUME_CHART_PACE = "JC_DATA_RESUME_CHART_PACE";
	public static String JC_DATA_RESUME_CHART_TIME = "JC_DATA_RESUME_CHART_TIME";
	public static String JC_DATA_RESUME_CHART_RUNS = "JC_DATA_RESUME_CHART_RUNS";
	public static String JC_DATA_RESUME_CHART_SLOP = "JC_DATA_RESUME_CHART_SLOP";

	/**
	 * The pie events parallel the chart events above. They are separate strings, so pie and chart
	 * views of the same measure are counted apart.
	 */
	public static String JC_DATA_RESUME_PIE_DISTANNCE = "JC_DATA_RESUME_PIE_DISTANNCE";
	public static String JC_DATA_RESUME_PIE_CALORIE = "JC_DATA_RESUME_PIE_CALORIE";
	public static String JC_DATA_RESUME_PIE_TEMP = "JC_DATA_RESUME_PIE_TEMP";
	public static String JC_DATA_RESUME_PIE_WEATHER = "JC_DATA_RESUME_PIE_WEATHER";
	public static String JC_DATA_RESUME_PIE_COUNTRY = "JC_DATA_RESUME_PIE_COUNTRY";
	public static String JC_DATA_RESUME_PIE_CITY = "JC_DATA_RESUME_PIE_CITY";

}
