/*
 * Bound service that owns a Stopwatch and fires timed actions during a run. Clients bind, get the
 * instance through LocalBinder, and call start, pause, reset and the elapsed-time getters on it.
 * updateCounter adds one to every named counter and then calls autoRun. autoRun compares elapsed
 * whole minutes with a due minute per channel (voice, Facebook, Twitter, mail); each channel that
 * is switched on and due fires, and its due minute moves forward by its configured frequency.
 * reset restores the due minutes from AppProperties and clears the counters.
 */
package syrato.joggycoach.Main;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Network.EmailSenderService;
import syrato.joggycoach.Network.FacebookService;
import syrato.joggycoach.Network.TwitterService;
import syrato.joggycoach.Setting.AppProperties;
import syrato.joggycoach.Voice.Voice;

public class StopwatchService extends Service {
	private String TAG  = "StopwatchService";
	
	AppProperties props;
	
	/**
	 * Next due minute for each channel, starting at its configured frequency; 0 or below never
	 * fires because autoRun requires a positive value.
	 */
	private long VoiceFrequency=0; 
	private long FaceBoookFrequency=0; 
	private long TwitterFrequency=0; 
	private long MailFrequency=0; 
	
	private Stopwatch mStopwatch;
	/**
	 * Counters are created at zero by getCounter or resetCounter; updateCounter only advances keys
	 * already present.
	 */
	private Map<String,Long> Counter;
	private LocalBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		StopwatchService getService() {
			return StopwatchService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mStopwatch = new Stopwatch();
		
		Counter = new HashMap<String,Long>();
		
		this.props = new AppProperties(this.getBaseContext());
		
		this.VoiceFrequency=this.props.getVoice_frequency();
		this.FaceBoookFrequency=this.props.getFacebook_frequency();
		this.TwitterFrequency=this.props.getTwitter_frequency();
		this.MailFrequency=this.props.getMail_frequency();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
	
	public void start() {
		mStopwatch.start();
	}

	public void pause() {
		mStopwatch.pause();
	}
	
	public void reset() {
		mStopwatch.reset();
		
		this.VoiceFrequency=this.props.getVoice_frequency();
		this.FaceBoookFrequency=this.props.getFacebook_frequency();
		this.TwitterFrequency=this.props.getTwitter_frequency();
		this.MailFrequency=this.props.getMail_frequency();
		
		this.Counter.clear();
	}

	public long getElapsedTime() {
		return mStopwatch.getElapsedTime();
	}

	public boolean isStopwatchRunning() {
		return mStopwatch.isRunning();
	}

	public ArrayList<Integer> getFormattedElapsedTime() {
		return formatElapsedTime(getElapsedTime());
	}

	/**
	 * Long division happens before Math.floor, so floor changes nothing. Example: 3,725,000 ms
	 * gives 1 hour, 62-60=2 minutes, and 3725-120-3600=5 seconds, so [1, 2, 5] with no padding.
	 */
	public static ArrayList<Integer> formatElapsedTime(long elapsedTime) {
		int hours = 0;
		int minutes = 0;
		int seconds = 0;
		
		long remainder = elapsedTime;
		
		hours = (int) Math.floor(remainder / DateUtils.HOUR_IN_MILLIS);
		minutes = (int) Math.floor(remainder / DateUtils.MINUTE_IN_MILLIS - hours * 60);
		seconds = (int) Math.floor(remainder / DateUtils.SECOND_IN_MILLIS - minutes * 60 - hours * 3600);
		
		ArrayList<Integer> formattedTime = new ArrayList<Integer>();
		formattedTime.add(hours);
		formattedTime.add(minutes);
		formattedTime.add(seconds);
		
		return formattedTime;
	}

	
	
	public long getCounter(String key){
		if(!Counter.containsKey(key))
		{
			Counter.put(key, 0L);
		}
		
		return Counter.get(key);
	}

	public void resetCounter(String key){
		
		Counter.put(key, 0L);
	}
	
	 public void updateCounter()
	 {
		 for (String key : Counter.keySet() ) {  
			 // Putting an existing key does not change the map's structure, so this update inside
			 // the keySet loop is allowed.
			 Counter.put(key, this.getCounter(key)+1);
		 }
		 this.autoRun();
	 }

	 
	private void autoRun(){
		
		// One second is taken off before whole minutes are counted. Example: 300,000 ms gives
		// 299/60=4, and 301,000 ms gives 5, so a minute mark counts one second after it passes.
		long minutes = (this.getElapsedTime()-DateUtils.SECOND_IN_MILLIS)/DateUtils.SECOND_IN_MILLIS/60;
		
		
		
		if(props.getVoice_on_off()==1){
			if(minutes>=this.VoiceFrequency&&this.VoiceFrequency>0){
				Log.i(TAG,"Auto-Voice="+this.VoiceFrequency);
				
				// Frequency 5 fires at minute 5 and then waits for 10; each call advances the due
				// minute by one step at most.
				this.VoiceFrequency+=this.props.getVoice_frequency();
				
				JoggyCoachGlobalVariables app = ((JoggyCoachGlobalVariables)getApplicationContext());
				Voice v=new Voice(this.getBaseContext(),app);
				v.startVoice();
			}
		}
		
		if(props.getFacebook_on_off()==1){
			if(minutes>=this.FaceBoookFrequency&&this.FaceBoookFrequency>0){
				Log.i(TAG,"Auto-Facebook="+this.FaceBoookFrequency);
				
				this.FaceBoookFrequency+=this.props.getFacebook_frequency();
				
				Intent serviceIntent_Facebook= new Intent(this,FacebookService.class);
			 
				// Facebook gets only the run details, while Twitter and mail put their configured
				// text in front.
				serviceIntent_Facebook.putExtra("FACEBOOK_STATUS", this.getRunInfors());
			    this.startService(serviceIntent_Facebook);
			}
		}
		
		
		if(this.props.getTwitter_on_off()==1){
			if(minutes>=this.TwitterFrequency&&this.TwitterFrequency>0){
				Log.i(TAG,"Auto-Twitter="+this.TwitterFrequency);

				this.TwitterFrequency+=this.props.getTwitter_frequency();

				Intent serviceIntent_Twitter= new Intent(this,TwitterService.class);
			 
				serviceIntent_Twitter.putExtra("TWITTER_STATUS", this.props.getTwitter_message()+this.getRunInfors());
			    this.startService(serviceIntent_Twitter);
			}
		}
		
		
		if(this.props.getMail_on_off()==1){
			if(minutes>=this.MailFrequency&&this.MailFrequency>0){
				Log.i(TAG,"Auto-Mail="+this.MailFrequency);

				this.MailFrequency+=this.props.getMail_frequency();

				Intent serviceIntent_Mail_recorded= new Intent(this,EmailSenderService.class);
		        // The mail goes from the profile address to that same address.
		        serviceIntent_Mail_recorded.putExtra("from",this.props.getProfile_email());
		        serviceIntent_Mail_recorded.putExtra("to",this.props.getProfile_email());
		        serviceIntent_Mail_recorded.putExtra("subject",this.props.getMail_subject());
		        serviceIntent_Mail_recorded.putExtra("body", this.props.getMail_content()+this.getRunInfors());
		        this.startService(serviceIntent_Mail_recorded);
			}
		}
	}
	
	private String getRunInfors(){
		// With no current location record, the status is just a line break.
		Location loc = JoggyCoachActivity.getGPSLoggerService().getCurDBLocation();
		
		String CR = "\r\n";
		String status =CR;
		// "#.00" always shows two decimals and drops a zero integer part, so 0.5 becomes ".50".
		DecimalFormat f = new DecimalFormat("#.00");  
		if(loc!=null){
			Run run = new Run(this, loc.getRunPK());

			status+="Location: "+run.getAdressPlaceName()+CR;
			
			// The cast applies before the division; the value is divided by 1000 to whole seconds
			// for the "Time(s)" label.
			status+="Time(s): "+(int)loc.getChronometer()/1000+CR;
			
			
			status+="Distance(m) :"+ f.format(loc.getDistance())+CR;
			
			status+="Avg Speed(m/s) :"+ f.format(loc.getAvgSpeed())+CR;
		}		
		return  status;
	}
	
}
