/*
 * Finishes as soon as it is created, without showing a screen.
 */
package syrato.joggycoach.Main;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity { 
	@Override 
	protected void onCreate(Bundle arg0) { 
		super.onCreate(arg0);
		this.finish();
	}
}
