/*
 * Holds one slice of a pie chart: its value, percentage, colour, label and arc angles. From the
 * angle and sweep it derives a point on the unit circle for the slice. That point is computed on
 * the first call to getX or getY and then cached, so the angle and sweep must be set before it is
 * first read.
 */
package syrato.joggycoach.Bean;

import android.graphics.Color;

import java.text.NumberFormat;

public class Pie {

	// -2 marks a coordinate not computed yet
	private float x = -2;
	private float y = -2;

	private double value;

	private float angle;
	private float arc_sweep;
	private float arc_position_degrees;
	private int color = Color.YELLOW;
	private String label;

	private double percent;

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

    private NumberFormat numberformatter1;
    
	public Pie() {
		
		numberformatter1=NumberFormat.getNumberInstance();
		numberformatter1.setMaximumFractionDigits(1);
		
	}
	
	/**
	 * Uses the angle minus half the sweep: an angle of 90 and a sweep of 60 give 60 degrees, so x
	 * is 0.5 and y is about 0.866. Cosine and sine stay within -1 to 1 and never equal the -2
	 * marker, so once computed a value is not recomputed, even if setAngle or setArc_sweep is
	 * called later.
	 */
	public float getX() {
		if (x == -2) {
			double val = Math.toRadians(angle - (arc_sweep / 2.0f));
			x = Double.valueOf(Math.cos(val)).floatValue();
		}
		return x;
	}

	public float getY() {
		if (y == -2) {
			double val = Math.toRadians(angle - (arc_sweep / 2.0f));
			y = Double.valueOf(Math.sin(val)).floatValue();
		}
		return y;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public float getArc_position_degrees() {
		return arc_position_degrees;
	}

	public void setArc_position_degrees(float arc_position_degrees) {
		this.arc_position_degrees = arc_position_degrees;
	}

	public float getArc_sweep() {
		return arc_sweep;
	}

	public void setArc_sweep(float arc_sweep) {
		this.arc_sweep = arc_sweep;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
