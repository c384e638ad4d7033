package syrato.joggycoach.Statistic.Graphviews;

import java.util.ArrayList;

/**
 * The points of one chart as (label, value) pairs, kept in the order they were added. Labels
 * and values share their index.
 */
public class GraphData {
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<Double> values = new ArrayList<Double>();

	public void add(String label, double value) {
		labels.add(label);
		values.add(value);
	}

	public String[] getLabels() {
		return labels.toArray(new String[labels.size()]);
	}

	public ArrayList<Double> getValues() {
		return values;
	}
}
