/*
 * Stores the key of the selected run in the application-wide state whenever the user picks an
 * item, where other screens can read it. It extends ListView so that getContext gives access to
 * the application.
 */
package syrato.joggycoach.Analyse;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Misc.Log;

public class RunItemSelectedListener extends ListView implements AdapterView.OnItemSelectedListener {

	private String TAG = "syrato.joggycoach.Analyse.RunItemSelectedListener";

	public RunItemSelectedListener(Context context) {
		super(context);
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Adapter items must be Run objects, and the application context must be
		// JoggyCoachGlobalVariables, or these casts throw.
		Run item = (Run)parent.getItemAtPosition(position);
		
		JoggyCoachGlobalVariables app = (JoggyCoachGlobalVariables)getContext().getApplicationContext(); 			
		app.setRunPK(item.getRunPK());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.i(TAG," onNothingSelected" );
	}
}
