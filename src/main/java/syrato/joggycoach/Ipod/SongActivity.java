/*
 * Shows the device's songs grouped under leading-character headers, each with a checkbox, and
 * stores the checked ones as an ordered list. onCreate loads the songs, hands them to a
 * SongAdapter and puts that adapter's ListView into the layout. It then hides the check-all row
 * when there are no songs, or ticks the check-all box when every song starts checked.
 * checkAllMedia and SaveSetting take a View, as click handlers do. SaveSetting replaces the stored
 * rows with the current selection and, when the launching intent carries a true "IpodActivity"
 * extra, returns to IpodActivity.
 */
package syrato.joggycoach.Ipod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import syrato.joggycoach.Main.R;


public class SongActivity extends Activity {

	
	public SongAdapter mListViewSeparatedAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.song_main);

		List<MediaItem> songs = MediaItem.getSongs(this.getBaseContext());
			
		mListViewSeparatedAdapter = new SongAdapter(this);
		mListViewSeparatedAdapter.addSections(songs);
		
		LinearLayout ListViewLayout = (LinearLayout) this.findViewById(R.id.listViewContains);
		ListViewLayout.addView(mListViewSeparatedAdapter.getContentView());
		
		// The size test must come first: with no songs, isCheckAll is never cleared and stays
		// true, so the else-if alone would tick check-all over an empty list.
		if(songs.size()==0){
			LinearLayout linearlayout = (LinearLayout) this.findViewById(R.id.AjouterTousLinearLayout);
			linearlayout.setVisibility(LinearLayout.GONE);
		}else if(mListViewSeparatedAdapter.isCheckAll){
			CheckBox check = (CheckBox) this.findViewById(R.id.checkAll);
			if(check!=null){
				check.setChecked(true);
			}
		}
		
	}


	/**
	 * Deleting every stored row first makes the saved set exactly the current selection. One Song
	 * object is reused for each insert, and positions run 0..n-1 in the order of the adapter's
	 * HashMap values, not the on-screen order.
	 */
	private void saveData(){
		Song song = new Song(this);
		song.deleteAll();
		
		int iPos = 0;
		ArrayList<MediaItem> powersongs = mListViewSeparatedAdapter.getListItemSelected();
		for (MediaItem powersong : powersongs) {
			song.setCreated(System.currentTimeMillis());
			song.setUpdated(song.getCreated());
			song.setPersistentID(powersong.getId());
			song.setPosition(iPos++);
			song.insert();
		}
	}

	public void checkAllMedia(View v){
		CheckBox check = (CheckBox)v.findViewById(R.id.checkAll);
		this.mListViewSeparatedAdapter.checkAll(check.isChecked());
	}


	public void SaveSetting(View v){
		this.saveData();
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getBoolean("IpodActivity")){
			Intent JoggyIpodActivity = new Intent(this, IpodActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Index of the last selected item: three selected songs give 2, and no selection gives
			// -1.
			JoggyIpodActivity.putExtra("ITEM_ID",this.mListViewSeparatedAdapter.getListItemSelected().size()-1);
		    this.startActivity(JoggyIpodActivity);
		}
	}
	

	
}
