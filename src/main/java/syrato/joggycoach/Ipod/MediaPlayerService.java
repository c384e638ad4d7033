/*
 * Plays a list of audio tracks in a background service that clients in the same process reach
 * through a local binder. Clients supply the track list with setPlaylist or loadPlayList, then
 * drive playback with start, pause, stop, seekTo, playNext and playPrevious. A single MediaPlayer
 * is reused for every track, and iPodStatus records whether the service is stopped, running or
 * paused. When a track ends, the completion callback picks the next index from the random and loop
 * settings. A call-state listener pauses the player while the phone rings and resumes it when the
 * line goes idle.
 */
package syrato.joggycoach.Ipod;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.Const.State;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class MediaPlayerService extends Service  {
	private String TAG = "MediaPlayerService";
	/**
	 * Created in onCreate, reset before each new track in playMedia, and released in onDestroy.
	 */
	private MediaPlayer mp ;
	/**
	 * Must be set through setPlaylist or loadPlayList before start, playNext or playPrevious,
	 * because those methods read its size directly.
	 */
	private List<MediaItem> playList;
	/**
	 * Position in playList of the track to play; -1 when the list is empty or playback ran off the
	 * end without looping.
	 */
	private int currentMediaIndex; 
	/**
	 * Track last loaded by playMedia or selected by playNext/playPrevious; stop clears it.
	 */
	private MediaItem currentMedia;
	/**
	 * Decides whether start resumes the paused player or loads a track from scratch.
	 */
	private Const.State iPodStatus=Const.State.STOP; 
	private AppProperties prop;
	private MyPhoneStateListener phoneLitener;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		mp = new MediaPlayer();		
		prop= new AppProperties(this);
		
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        phoneLitener = new MyPhoneStateListener();
        // Registered here and removed in onDestroy, so call-state callbacks arrive only while the
        // service exists.
        telephonyManager.listen(phoneLitener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneLitener, PhoneStateListener.LISTEN_NONE);
		// Stops playback before release so the player is not torn down mid-track.
		stop();
		mp.release();
		super.onDestroy();
	}
	
	  @Override
	  public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
	    return mBinder;
	  }
	 
	  @Override
	  public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
	    return super.onUnbind(intent);
	  }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    Log.d(TAG, "Received start id " + startId + ": " + intent);
	    return super.onStartCommand(intent, flags, startId);
	}
	 
	  /**
	   * From STOP it loads the track at currentMediaIndex; from PAUSED or RUNNING it only resumes
	   * the existing player. An empty list shows a toast and leaves the status unchanged.
	   */
	  public void start() {
		  Log.d(TAG, "start");
		  if (iPodStatus==State.STOP)
		  {
			  if (playList.size()==0){
				  showError();
				  return;
			  }
			  playMedia();
		  }
		  else
		  {
			  mp.start(); 
		  }
		  iPodStatus=State.RUNNING;  
	  }

	  /**
	   * Acts only when running; a stopped service stays stopped.
	   */
	  public void pause() {
		  Log.d(TAG, "pause");
		  if (iPodStatus==Const.State.RUNNING)
		  {
			  if (mp !=null && mp.isPlaying()) mp.pause();
			  iPodStatus=Const.State.PAUSED;  
		  }
	  }

	  /**
	   * Clears currentMedia, so a later loadPlayList starts again from index 0.
	   */
	  public void stop() {
		  Log.d(TAG, "stop");
		  if (mp !=null && mp.isPlaying())  mp.stop();
		  currentMedia=null;
		  iPodStatus=Const.State.STOP;  
	  }
	  
	  /**
	   * progress is a percentage of the track length, e.g. duration 200000 ms and progress 25 give
	   * 200000*25/100 = 50000 ms. It is ignored unless the player is playing.
	   */
	  public void seekTo(int progress){
		  if (mp !=null && mp.isPlaying()){
			int currentPosition = mp.getDuration() * progress/100;
		    mp.seekTo(currentPosition);
		  }
	  }

	  public List<MediaItem> getPlaylist() {
		  return playList;
	  }

	  public void setPlaylist(List<MediaItem> playList) {
		  this.playList = playList;
	  }
	  	  
	  public State getStatus() {
		  return iPodStatus;
	  }

	  /**
	   * For example, a position of 75000 ms is shown as "1:15"; an empty string is returned when
	   * stopped.
	   */
	  public String getElapsedTime() {
		  return (iPodStatus==State.STOP?"":milliSecondsToTimer(mp.getCurrentPosition()));
	  }

	  /**
	   * Duration minus position with a leading minus sign, e.g. 200000 and 75000 give "-2:05".
	   */
	  public String getRemainTime() {
		  return (iPodStatus==State.STOP?"":"-"+milliSecondsToTimer(mp.getDuration()-mp.getCurrentPosition()));
	  }
	  /**
	   * Stays at 0 while stopped, so the player is not queried for the position or length of a
	   * track that has not been loaded.
	   */
	  public int getProgressPercentage() {
		  return (iPodStatus==State.STOP?0:getProgressPercentage(mp.getCurrentPosition(), mp.getDuration()));
	  }

	  public int getCurrentMediaIndex() {
	      return currentMediaIndex;
	  }
	
	  public void setCurrentMediaIndex(int currentMediaIndex) {
		  this.currentMediaIndex = currentMediaIndex;
	  }

	  public MediaItem getCurrentMedia() {
		  return currentMedia;
	  }
	  
	  
	  /**
	   * The index is -1 when the device has no songs, so start must be guarded by the empty-list
	   * check. The song playing keeps its place when it is still in the list.
	   */
	  public void loadPlayList(){
	    playList = MediaItem.getSongs(this, true);
	  	currentMediaIndex = (playList.size() > 0 ? 0 : -1);
	  	for (int i = 0; currentMedia != null && i < playList.size(); i++)
	  		if (playList.get(i).getId() == currentMedia.getId())
	  			currentMediaIndex = i;
	    Log.d(TAG, "builPlayList count="+playList.size());
   	}
	  
	  /**
	   * Loads the track at currentMediaIndex into the shared player and wires the callbacks that
	   * start it once prepared and advance when it ends.
	   */
	  private void playMedia()
	  {
			Log.d(TAG, "Playing currentMediaIndex:"+currentMediaIndex);
			if (playList.size()==0)
			{
				showError();
				stop();
			}
			else 
			{
				try{	
					currentMedia= playList.get(currentMediaIndex);
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				    // Reset returns the reused player to its idle state so a new data source can
				    // be set after a previous track.
				    mp.reset();
					mp.setDataSource(MediaPlayerService.this, Uri.parse(currentMedia.getData()));
					// Playback begins only in this callback, after preparation finishes.
					mp.setOnPreparedListener(new OnPreparedListener(){
					    public void onPrepared(MediaPlayer mp){//Called when media file is ready for playback.
					    	mp.start();
					    }
					});
					mp.setOnCompletionListener(new OnCompletionListener() {
						 @Override
						 public void onCompletion(MediaPlayer mp2) {
							 // -1 means the end of the list was reached without looping: the next
							 // start plays the list again from its first track
							 if (getNextTrack() >= 0)
								 playMedia();
							 else {
								 currentMediaIndex = 0;
								 stop();
							 }
						 }
					});
					// Prepares synchronously on the calling thread.
					mp.prepare();
			    
			    }catch(Exception e){
				   	// Any failure to load the track is logged and shown as a toast; the status is
				   	// not changed here.
				   	Log.e(TAG, e.getMessage(), e);
			    	Toast.makeText(this, "Sorry! Cannot play this media", Toast.LENGTH_SHORT).show();
			    }
			}		
	  }
	  
	  
	  /**
	   * Advances currentMediaIndex according to the stored settings and returns it. In random mode
	   * a non-empty list never yields -1, so random playback does not stop on its own.
	   */
	  private int getNextTrack() {
		  	if (playList.size()>0)
		  	{
		  		if (prop.getIpodPlayRandom()==1){
		  			Random rand = new Random();
		  			// Can pick the same index again, replaying the current track.
		  			currentMediaIndex=rand.nextInt(playList.size()); 	
		  		}
		  		else
		  		{
		  			currentMediaIndex++;
		      		// For example, with 3 tracks, index 2 becomes 3, which wraps to 0 when looping
		      		// is on and becomes -1 otherwise.
		      		if (currentMediaIndex>=playList.size())
		      		{
		      			if (prop.getIpodPlayLoop()==1)
		      				currentMediaIndex =0;
		      			else
		      				currentMediaIndex =-1;
		      		}
		  		}
		  	}else{
		  		currentMediaIndex =-1;
		  	}
		  	Log.d(TAG, "Next currentMediaIndex with getIpodPlayRandom()="+prop.getIpodPlayRandom()+":"+currentMediaIndex);
		  	
			return currentMediaIndex;
	  }
	  
	  /**
	   * Always wraps to the first track, whatever the loop setting is; e.g. index 4 of 5 becomes
	   * 0.
	   */
	  public void playNext() {
		  if (playList.size()>0)
			{
				// Check if there is an upcoming media file on the list
			  	currentMediaIndex++; 
	      		if (currentMediaIndex>=playList.size())
	      		{
	      				currentMediaIndex =0;
	      		}
	      		
	  			currentMedia= playList.get(currentMediaIndex);
				// When not running, or with a single track, only the selection moves and no
				// playback is started.
				if (iPodStatus==State.RUNNING && playList.size()>1)
				{
					if (mp.isPlaying()) mp.stop();
					playMedia();					
				}
			}
			else
			{
				showError();
			} 
		  
	  }
	  
	  /**
	   * Wraps from the first track to the last; e.g. index 0 of 5 becomes 4.
	   */
	  public void playPrevious() {
			if (playList.size()>0)
			{
				currentMediaIndex--; // Check if there is previous media file on the list
		      	if (currentMediaIndex<0)
		      	{
		      		currentMediaIndex = playList.size()-1;
		      	}
		      	currentMedia= playList.get(currentMediaIndex);
		      	if (iPodStatus==State.RUNNING && playList.size()>1)
				{
					if (mp.isPlaying()) mp.stop();
					playMedia();
				}
			}else
			{
				showError();
			}		
	  }
	  
	  private void showError()
	  {
			Toast.makeText(this,this.getResources().getString(R.string.NoSongSelected), 
					   Toast.LENGTH_SHORT).show();
	  }
	  
	  /**
	   * Function to convert milliseconds time to hours, minutes, seconds 
	   * */
	  private String milliSecondsToTimer(long milliseconds){
		  // For example, 3725000 ms gives hours 1, minutes 2 and seconds 5, shown as "1:2:05";
		  // minutes are not zero-padded.
		  String finalTimerString = "";
		  String secondsString = "";

		  // Convert total duration into time
		  int hours = (int)( milliseconds / (1000*60*60));
		  int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		  int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		  // Add hours if there
		  if(hours > 0){
		      finalTimerString = hours + ":";
		  }

		  // Prepending 0 to seconds if it is one digit
		  if(seconds < 10){ 
		      secondsString = "0" + seconds;
		  }else{
		      secondsString = "" + seconds;}

		  finalTimerString = finalTimerString + minutes + ":" + secondsString;

		  // return timer string
		  return finalTimerString;
		}
	  
	  /**
	   * Function to get Progress percentage
	   * @param currentDuration
	   * @param totalDuration
	   * */
	  private int getProgressPercentage(long currentDuration, long totalDuration){
		  Double percentage = (double) 0;

		  // Both durations are cut to whole seconds first, e.g. 30500 of 120900 ms gives 30/120 =
		  // 25 percent.
		  long currentSeconds = (int) (currentDuration / 1000);
		  long totalSeconds = (int) (totalDuration / 1000);

		  // calculating percentage
		  percentage =(((double)currentSeconds)/totalSeconds)*100;

		  // return percentage
		  return percentage.intValue();
	  }
	
	
	  /**
	   * Inner class so it can read the service's player and status directly.
	   */
	  class MyPhoneStateListener extends PhoneStateListener {

	        /* Pause playback while the phone rings and resume it once the line is idle again */
	        @Override
	        public void onCallStateChanged(int state, String incomingNumber) {
	            super.onCallStateChanged(state, incomingNumber);
	            if (state== TelephonyManager.CALL_STATE_RINGING) { 
	    			Log.d(TAG, "CALL_STATE_RINGING");
					// iPodStatus is left as RUNNING here, which is what lets the idle branch
					// resume playback afterwards.
					if (mp !=null && mp.isPlaying()) mp.pause();

	            }
	            else if (state== TelephonyManager.CALL_STATE_IDLE) {
	    			Log.d(TAG, "CALL_STATE_IDLE");
					// Resumes only if the service still counts as running, so a pause made by the
					// user during the call is kept.
					if (mp !=null && iPodStatus==State.RUNNING) mp.start();
	            }
	        }
	    }
	  
	  // --- the following bits build the "binder" magic ---
	 
	  public class LocalBinder extends Binder {
	    /**
	     * Valid only for clients in the same process, since it returns the service object itself.
	     */
	    public MediaPlayerService getService() {
	      return MediaPlayerService.this;
	    }
	  }
	 
	  // Unique instance to give the IBinder interface to bind to the service
	  private final IBinder mBinder = new LocalBinder();

}
