/*
 * Handles each received intent on the IntentService worker thread and announces the current
 * figures through Voice, but only when voice is switched on and its frequency is above zero.
 */
package syrato.joggycoach.Voice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Setting.AppProperties;

public class VoiceService extends IntentService{
	String TAG="VoiceService";
	Handler handle=new Handler();
    public VoiceService() {
    	
        super("VoiceService");		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try{
			synchronized (this) {
				JoggyCoachGlobalVariables app=(JoggyCoachGlobalVariables)(this.getApplication());
				
				AppProperties props = new AppProperties(getBaseContext());
				if(props.getVoice_frequency()>0&&props.getVoice_on_off()==1){
					Voice voice=new Voice(getBaseContext(),app);
					voice.startVoice();
				}
			}
			
		}catch(Exception e)
		{
			// Errors are printed and dropped so handling of the intent always ends normally.
			e.printStackTrace();
		}

	}

}
