/*
 * Shows a list of Practice objects in rows inflated from list_item_practice, each with the
 * activity icon, name, theme, formatted duration and formatted distance. getView reuses recycled
 * rows, looking up their child views once and keeping them in a ViewHolder stored as the view's
 * tag. The list given to the constructor goes both to ArrayAdapter and to data, and rows are read
 * from data by position.
 */
package syrato.joggycoach.Bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Setting.AppProperties;

public class PracticeAdapter extends ArrayAdapter<Practice> {
	private List<Practice> data= new ArrayList<Practice>();
	private LayoutInflater inflater;
	private Context ctx;

	public PracticeAdapter(Context context, List<Practice> objects) {
		super(context,R.layout.list_item_practice, objects);

		this.ctx= context;

		this.inflater= LayoutInflater.from(context);

		this.data = objects; 
	}
	
    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView activityImage;
        TextView name;
        TextView thema;
        TextView chronometer;
        TextView distance;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;
        
    	// Settings are read for every row, so a changed metric preference shows on the next
    	// redraw.
    	AppProperties props = new AppProperties( this.ctx );

        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.list_item_practice, null);  

            holder = new ViewHolder();  
            holder.activityImage = (ImageView) convertView.findViewById(R.id.activityImage);  
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.thema = (TextView) convertView.findViewById(R.id.thema);
            holder.chronometer = (TextView) convertView.findViewById(R.id.chronometer);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
  
            convertView.setTag(holder);  
        }  
        else {  
        	 // A recycled row already carries the holder set when it was first inflated.
        	 holder = (ViewHolder) convertView.getTag();  
        }  

        Practice practice= this.data.get(position);  
              
        if ( practice!=null ) {
            F.setMetric( props.getIs_show_metric() );
        	 holder.activityImage.setBackgroundResource( ActivityRun.getResource( ActivityRun.getType(practice.getActivity()),true ) );
        	 holder.name.setText( practice.getName() );
        	 holder.thema.setText( practice.getThema() );
        	 // The stored value is multiplied by 1000 before formatting, so a stored 90 is passed
        	 // as 90000.
        	 holder.chronometer.setText( F.formatChronometer( practice.getChronometer() * 1000 ) );
        	 holder.distance.setText( F.formatDistance(practice.getDistance(), true) );
        }
              
        return convertView;  
    } 
}
