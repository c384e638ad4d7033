/*
 * Plays a list of raw resource clips one after another through a single static MediaPlayer. It
 * mutes the music stream while clips play and puts back the saved music level when the list ends
 * or fails. The constructor stops any clip still playing from an earlier list and restores the
 * music level that list saved. It also replaces the static call-state listener, so only the newest
 * list reacts to calls. playAll is called once to start; each completion callback resets the
 * player, advances the index and calls playAll again. Clips that cannot be opened are skipped, and
 * other errors release the player.
 */
package syrato.joggycoach.Voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.ArrayList;

import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class PlayListPlayer {
  String tag="PlayListPlayer";
     String pathFile;
     int index=0;
      /**
       * Clips play on the ring stream, so setting the music stream to zero silences other audio
       * but not the clips.
       */
      static final int stream_type = AudioManager.STREAM_RING;
      /**
       * Music level saved before the first clip of a list, -1 meaning none saved; it is static so
       * a new player can restore a level still held by the list it interrupts.
       */
      static int music_volumn=-1;
     
     /**
      * Shared by every instance, so starting a new list takes over the player of any list still
      * running.
      */
     public static MediaPlayer mp=null;
     /** The call-state listener of the latest list; a new list takes its place. */
     static PhoneStateListener phoneLitener=null;
     boolean finished=false;
     ArrayList<String> playlist;
     
     Context context;
     String prefix;
     AudioManager audioManager;
    AppProperties props;
     public PlayListPlayer(Context ctx,String pre_fix,ArrayList<String> pl){
          playlist=pl;
          context=ctx;
          prefix=pre_fix;
          
     	props= new AppProperties(ctx);
     	index=0;
     	audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
     	
     	// Stopping and resetting returns the player to the idle state, which setDataSource in
     	// playAll requires.
     	if(mp!=null){
      	if(mp.isPlaying()){
           mp.stop();         	
      	}
           mp.reset();
           
          // The interrupted list left the music muted, so its saved level is restored and cleared,
          // letting playAll save the level afresh.
          if(music_volumn!=-1){
          	Log.d(tag,"set music volume when re-init:"+music_volumn);
	          audioManager.setStreamVolume(
	            		AudioManager.STREAM_MUSIC,
	            		music_volumn,
	            		AudioManager.FLAG_PLAY_SOUND);
	          music_volumn=-1;
      	}
     	}
      TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // Unregistering the previous listener leaves one call-state listener active at a time.
      if(phoneLitener!=null)
      	telephonyManager.listen(phoneLitener, PhoneStateListener.LISTEN_NONE);
      phoneLitener=new MyPhoneStateListener();
      telephonyManager.listen(phoneLitener, PhoneStateListener.LISTEN_CALL_STATE);
          
     }
     public void playAll(){

        // Only the first call of a list saves the level; later calls come from the completion
        // callback while the music is already at zero.
        if(music_volumn==-1){
        	music_volumn= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        	Log.d(tag,"music_volumn="+music_volumn);
        }

     	// At the end of the list, or straight away for an empty list, the music volume is restored
     	// and forgotten, so the next list saves the level the user has then, and the index rewound.
     	if(index>=playlist.size()){
      	index=0;       
      	Log.d(tag,"Finished voice, reset music voulme to "+music_volumn);
      audioManager.setStreamVolume(
     		AudioManager.STREAM_MUSIC,
     		music_volumn,
     		AudioManager.FLAG_PLAY_SOUND);      	
      	music_volumn=-1;
      	return;
      }     		
         try{ 
        if(mp==null){
        	Log.d(tag,"create MediaPlayer");
        	mp = new MediaPlayer();
        }
        // The voice volume setting is a percentage, e.g. 80 gives 0.8 on each channel.
        mp.setVolume(props.getVoice_volume()/100.f,props.getVoice_volume()/100.f);
            // For example prefix "en_heather_" and entry "p400" give a raw resource named
            // en_heather_p400 in this package.
            pathFile = "android.resource://" + context.getPackageName() + "/raw/"
                            + prefix+playlist.get(index);
            Log.d(tag,pathFile);
	    mp.setDataSource(context, Uri.parse(pathFile));
	    mp.setAudioStreamType(stream_type);
	    // Media player does not start immediately, once it's ready this
	    // callback function will be called
	    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	            public void onPrepared(MediaPlayer mp) {
	            	 audioManager.setStreamVolume(
	            			 AudioManager.STREAM_MUSIC,
	            			 0,
	            			 AudioManager.FLAG_PLAY_SOUND);
	                mp.seekTo(0);
	                mp.start();
	            }
	        });
	    // Play the next entry once the current one has finished
	    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {				
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Reset is needed before the next setDataSource; the index advances before playAll, so
			// the end-of-list check sees the new position.
			mp.reset();
			index++;
			playAll();
		}
	    });
	    
		mp.prepare();  
         }  
         catch(IOException e){
        	 // A clip that cannot be opened is skipped and the next one tried.
        	 Log.d(tag,"Continue when file not found:"+pathFile);
        	index++;
        	playAll();
         }
         catch(Exception e){
           // Any other error abandons the list; the player is released and nulled so the next
           // playAll creates a fresh one.
           if(mp!=null){
           		index=0;
           		mp.reset();
           		mp.release();
           		mp=null;
           }
          	// The saved music level is restored here even when no player existed.
          	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,music_volumn,AudioManager.FLAG_PLAY_SOUND);
         } 		     	
     }  
    class MyPhoneStateListener extends PhoneStateListener{
        /**
         * Per listener, so a resume only restarts a clip this listener paused.
         */
        boolean paused=false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch(state){
                case TelephonyManager.CALL_STATE_RINGING:
                	Log.d(tag,"CALL_STATE_RINGING");
                	// Pauses during ringing and resumes when the call state returns to idle; only a
                	// clip it paused is started again.
                	if(mp!=null){
                		if(mp.isPlaying()){
                		mp.pause();
                		paused=true;
                		}
                	}
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                	Log.d(tag,"CALL_STATE_IDLE");
                	// Idle also arrives after a call ends, which is when a paused clip resumes
                	// from where it stopped.
                	if(mp!=null && paused){
                		paused=false;
                		mp.start();
                	}
                	break;
            }
        }
        
    }
}
