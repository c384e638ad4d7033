/*
 * Lists saved practices, newest first, and opens PracticeActivity either to edit a tapped practice
 * or to create a new one. loadPractice fetches the list through Practice, installs a fresh adapter
 * when it is not empty and shows the record count. The toggle button and list clicks both hand a
 * practice key to PracticeActivity through the intent extra.
 */
package syrato.joggycoach.Analyse;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.List;

import syrato.joggycoach.Bean.Practice;
import syrato.joggycoach.Bean.PracticeAdapter;
import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;

public class WorkOutActivity  extends ListActivity  {
	private String TAG = "syrato.joggycoach.Analyse.WorkOutActivity";
    /**
     * Stays null until the first load that finds practices.
     */
    private PracticeAdapter mPracticeAdapter = null;
	private ToggleButton mPopupToggleButton;
	private TextView textViewSatus;

    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.list_practice);
        TabBar.setFocusedButton(this, (Button) findViewById(R.id.ButtonData));
        textViewSatus = (TextView) findViewById(R.id.textViewSatus);

        
        mPopupToggleButton = (ToggleButton) findViewById(R.id.popupToggleButton);
        mPopupToggleButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Opens an empty practice for creation
        		if (mPopupToggleButton.isChecked()){
        			Intent myIntent = new Intent(v.getContext(), PracticeActivity.class);
        			// A key of -1 asks PracticeActivity for a new, empty practice.
        			myIntent.putExtra("PracticePK", -1);
        			WorkOutActivity.this.startActivity(myIntent);
            		mPopupToggleButton.setChecked(false);
        		}
        	}
        });
        loadPractice(null);
     }

    private void loadPractice(String order){
		Practice practice = new Practice(getBaseContext()); 
		List<Practice>listPractices	;
		
		// A null order falls back to newest first by practice date.
		if (order == null){
			order = "practice.date desc";
		}
		listPractices = practice.getListPractice(null, order, false);
		
		// On an empty result the old adapter is cleared but not replaced, and a toast reports that
		// there is no data.
		if (listPractices.isEmpty()){
			if (mPracticeAdapter != null)
				mPracticeAdapter.clear();
			Toast.makeText(getBaseContext(), getResources().getString(R.string.there_is_not_data), Toast.LENGTH_SHORT).show();
		}else{
			mPracticeAdapter = new PracticeAdapter(this,listPractices);			
			setListAdapter(mPracticeAdapter);
			getListView().setEnabled(true);
			getListView().setFocusable(true);
		}

		// The count is shown whether or not the list is empty.
		textViewSatus.setText(listPractices.size() + " " + this.getResources().getString(R.string.Records));		
    }    
	/**
	 * Selection events are only logged on nothing-selected; selecting an item has no effect.
	 */
	public class PracticeItemSelectedListener extends ListView implements AdapterView.OnItemSelectedListener {
		private String TAG = "syrato.joggycoach.Analyse.WorkOutActivity.PracticeItemSelectedListener";
		
		public PracticeItemSelectedListener(Context context) {
			super(context);
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Log.i(TAG," onNothingSelected" );
		}
	}
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		// Adapter items are Practice objects; the tapped one's key is passed so PracticeActivity
		// opens that practice.
		Practice item = (Practice)getListAdapter().getItem(position);
		Log.i(TAG, "PracticePK="+item.getPracticePK());
		Intent myIntent = new Intent(this, PracticeActivity.class);
		myIntent.putExtra("PracticePK", item.getPracticePK());
		startActivity(myIntent);
    }

    public void onTabBarClick(View target)
    {
    	TabBar.onTabBarClick(target);
    }
    
    public void returnDataForm(View target)
    {
		// Finishing after the launch keeps this screen out of the back stack.
		Intent intent = new Intent(this, DataActivity.class);
		startActivity(intent);
	    this.finish();
    }
}
