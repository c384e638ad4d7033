/*
 * Holds the app's fixed values as static finals and nested enums: default settings kept as 0 or 1
 * flags, GPS and timing thresholds, unit conversion factors, format patterns, and the enumerations
 * used to pick modes, orders and chart kinds. Primitive and String fields set from literals or
 * constant expressions are compile-time constants copied into each class that uses them, so
 * changing one means recompiling those classes. orangeColor is different: it comes from a method
 * call and is computed when this class loads.
 */
package syrato.joggycoach.GlolbalVariables;

import android.graphics.Color;

public class Const {

	public static final String FlurryAgentAPI = "YOUR_FLURRY_API_KEY";
	public static final String AppPackName = "syrato.joggycoach.Main";
	
	// -- Internet Social --
	public static enum SportApps {JoggyCoach,JoggySteps,BikyCoach,JoggyCoachFree,JoggyStepsFree,BikyCoachFree};
	public static enum DataContext {SyncData,LiveTwitter,LiveMail,MailToFriends,MailToMe,LiveFacebook,Facebook,Twitter};
	
	/**
	 * A String.format pattern: %1$s is replaced by the first argument passed to format.
	 */
	public static final String SocialMessageDownloadLink = "http://play.google.com/store/apps/details?id=%1$s";// Android market link
	/**
	 * Takes two format arguments, placed at %1$s and %2$s in argument order.
	 */
	public static final String SocialMessageReportLink = "http://maps.google.com/maps?q=%1$s,%2$s";
	
	// -- Device --
	public static enum DevicesConnectors {NoDevice,Fisica,Masqott,Runalyzer};

	// -- Agenda --
	public static enum AddAction {AddNothing,AddPractice,AddGoal} 
	
	// -- Run Running ghost mode --
	public static enum GhostMode {NoGhost,GhostRun,GhostLegend,GhostPractice,}; 
	/**
	 * Enum ordinals follow declaration order, so FreeRun has ordinal 0 and GhostFromPractice has
	 * ordinal 5; inserting a constant in the middle shifts every ordinal after it.
	 */
	public static enum RunMode {FreeRun,GhostLocationFromRun,GhostLocationFromLegend,GhostFromRun,GhostFromLegend,GhostFromPractice}; 
	public static enum DatePeriode {SinceBeginning,ThisWeek,ThisMonth,LastMonth,ThisYear,LastYear,Last3days};	
	public static enum RunValidity {ValidRun,ShortRun,FakeRun};	
	public static enum ModeActivity {Training,Competition,Cardio};
	public static enum RouteType {RunRoute,MapRoute,WebRoute,LegendRoute};
	public static enum RunOrder {RunPKDesc,RunPKAsc,RunDistanceDesc,RunDistanceAsc,RunSpeedDesc,RunSpeedAsc,RunChronoDesc,RunChronoAsc,RunActivityDesc,RunActivityAsc};
	public static enum State {PAUSED,RUNNING,STOP};
	public static enum MyGpsStatus {GOOD,NOT_ACCURACY,AVAILABLE,DISABLED,OUT_OF_SERVICE,TEMPORARILY_UNAVAILABLE};
	
	// -- Sharing --
	public static enum  SharingContext {RunDetail,ResumeDetail,ChartDetail,RunPlaylist,ResumePlaylist,MapDetail,FacebookLive};
	
	// -- Objectives panels --
	public static enum StatMode {MinStat,MaxStat}
	public static enum AvgMode  {TimeInterval,DistanceInterval};
	public static enum TypeActivity {Running,Biking,Walking,Skiing,RollerSkating,AllActivity};
	public static enum TypeGoal {MinDistance,MinNbRun,MinChronometer,MinSpeedAvg,MinCalories};
	public static enum MapDisplayMode {NoLocation,AllPath,CenterLocation,CenterLocationIfNeeded};

	// -- Chart static code modes --
	public static enum ChartShow {WEEK,MONTH,YEAR};
	public static enum ChartType {GraphChart,BarChart,PieChart,LineChart};
	public static enum ChartContext {DISTANCE,SPEED,RUNS,PACE,TIME,SLOPE,CALORIES,TEMP,WEATHER,COUNTRY,CITY,ALTITUDE,DEFAULT};
	public static enum AxisLabelType {FloatAxis,IntAxis,TimeAxis,CustomAxis};
	public static enum GroupBy {Day,Week,Month,Quarter,Year};
	public static enum AnimationMode { None, FromLeft, ToLeft, FromRight, ToRight }; 
	public static enum PlaylistAction {PlayItem,DeleteItem};
	public static enum PlayerStatus {BtnStop,BtnPause,BtnPlay};
	public static enum IpodState {EndSong, BlankSong, StartSong};
	
	// -- Panel layout --
	public static final int  Panel_show_altitude  = 1;   	// : -> on off
	public static final int  Panel_show_pace  = 1;    	// : -> on off
	public static final int  Panel_show_context  = 1; 	// : -> on off
	public static final int  Panel_show_ghost  = 0;		// : -> on off
	public static final int  Panel_show_histogram = 1;		// : -> on off
	/**
	 * 0 means automatic sliding is off by default; the next value is its default frequency.
	 */
	public static final int  Panel_slide_auto = 0;
	public static final int	 Panel_slide_auto_freq = 10;
	
	// -- Voice status --
	public static enum VoiceType {DOUBLE,TIME,DISTANCE};
	/**
	 * Default spacing between spoken announcements; the Is_voice flags below use 1 for on and 0
	 * for off.
	 */
	public static final int  Voice_frequency   = 5;
	public static final int  Is_voice_ipod_synchro   = 0;
	public static final int  Is_voice_ipod_on_pause  = 0;
	public static final int  Is_voice_chronometer  = 1; 	// : 0 -> 1 --> chrono announce during run
	public static final int  Is_voice_distance  = 1; 		// : 0 -> 1 --> distance announce during run
	public static final int  Is_voice_calories  = 1; 		// : 0 -> 1 --> calories announce during run 
	public static final int  Is_voice_ghost  = 0;
	public static final int  Is_voice_instant_speed  = 1; 	// : 0 -> 1 --> instant Speed:
	public static final int  Is_voice_avg_speed  = 1; 		// : 0 -> 1 --> avg Speed:
	public static final int  Is_voice_pace  = 1; 			// : 0 -> 1 --> coach pace
	public static final int  Voice_on_off = 1;

	// -- Profile data --
	public static final int  Profile_sex  = 1;
	/**
	 * Empty strings mean no profile name or email is set by default.
	 */
	public static final String Profile_name  = ""; 			// : nom du profile ...
	public static final String Profile_email = "";
	public static final int  Profile_weight  = 70;

	// -- Internet Social --
	public static final int  Facebook_on_off  = 0; 	// : on/off
	public static final int  Facebook_frequency  = 60;
	public static final String  Facebook_login = "";
	public static final String  Facebook_message = "";
	
	public static final int  Twitter_on_off  = 0; 		// : on/off
	public static final int  Twitter_frequency  = 60;
	public static final String  Twitter_login = "";
	public static final String  Twitter_message = "";

	public static final int  Mail_on_off  = 0; 		// : on/off
	public static final int  Mail_frequency  = 60;
	public static final String  Mail_Login = "user0000";
	public static final String  Mail_Passowrs = "YOUR_MAIL_PASSWORD";
	public static final String  Mail_subject = "";
	public static final String  Mail_content = "";

	// -- GPS Setting --  
	public static final int  Voice_volume = 100; 		// : max volume init
	/**
	 * minTimeMillis below is 1000 times this value, and minDistanceMeters equals Gps_min_distance.
	 */
	public static final int  Gps_min_time = 2; 			// : cnx gps
	public static final int  Gps_min_distance = 5;
	public static final int  Gps_max_accurate = 40;

	public static final float  kLocationPointInstantSpeed = 6.0f; 
	public static final float  kMinLocationBearing = 5.0f; 
	public static final float  kVerticalMinimumAccuracy = 40.0f; 
	public static final float  kUpdateInterval = 0.1f; 
	public static final float  kSecondsMaxMinInterval = 60;
	public static final float  kChronoAccuracy = 0.3f; 
	public static final float  kUpdateMapInterval = 10.0f; 
	public static final int	   minTimeMillis = 2000;
	public static final int	   minDistanceMeters = 5;
	public static final float  kDBUpdateInterval = 10.0f; 
	public static final float  kHistoAccuracy = 30.0f; 
	/**
	 * The float closest to pi, so it carries less precision than Math.PI.
	 */
	public static final float  kPI = (float) 3.1415927;
	 
	// -- Display Heart beats ---
	public static final float  kMinIndexBetweenGhost = 60.0f; 
	public static final float  kMinGhostDirectionDiff = 40.0f;
	public static final float  kMaxHeartBars = 150.0f;    
	public static final float  kUseiPodPlayer    = 1.0f;    
	public static final float  kMaxPauseMultiTask    = 30.0f;

	// -- Device Fisica --
	public static final float  kMinUpdateFisica = 5.0f; 
	public static final float  kMinUpdatePointPedometerf = 6.0f; 
	public static final float  kMercator   = 0.00001238f;
	public static final float  kMinPedometer = 0.5f;
	public static final float  kManWalkConstant = (float) 0.46;
	public static final float  kWomanWalkConstant = (float) 0.45;
	public static final float  kManRunConstant = (float) 0.95;
	public static final float  kWomanRunConstant = (float) 0.90;
	/**
	 * The float literal is widened to double, so the stored value is the float nearest 0.85 (about
	 * 0.85000002) rather than the double 0.85.
	 */
	public static final double kWomanCalories = 0.85f;
	public static final double kIntervalCalories = 30;

	// -- Auto Pause --
	public static final float  kMinDistance = 0.5f;
	public static final float  kMinDistanceAltimeter = 50.0f;
	
	// -- Sample Type --
	public static  enum SampleType{SAMPLE_SPEED,SAMPLE_DISTANCE,SAMPLE_CALORIES,SAMPLE_TIME,SAMPLE_PACE}
	public static  enum SampleMode{MODE_TIME,MODE_DISTANCE}
	public static  enum TemperatureUnit{kCelsius,kFahrenheit}
	public static  enum MesureUnit{kMetric,kUSA}
	/**
	 * The number of metres in a kilometre, usable as a divisor: 5000 m divided by kKm gives 5 km.
	 */
	public static final float  kKm = 1000.0f;
	public static final float  kMiles = 621.0f;
	public static final int    kRandomPremium = 12;
	/**
	 * Standard factors: 3.2808 feet per metre, 1.093613 yards per metre, 0.39370078 inches per
	 * centimetre and 0.6213712 miles per kilometre; for example, 10 km times kMilesConvert is
	 * about 6.21 miles.
	 */
	public static final float  kFeetConvert = 3.2808f;
	public static final float  kYardConvert = 1.093613f;
	public static final float  kInsConvert  = 0.39370078f;
	public static final float  kMilesConvert  = 0.6213712f;
	
	// -- Min Time Voice for Ghost End --
	public static final float  kMinEndTunesVoice  = 3.0f; 
	
	// -- Layout --
	public  static  final int    orangeColor = Color.rgb(255, 69, 0);
	 
	
	// -- Twitter lenght message --
	public static final float  kNbCarTwitter = 30f; 

	// -- email lenght message --
	public static final float  kNbCarEmail = 300f; 

	// -- Ghost body ---
	public static final float  kMinDistanceGhostLocation = 50; 
	public static final float  kMinDistanceGhostStart = 120; 
	public static final float  kMinChronometerBetweenGhost = 600; 
	/**
	 * 60 × 60 × 24 = 86400 seconds, a constant expression evaluated at compile time.
	 */
	public static final float  kSecondsPerDay = 60f*60f*24f; 
	/**
	 * A SimpleDateFormat pattern: MM is the month and mm the minutes, and HH uses the 24-hour
	 * clock from 00 to 23, so values sort as text in time order.
	 */
	public static final String  kDateTimeFormat = "yyyy-MM-dd HH:mm:ss"; 
	/**
	 * Names the kinds of value an XML field can hold: string, integer or float.
	 */
	public static  enum XMLValueType{StringValue,IntValue,FloatValue};
}
