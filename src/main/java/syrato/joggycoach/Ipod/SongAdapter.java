/*
 * Flattens songs into one sectioned list, with one SimpleAdapter per leading category and a header
 * row before each section's rows. addSections walks '0'-'9' then 'A'-'Z' and skips categories with
 * no songs. getItem, getItemViewType and getView map a flat position by walking the sections in
 * insertion order and subtracting each section's row count plus one for its header. Check state
 * lives on the MediaItem objects in listItems: getView binds each row's checkbox to its item by
 * id, and checkAll and getListItemSelected write and read that same map. getContentView builds the
 * single ListView on first use and returns it afterwards.
 */
package syrato.joggycoach.Ipod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;

public class SongAdapter extends BaseAdapter {

	
	private String tag="PWPowersongAdapter";

	public static final int TYPE_SECTION_HEADER = 0;
	
	
	/**
	 * Insertion order (digits, then A-Z) matches the order of headers, so getView can use a
	 * section's index as the header position.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	public final ArrayAdapter<String> headers;
	private Context context;
	
	private final int resource_header = R.layout.song_header;
	private final int resource_content = R.layout.song_complex;
	
	private final String[] from = {"title", "artits"};
	private final int[] to = { R.id.title,R.id.artits };
    
	
	/**
	 * Keyed by MediaItem id; a second song with the same id replaces the first here, so only the
	 * later one's check state is tracked.
	 */
	public final HashMap<Integer,MediaItem> listItems = new HashMap<Integer,MediaItem>();
	ListView mListView=null;
	
	
	public SongAdapter(Context context) {
		headers = new ArrayAdapter<String>(context,R.layout.song_header);
		this.context=context;
	}

	public ListView getContentView(){
		if(mListView==null)
		{
			mListView = new ListView(this.context);
			mListView.setAdapter(this);
		}
		return mListView;
	}
	
	public void addSections(List<MediaItem> songs){
		
        // Only these 36 exact one-character categories are tried, so a song whose category is
        // anything else gets no row.
        for (char c = '0'; c <= '9' ; c++ ) {
			String category=String.valueOf(c);
			addSection(songs,category);
		}
		
		for (char c = 'A'; c <= 'Z' ; c++ ) {
			String category=String.valueOf(c);
			addSection(songs,category);
		}
	}
	
	private void addSection(List<MediaItem> songs,String category) {
        List<Map<String,?>> sectionData = new LinkedList<Map<String,?>>();  
        for (MediaItem mapItem : songs) { 
			if(mapItem.getCategory().equals(category)){
				Map<String,String> item = new HashMap<String,String>();
				
				Integer id=mapItem.getId();
				item.put("id",id.toString());
				item.put("title", mapItem.getTitle());
				item.put("artits", mapItem.getArtist());
				item.put("checked", mapItem.isChecked()?"1":"0");

				sectionData.add(item);
				this.listItems.put(id, mapItem);
				
				// isCheckAll starts true at its declaration, and any unchecked song clears it, so
				// it is meaningful only once addSections has run.
				if(!mapItem.isChecked()){
					isCheckAll=false;
				}
			}
		}
		
		// An empty category gets neither a header nor an adapter, which keeps headers and sections
		// the same length.
		if(sectionData.size()>0){
			headers.add(category);
			sections.put(category, new SimpleAdapter(context, sectionData,resource_content,from, to));
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Example with section A holding 2 songs and B holding 1: positions are 0 header A, 1-2
		// songs of A, 3 header B, 4 song of B. For position 4, A's size is 3, so 4-3=1, and in B
		// 1<2 gives B's item 0.
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
	
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);
	
			position -= size;
		}
		
		Log.i(tag," getItem position="+position);
		
		// Reached only for a position past the last row.
		return null;
	}
	
	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is kept for headers, so each section's own view types are shifted up after it.
		int total = 1;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Each section's types start after those of all earlier sections, so recycled views never
		// cross sections; -1 means the position is out of range.
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected or clicked.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return headers.getView(sectionnum, convertView, parent);
			
			if (position < size){
				convertView = adapter.getView(position - 1, convertView, parent);
				
				
				// The checkbox is not among the SimpleAdapter's bound ids, so its state comes from
				// the MediaItem here. The listener and tag are set on every bind because the row
				// view may be recycled from another song.
				CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
				if (check != null){
					// The row's map is the one built in addSection, where the id was stored as a
					// string.
					Map<String, String> MItemMap = (Map<String, String>) adapter.getItem(position-1);
					Integer MItemID = Integer.valueOf(MItemMap.get("id").toString());
					
					final MediaItem item = this.listItems.get(MItemID);
					if(item!=null){
						check.setChecked(item.isChecked());
						check.setTag(MItemID);
						check.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// The id is read from the clicked view's tag rather than captured,
								// so it stays correct after the row is rebound.
								Integer MItemID = Integer.valueOf(v.getTag().toString());
								MediaItem item_selected = listItems.get(MItemID);
								if(item_selected!=null){
									item_selected.setChecked(((CheckBox)v).isChecked());
									listItems.put(MItemID, item_selected);
								}
							}
						});
					}
				}
				
				return convertView;
			}
			
			position -= size;
			sectionnum++;
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isCheckAll=true;
	
	public ArrayList<MediaItem> getListItemSelected(){
		ArrayList<MediaItem> listItemSelected = new ArrayList<MediaItem>();
		
		for (MediaItem item : listItems.values()) {
			if(item.isChecked()){
				listItemSelected.add(item);
			}
		}
		return listItemSelected;
	}
	
	/**
	 * The model is updated first so rows bound later by getView show the new state. Only the
	 * ListView's currently attached children are then touched directly, since they will not be
	 * rebound until redrawn.
	 */
	public void checkAll(boolean isChecked){		
		for (MediaItem item : listItems.values()) {
			item.setChecked(isChecked);
			listItems.put(item.getId(), item);
		}

		
		for(int i=0;i<this.getContentView().getChildCount();i++){
			View vLinearLayout = this.getContentView().getChildAt(i);
			if(!(vLinearLayout instanceof LinearLayout)){
				continue;
			}
			
			LinearLayout l = (LinearLayout)vLinearLayout;
			for(int j=0;j<l.getChildCount();j++){
				LinearLayout checkBoxLinearLayout = (LinearLayout)l.findViewById(R.id.checkBoxLinearLayout);
				if(checkBoxLinearLayout!=null){
					CheckBox cb = (CheckBox)checkBoxLinearLayout.findViewById(R.id.check);
					if(cb!=null)
						cb.setChecked(isChecked);
				}
			}
		}

		this.getContentView().postInvalidate();
	}
}
