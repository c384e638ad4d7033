/*
 * Splash screen with a countdown. onCreate posts mCountDown at once; each run raises cnt and,
 * while it is below count_times, shows count_times-cnt as two digits and reposts itself one second
 * later. On the sixth run it opens JoggyCoachActivity and finishes, so 05 down to 01 show over
 * about five seconds.
 */
package syrato.joggycoach.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import syrato.joggycoach.Misc.Log;

public class Root extends Activity {
	
	TextView textViewLoading;
	Handler mHandler;
	int cnt =0;
	static final int count_times= 6;
	private Runnable mCountDown = new Runnable() {

		public void run() {
			Log.d("Root","cnt="+cnt);
			cnt++;
			if (cnt < count_times) {
				String load="";
				for(int i=0;i<cnt;i++){
					load=String.format("%02d", count_times-cnt);
				}
				textViewLoading.setText(load);
				
				// postAtTime takes uptime, the clock Handler schedules by, so the next tick falls
				// one second from now.
				mHandler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
			} else {
				
				Intent intent = new Intent(Root.this, JoggyCoachActivity.class);  
				Root.this.startActivity(intent);  
			    
				mHandler.removeCallbacks(Root.this.mCountDown);
				
				Root.this.finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);

		
		textViewLoading=(TextView)this.findViewById(R.id.textViewLoading);
		
		mHandler = new Handler();
		mHandler.removeCallbacks(mCountDown);
		mHandler.postDelayed(mCountDown, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left or turned during the countdown opens nothing; the new one counts anew.
		mHandler.removeCallbacks(mCountDown);
	}
}
