/*
 * Stores the app's user settings in one private Android SharedPreferences file and fills it with
 * defaults on the first run. Each setting has a getter and a setter. The getter reads the stored
 * value, or a fallback default, into a matching field and returns it. The setter updates the field
 * and stages the value on a shared Editor. Staged values reach storage only when save() commits
 * that Editor, so callers stage a batch of values and then call save(). initSettingIfNotSet
 * follows the same path: it checks a stored setting_done flag, stages the defaults, marks the flag
 * and commits.
 */
package syrato.joggycoach.Setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Misc.Log;

/**
 * Each instance opens its own Editor, so values staged through one instance are committed only by
 * that instance's save(). Two instances that stage the same key commit independently, and the
 * commit that runs last decides the stored value.
 */
public class AppProperties {

	/**
	 * Tag passed to Log.i when initSettingIfNotSet commits.
	 */
	static String TAG = "AppProperties";

	/**
	 * Name of the SharedPreferences file. Changing it points every instance at a different, empty
	 * file, so all getters would return their fallback defaults and initSettingIfNotSet would fill
	 * the file with defaults again, because setting_done would read 0.
	 */
	String  KEY = "JoggyCoach";
	/**
	 * Read side: getters read only from here, so they see committed values and never values still
	 * staged on editor.
	 */
	SharedPreferences prop = null;
	/**
	 * Write side: opened once in the constructor and reused by every setter and by each save().
	 */
	SharedPreferences.Editor editor = null;

	/**
	 * Cached copy of the first-run flag: 0 means no defaults have been committed, and
	 * initSettingIfNotSet stores 1.
	 */
	private int setting_done = 0;

	/**
	 * Like every cached field below, this is replaced from storage by its getter and from the
	 * argument by its setter, so its initializer is overwritten on the first get or set.
	 */
	private String profile_name = "your name";
	private String profile_email = "email_address";
	private int profile_sex = 0;
	private float profile_weight = 0;

	/**
	 * The GPS getters fall back to the Const values, not 0, so they return those defaults even
	 * before the first-run values are committed.
	 */
	private int gps_min_time = 0;
	private int gps_min_distance = 0;
	private int gps_max_accurate = 0;

	/**
	 * Stored as 0 or 1 and read in two ways. getIs_show_metric falls back to 0, while
	 * getIs_kmetric_mesure_unit_enum falls back to 1, so the two agree only once the key has been
	 * stored.
	 */
	private int is_show_metric = 0;
	private int is_show_celsius = 0;
	private int is_show_multitask = 0;
	private int is_show_distance = 0;
	private int is_show_calories = 0;
	private int is_show_avgspeed = 0;
	private int is_show_runtime = 0;
	private int is_show_speed = 0;

	private int panel_slide_auto = 0;
	private int panel_slide_frequency = 0;

	private int panel_show_pace = 0;
	private int panel_show_ghost = 0;
	private int panel_show_histogram = 0;
	private int panel_show_context = 0;
	private int panel_show_altitude = 0;

	private int mail_on_off = 0;
	private int mail_frequency = 0;
	private String mail_subject = "";
	private String mail_content = "";
	/**
	 * Used through getMail_login and setMail_login, but the key string is "mail_loging". Changing
	 * the key spelling would make values already stored under it unreachable.
	 */
	private String mail_loging = "";
	private String mail_password = "";

	private int twitter_on_off = 0;
	private int twitter_frequency = 0;
	private String twitter_login = "";
	private String twitter_password = "";
	private String twitter_message = "";

	private int facebook_on_off = 0;
	private int facebook_frequency = 0;
	private String facebook_login = "";
	private String facebook_password = "";
	private String facebook_message = "";

	private int voice_on_off = 0;
	private int voice_frequency = 0;
	private int voice_volume = 0;

	private int is_voice_ipod_on_pause = 0;
	private int is_voice_ipod_synchro = 0;
	private int is_voice_chronometer = 0;
	private int is_voice_distance = 0;
	private int is_voice_instant_speed = 0;
	private int is_voice_avg_speed = 0;
	private int is_voice_pace = 0;
	private int is_voice_calories = 0;
	private int is_voice_ghost = 0;
	private int is_free = 0;
	/**
	 * Both ghost getters fall back to -1, so a key that was never stored can be told apart from a
	 * stored 0.
	 */
	private int ghostPK;
	private int ghostType;
	
	/**
	 * Persisted under the keys "playLoop" and "playRandom" by the getIpodPlay and setIpodPlay
	 * methods.
	 */
	private int playLoop;
	private int playRandom;

	// Writes default setting values on the first run
	public static void initSettingIfNotSet(Context context)
	{
		// A fresh instance reads setting_done from storage. Because getters ignore staged values,
		// this check sees only what an earlier call actually committed.
		AppProperties props = new AppProperties(context);

		// Defaults are staged only when the flag reads 0, meaning the key is absent or stored as
		// 0. After 1 is committed, later calls skip this block, so values the user changed are
		// left in place.
		if(props.getSetting_done() == 0)
		{
			//Default GPS time is 2s.
			props.setGps_min_time(Const.Gps_min_time);
			//Default GPS distance is 5m.
			props.setGps_min_distance(Const.Gps_min_distance);
			props.setGps_max_accurate(Const.Gps_max_accurate);

			// Name and email are stored empty, which is also what their getters return when the
			// key is absent.
			props.setProfile_name("");

			props.setProfile_email("");

			props.setProfile_sex(Const.Profile_sex);

			props.setProfile_weight(Const.Profile_weight);

			//show digit information.
			if(Locale.getDefault().getLanguage().equals("en"))
			{
				//English: US units.
				props.setIs_show_celsius(0);
				props.setIs_show_metric(0);
			}
			else
			{
				//Show use metric units in other countries
				props.setIs_show_celsius(1);
				props.setIs_show_metric(1);
			}

			//default is not slide automatically, 10s for each time.
			props.setPanel_slide_auto(Const.Panel_slide_auto);
			props.setPanel_slide_frequency(Const.Panel_slide_auto_freq);

			//show panels
			props.setPanel_show_altitude(Const.Panel_show_altitude);
			props.setPanel_show_context(Const.Panel_show_context);
			props.setPanel_show_pace(Const.Panel_show_pace);
			props.setPanel_show_histogram(Const.Panel_show_histogram);
			props.setPanel_show_ghost(Const.Panel_show_ghost);

			// For Facebook, Twitter and mail, only the switch, frequency and text fields are
			// stored here. The passwords and the mail login are not written, so their getters keep
			// returning the fallback strings in their code.
			props.setFacebook_on_off(Const.Facebook_on_off);

			props.setFacebook_login("");

			props.setFacebook_message("");

			props.setFacebook_frequency(Const.Facebook_frequency);

			props.setTwitter_on_off(Const.Twitter_on_off);

			props.setTwitter_login("");

			props.setTwitter_message("");

			props.setTwitter_frequency(Const.Twitter_frequency);

			props.setMail_on_off(Const.Mail_on_off);

			props.setMail_content("");

			props.setMail_subject("");

			props.setMail_frequency(Const.Mail_frequency);

			// The voice switch, frequency, volume and each announced item are staged from Const.
			// is_free, the ghost keys and the play loop and random keys are not written, so they
			// keep their getter fallbacks.
			props.setVoice_on_off(Const.Voice_on_off);

			props.setVoice_frequency(Const.Voice_frequency);

			props.setVoice_volume(Const.Voice_volume);

			props.setIs_voice_instant_speed(Const.Is_voice_instant_speed);

			props.setIs_voice_distance(Const.Is_voice_distance);

			props.setIs_voice_avg_speed(Const.Is_voice_avg_speed);

			props.setIs_voice_calories(Const.Is_voice_calories);

			props.setIs_voice_chronometer(Const.Is_voice_chronometer);

			props.setIs_voice_pace(Const.Is_voice_pace);

			props.setIs_voice_ghost(Const.Is_voice_ghost);

			props.setIs_voice_ipod_synchro(Const.Is_voice_ipod_synchro);

			props.setIs_voice_ipod_on_pause(Const.Is_voice_ipod_on_pause);

			//mark that setting is done
			props.setSetting_done(1);
		}
		// This commit and the log call run on every call, not only on the first run. When the flag
		// was already set, nothing was staged, so an empty batch is committed. Any exception from
		// save() is caught and dropped, and commit's boolean result is not read. If the write
		// fails, setting_done stays 0 and the defaults are staged again on the next call.
		try {
			Log.i(TAG, "Set default setting values for the first run");
			props.save();
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the preference file named by KEY in private mode, so only this app can access it, and
	 * creates this instance's Editor. ctx is dereferenced immediately, so it must be non-null.
	 */
	public AppProperties(Context ctx)
	{
		prop = ctx.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		editor = prop.edit();
	}

	/**
	 * Commits everything staged on this instance's editor synchronously and returns whether the
	 * write succeeded. The Editor stays usable for the next batch after a commit. Callers must
	 * handle the declared Exception, though the body only calls commit.
	 */
	public boolean save() throws Exception
	{
		return  editor.commit();
	}

	/**
	 * Like every getter here, reads the committed value into the field and returns it. For
	 * example, after setSetting_done(1) without save() on a new file, this still returns 0.
	 */
	public int getSetting_done() {
		setting_done = prop.getInt("setting_done",0);
		return setting_done;
	}

	/**
	 * Like every setter here, updates the field and stages the key on editor. Nothing is persisted
	 * until save() commits.
	 */
	public void setSetting_done(int setting_done) {
		this.setting_done = setting_done;
		editor.putInt("setting_done", setting_done);
	}

	public String getProfile_name() {
		profile_name = prop.getString("profile_name","");
		return profile_name;
	}

	public void setProfile_name(String _profile_name)
	{
		profile_name=_profile_name;
		editor.putString("profile_name", profile_name);
	}

	public String getProfile_email() {
		profile_email = prop.getString("profile_email","");
		return profile_email;
	}

	public void setProfile_email(String _profile_email)
	{
		profile_email=_profile_email;
		editor.putString("profile_email", profile_email);
	}

	public int getProfile_sex() {
		profile_sex = prop.getInt("profile_sex",0);
		return profile_sex;
	}

	public void setProfile_sex(int _profile_sex)
	{
		profile_sex=_profile_sex;
		editor.putInt("profile_sex", profile_sex);
	}

	/**
	 * Stored as a float; a missing key reads as 0.0.
	 */
	public float getProfile_weight() {
		profile_weight = prop.getFloat("profile_weight",0);
		return profile_weight;
	}

	public void setProfile_weight(float _profile_weight)
	{
		profile_weight=_profile_weight;
		editor.putFloat("profile_weight", profile_weight);
	}

	/**
	 * With no stored key this returns Const.Gps_min_time, the same value initSettingIfNotSet
	 * stores, so the result does not change when the first-run values are committed.
	 */
	public int getGps_min_time() {
		gps_min_time = prop.getInt("gps_min_time",Const.Gps_min_time);
		return gps_min_time;
	}

	public void setGps_min_time(int gps_min_time) {
		this.gps_min_time = gps_min_time;
		editor.putInt("gps_min_time", gps_min_time);
	}

	public int getGps_min_distance() {
		gps_min_distance = prop.getInt("gps_min_distance",Const.Gps_min_distance);
		return gps_min_distance;
	}

	public void setGps_min_distance(int _gps_min_distance)
	{
		gps_min_distance=_gps_min_distance;
		editor.putInt("gps_min_distance", gps_min_distance);
	}

	public int getGps_max_accurate() {
		gps_max_accurate = prop.getInt("gps_max_accurate",Const.Gps_max_accurate);
		return gps_max_accurate;
	}

	public void setGps_max_accurate(int gps_max_accurate) {
		this.gps_max_accurate = gps_max_accurate;
		editor.putInt("gps_max_accurate", gps_max_accurate);
	}

	/**
	 * The voice getters fall back to 0, so voice output reads as off until a value is committed.
	 */
	public int getVoice_on_off() {
		voice_on_off = prop.getInt("voice_on_off",0);
		return voice_on_off;
	}

	public void setVoice_on_off(int _voice_on_off)
	{
		voice_on_off=_voice_on_off;
		editor.putInt("voice_on_off", voice_on_off);
	}

	public int getVoice_frequency() {
		voice_frequency = prop.getInt("voice_frequency",0);
		return voice_frequency;
	}

	public void setVoice_frequency(int _voice_frequency)
	{
		voice_frequency=_voice_frequency;
		editor.putInt("voice_frequency", voice_frequency);
	}

	public int getVoice_volume() {
		voice_volume = prop.getInt("voice_volume",0);
		return voice_volume;
	}

	public void setVoice_volume(int _voice_volume)
	{
		voice_volume=_voice_volume;
		editor.putInt("voice_volume", voice_volume);
	}

	public int getIs_show_metric() {
		is_show_metric = prop.getInt("is_show_metric",0);
		return is_show_metric;
	}

	public void setIs_show_metric(int _is_show_metric)
	{
		is_show_metric=_is_show_metric;
		editor.putInt("is_show_metric", is_show_metric);
	}

	public int getIs_show_celsius() {
		is_show_celsius = prop.getInt("is_show_celsius",0);
		return is_show_celsius;
	}

	public void setIs_show_celsius(int _is_show_celsius)
	{
		is_show_celsius=_is_show_celsius;
		editor.putInt("is_show_celsius", is_show_celsius);
	}

	public int getIs_show_multitask() {
		is_show_multitask = prop.getInt("is_show_multitask",0);
		return is_show_multitask;
	}

	public void setIs_show_multitask(int _is_show_multitask)
	{
		is_show_multitask=_is_show_multitask;
		editor.putInt("is_show_multitask", is_show_multitask);
	}

	public int getIs_show_speed() {
		is_show_speed = prop.getInt("is_show_speed",0);
		return is_show_speed;
	}

	public void setIs_show_speed(int _is_show_speed)
	{
		is_show_speed=_is_show_speed;
		editor.putInt("is_show_speed", is_show_speed);
	}

	public int getIs_show_distance() {
		is_show_distance = prop.getInt("is_show_distance",0);
		return is_show_distance;
	}

	public void setIs_show_distance(int _is_show_distance)
	{
		is_show_distance=_is_show_distance;
		editor.putInt("is_show_distance", is_show_distance);
	}

	public int getIs_show_calories() {
		is_show_calories = prop.getInt("is_show_calories",0);
		return is_show_calories;
	}

	public void setIs_show_calories(int _is_show_calories)
	{
		is_show_calories=_is_show_calories;
		editor.putInt("is_show_calories", is_show_calories);
	}

	public int getIs_show_avgspeed() {
		is_show_avgspeed = prop.getInt("is_show_avgspeed",0);
		return is_show_avgspeed;
	}

	public void setIs_show_avgspeed(int _is_show_avgspeed)
	{
		is_show_avgspeed=_is_show_avgspeed;
		editor.putInt("is_show_avgspeed", is_show_avgspeed);
	}

	public int getIs_show_runtime() {
		is_show_runtime = prop.getInt("is_show_runtime",0);
		return is_show_runtime;
	}

	public void setIs_show_runtime(int _is_show_runtime)
	{
		is_show_runtime=_is_show_runtime;
		editor.putInt("is_show_runtime", is_show_runtime);
	}

	public int getIs_voice_ipod_on_pause() {
		is_voice_ipod_on_pause = prop.getInt("is_voice_ipod_on_pause",0);
		return is_voice_ipod_on_pause;
	}

	public void setIs_voice_ipod_on_pause(int is_voice_ipod_on_pause) {
		this.is_voice_ipod_on_pause = is_voice_ipod_on_pause;
		editor.putInt("is_voice_ipod_on_pause", is_voice_ipod_on_pause);
	}

	public int getIs_voice_ipod_synchro() {
		is_voice_ipod_synchro = prop.getInt("is_voice_ipod_synchro",0);
		return is_voice_ipod_synchro;
	}

	public void setIs_voice_ipod_synchro(int is_voice_ipod_synchro) {
		this.is_voice_ipod_synchro = is_voice_ipod_synchro;
		editor.putInt("is_voice_ipod_synchro", is_voice_ipod_synchro);
	}

	public int getMail_on_off() {
		mail_on_off = prop.getInt("mail_on_off",0);
		return mail_on_off;
	}

	public void setMail_on_off(int _mail_on_off)
	{
		mail_on_off=_mail_on_off;
		editor.putInt("mail_on_off", mail_on_off);
	}

	public int getMail_frequency() {
		mail_frequency = prop.getInt("mail_frequency",0);
		return mail_frequency;
	}

	public void setMail_frequency(int _mail_frequency)
	{
		mail_frequency=_mail_frequency;
		editor.putInt("mail_frequency", mail_frequency);
	}

	public String getMail_subject() {
		mail_subject = prop.getString("mail_subject","");
		return mail_subject;
	}

	public void setMail_subject(String _mail_subject)
	{
		mail_subject=_mail_subject;
		editor.putString("mail_subject", mail_subject);
	}

	public String getMail_content() {
		mail_content = prop.getString("mail_content","");
		return mail_content;
	}

	public void setMail_content(String _mail_content)
	{
		mail_content=_mail_content;
		editor.putString("mail_content", mail_content);
	}

	/**
	 * Falls back to a fixed string rather than "" when the key was never stored;
	 * initSettingIfNotSet does not write this key.
	 */
	public String getMail_login() {
		mail_loging = prop.getString("mail_loging","sampleuser0000");
		return mail_loging;
	}

	public void setMail_login(String mail_loging) {
		this.mail_loging = mail_loging;
		editor.putString("mail_loging", mail_loging);
	}

	public String getMail_password() {
		mail_password = prop.getString("mail_password","sampleuser0000");
		return mail_password;
	}

	public void setMail_password(String mail_password) {
		this.mail_password = mail_password;
		editor.putString("mail_password", mail_password);
	}

	public int getTwitter_on_off() {
		twitter_on_off = prop.getInt("twitter_on_off",0);
		return twitter_on_off;
	}

	public void setTwitter_on_off(int _twitter_on_off)
	{
		twitter_on_off=_twitter_on_off;
		editor.putInt("twitter_on_off", twitter_on_off);
	}

	public int getTwitter_frequency() {
		twitter_frequency = prop.getInt("twitter_frequency",0);
		return twitter_frequency;
	}

	public void setTwitter_frequency(int _twitter_frequency)
	{
		twitter_frequency=_twitter_frequency;
		editor.putInt("twitter_frequency", twitter_frequency);
	}

	public String getTwitter_login() {
		twitter_login = prop.getString("twitter_login","");
		return twitter_login;
	}

	public void setTwitter_login(String _twitter_login)
	{
		twitter_login=_twitter_login;
		editor.putString("twitter_login", twitter_login);
	}

	public String getTwitter_password()
	{
		twitter_password = prop.getString("twitter_password","");
		return twitter_password;
	}

	public void setTwitter_password(String _twitter_password)
	{
		twitter_password=_twitter_password;
		editor.putString("twitter_password", twitter_password);
	}

	public String getTwitter_message() {
		twitter_message = prop.getString("twitter_message","");
		return twitter_message;
	}

	public void setTwitter_message(String _twitter_message)
	{
		twitter_message=_twitter_message;
		editor.putString("twitter_message", twitter_message);
	}

	public int getFacebook_on_off() {
		facebook_on_off = prop.getInt("facebook_on_off",0);
		return facebook_on_off;
	}

	public void setFacebook_on_off(int _facebook_on_off)
	{
		facebook_on_off=_facebook_on_off;
		editor.putInt("facebook_on_off", facebook_on_off);
	}

	public int getFacebook_frequency() {
		facebook_frequency = prop.getInt("facebook_frequency",0);
		return facebook_frequency;
	}

	public void setFacebook_frequency(int _facebook_frequency)
	{
		facebook_frequency=_facebook_frequency;
		editor.putInt("facebook_frequency", facebook_frequency);
	}

	public String getFacebook_login() {
		facebook_login = prop.getString("facebook_login","");
		return facebook_login;
	}

	public void setFacebook_login(String _facebook_login)
	{
		facebook_login=_facebook_login;
		editor.putString("facebook_login", facebook_login);
	}

	public String getFacebook_password() {
		facebook_password = prop.getString("facebook_password","");
		return facebook_password;
	}

	public void setFacebook_password(String _facebook_password)
	{
		facebook_password=_facebook_password;
		editor.putString("facebook_password", facebook_password);
	}

	public String getFacebook_message() {
		facebook_message = prop.getString("facebook_message","");
		return facebook_message;
	}

	public void setFacebook_message(String _facebook_message)
	{
		facebook_message=_facebook_message;
		editor.putString("facebook_message", facebook_message);
	}

	public int getIs_voice_chronometer() {
		is_voice_chronometer = prop.getInt("is_voice_chronometer",0);
		return is_voice_chronometer;
	}

	public void setIs_voice_chronometer(int value) {
		is_voice_chronometer = value;
		editor.putInt("is_voice_chronometer", is_voice_chronometer);
	}

	public int getIs_voice_distance() {
		is_voice_distance = prop.getInt("is_voice_distance",0);
		return is_voice_distance;
	}

	public void setIs_voice_distance(int value) {
		is_voice_distance = value;
		editor.putInt("is_voice_distance", is_voice_distance);
	}

	public int getIs_voice_instant_speed() {
		is_voice_instant_speed = prop.getInt("is_voice_instant_speed",0);
		return is_voice_instant_speed;
	}

	public void setIs_voice_instant_speed(int value) {
		is_voice_instant_speed = value;

		editor.putInt("is_voice_instant_speed", is_voice_instant_speed);
	}

	public int getIs_voice_avg_speed() {
		is_voice_avg_speed = prop.getInt("is_voice_avg_speed",0);
		return is_voice_avg_speed;
	}

	public void setIs_voice_avg_speed(int value) {
		this.is_voice_avg_speed = value;
		editor.putInt("is_voice_avg_speed", is_voice_avg_speed);
	}

	public int getIs_voice_pace() {
		is_voice_pace = prop.getInt("is_voice_pace",0);
		return is_voice_pace;
	}

	public void setIs_voice_pace(int value) {
		is_voice_pace = value;
		editor.putInt("is_voice_pace", is_voice_pace);
	}

	/**
	 * Maps the stored flag to the unit enum: 1 gives kMetric, and any other value, such as 0 or 2,
	 * gives kUSA. If the key was never stored, this returns kMetric while getIs_show_metric
	 * returns 0. It also overwrites the cached is_show_metric field.
	 */
	public Const.MesureUnit getIs_kmetric_mesure_unit_enum() {
		is_show_metric = prop.getInt("is_show_metric",1); // default metric
		return (is_show_metric == 1) ? Const.MesureUnit.kMetric : (Const.MesureUnit.kUSA);
	}

	public int getIs_voice_calories() {
		is_voice_calories = prop.getInt("is_voice_calories",0);
		return is_voice_calories;
	}

	public void setIs_voice_calories(int value) {
		is_voice_calories = value;
		editor.putInt("is_voice_calories", is_voice_calories);
	}

	public int getIs_voice_ghost() {
		is_voice_ghost = prop.getInt("is_voice_ghost",0);
		return is_voice_ghost;
	}

	public void setIs_voice_ghost(int value) {
		is_voice_ghost = value;
		editor.putInt("is_voice_ghost", is_voice_ghost);
	}

	/**
	 * Falls back to 0 and is never written by initSettingIfNotSet, so it stays 0 until some caller
	 * sets and saves it.
	 */
	public int getIs_free() {
		is_free = prop.getInt("is_free",0);
		return is_free;
	}

	public void setIs_free(int value) {
		is_free = value;
		editor.putInt("is_free", is_free);
	}

    /**
     * Falls back to 0 rather than Const.Panel_slide_auto, so it differs from the default only
     * until initSettingIfNotSet commits.
     */
    public int getPanel_slide_auto() {
        panel_slide_auto = prop.getInt("panel_slide_auto",0);
        return panel_slide_auto;
    }

    public void setPanel_slide_auto(int panel_slide_auto) {
        this.panel_slide_auto = panel_slide_auto;
        this.editor.putInt("panel_slide_auto", panel_slide_auto);
    }

    public int getPanel_show_pace() {
        panel_show_pace = prop.getInt("panel_show_pace",0);
        return panel_show_pace;
    }

    public void setPanel_show_pace(int panel_show_pace) {
        this.panel_show_pace = panel_show_pace;
        this.editor.putInt("panel_show_pace", panel_show_pace);
    }

    public int getPanel_show_ghost() {
        panel_show_ghost = prop.getInt("panel_show_ghost",0);
        return panel_show_ghost;
    }

    public void setPanel_show_ghost(int panel_show_ghost) {
        this.panel_show_ghost = panel_show_ghost;
        this.editor.putInt("panel_show_ghost", panel_show_ghost);
    }

    public int getPanel_show_histogram() {
        panel_show_histogram = prop.getInt("panel_show_histogram",0);
        return panel_show_histogram;
    }

    public void setPanel_show_histogram(int panel_show_histogram) {
        this.panel_show_histogram = panel_show_histogram;
        this.editor.putInt("panel_show_histogram", panel_show_histogram);
    }

    public int getPanel_show_context() {
        panel_show_context = prop.getInt("panel_show_context",0);
        return panel_show_context;
    }

    public void setPanel_show_context(int panel_show_context) {
        this.panel_show_context = panel_show_context;
        this.editor.putInt("panel_show_context", panel_show_context);
    }

    public int getPanel_show_altitude() {
        panel_show_altitude = prop.getInt("panel_show_altitude",0);
        return panel_show_altitude;
    }

    public void setPanel_show_altitude(int panel_show_altitude) {
        this.panel_show_altitude = panel_show_altitude;
        this.editor.putInt("panel_show_altitude", panel_show_altitude);
    }

    /**
     * A missing key reads as 0. initSettingIfNotSet stores Const.Panel_slide_auto_freq for it.
     */
    public int getPanel_slide_frequency() {
        panel_slide_frequency = prop.getInt("panel_slide_frequency",0);
        return panel_slide_frequency;
    }

    public void setPanel_slide_frequency(int panel_slide_frequency) {
        this.panel_slide_frequency = panel_slide_frequency;
        this.editor.putInt("panel_slide_frequency", panel_slide_frequency);
    }

    /**
     * Returns -1 when no ghost has been stored. A stored -1 reads the same as a missing key.
     */
    public int getGhostPK() {
        ghostPK = prop.getInt("ghostPK",  -1);

        return ghostPK;
    }

    public int getGhostType() {
        ghostType = prop.getInt("ghostType",  -1);
        return ghostType;
    }

    /**
     * Stages the ghost key only. Pair it with setGhostType and one save() so both keys are
     * committed together.
     */
    public void setGhostPK(int ghostPK) {
        this.ghostPK = ghostPK;
        this.editor.putInt("ghostPK", ghostPK);
    }

    public void setGhostType(int ghostType) {
        this.ghostType = ghostType;
        this.editor.putInt("ghostType", ghostType);
    }

	/**
	 * The keys "playLoop" and "playRandom" differ from the method names, so code reading the file
	 * directly must use these key strings.
	 */
	public int getIpodPlayLoop() {
		playLoop = prop.getInt("playLoop", 0);
		return playLoop;
	}

	public void setIpodPlayLoop(int playLoop) {
		this.playLoop = playLoop;
		this.editor.putInt("playLoop", playLoop);
	}

	public int getIpodPlayRandom() {
		playRandom = prop.getInt("playRandom", 0);
		return playRandom;
	}

	public void setIpodPlayRandom(int playRandom) {
		this.playRandom = playRandom;
		this.editor.putInt("playRandom", playRandom);
	}

}
