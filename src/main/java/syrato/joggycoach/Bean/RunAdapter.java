/*
 * Binds a list of Run records to rows of the list_item_myrun layout, showing the activity icon and
 * name, start date and time, city, distance, maximum speed and running time. getView recycles rows
 * through a ViewHolder kept in the row's tag, so the findViewById lookups run only when a row is
 * first inflated.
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
import java.util.Date;
import java.util.List;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Setting.AppProperties;

public class RunAdapter extends ArrayAdapter<Run> {

	private LayoutInflater inflater;
	/**
	 * Holds the same list handed to super, so getView reads whatever that list contains when it is
	 * called.
	 */
	private List<Run> data = new ArrayList<Run>();
	private Context ctx;

	public RunAdapter(Context context, List<Run> objects) {
		super(context, R.layout.list_item_myrun, objects);
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		data = objects;
	}

	static class ViewHolder {
		ImageView activityImage;
		TextView date;
		TextView city;
		TextView datetime;
		TextView distance;
		TextView activity;
		TextView maxSpeed;
		TextView runningTime;
		ImageView imageView1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Preferences are read again for each row, so a change of units shows on the next redraw.
		AppProperties props = new AppProperties(ctx);
		ViewHolder holder;
		// Only a new row is inflated and looked up. A recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_myrun, null);
			holder = new ViewHolder();
			holder.activityImage = (ImageView) convertView.findViewById(R.id.activityImage);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.activity = (TextView) convertView.findViewById(R.id.activity);
			holder.maxSpeed = (TextView) convertView.findViewById(R.id.maxSpeed);
			holder.runningTime = (TextView) convertView.findViewById(R.id.runningTime);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Run run = data.get(position);

		// For a null entry nothing is set, so a recycled row keeps the previous row's values and a
		// new row keeps the layout's text.
		if (run != null) {
			F.setMetric(props.getIs_show_metric());
			// As used here, the boolean of getResource picks a drawable (true) or a string
			// resource (false) for the activity type.
			holder.activityImage.setBackgroundResource(ActivityRun.getResource(ActivityRun.getType(run.getActivity()), true));
			holder.date.setText( F.formatDate(new Date(run.getRunStartDate().getTime())));
			holder.city.setText( run.getCityName());
			holder.datetime.setText( F.formatTime(new Date(run.getRunStartDate().getTime())));						
			holder.activity.setText(convertView.getResources().getString(ActivityRun.getResource(ActivityRun.getType(run.getActivity()), false)));
			holder.distance.setText(F.formatDistance(run.getDistanceTotal(), true));
			holder.runningTime.setText(F.formatTime(run.getRunningTime()));
			holder.maxSpeed.setText(F.formatSpeed(run.getSpeedMax(), true));

		}
		return convertView; 
	}
}
