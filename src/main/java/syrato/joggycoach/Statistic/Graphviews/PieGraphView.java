/*
 * Draws the series as a pie chart. Each nonzero value becomes a slice whose sweep is its share of
 * the total, filled with a color cycled from color_values and outlined in the single series color.
 * Slices are first collected as Pie objects in one pass, then painted, then labelled with their
 * label, formatted distance and rounded percentage. The text pass reads the metric setting from
 * AppProperties on every draw.
 */
package syrato.joggycoach.Statistic.Graphviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

import syrato.joggycoach.Bean.Pie;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class PieGraphView extends GraphView {
	private final Paint paintBackground;
	private boolean drawBackground ;
	private String TAG="PieGraphView";
	private Context context;
	private String[] labels=null;
	private Integer color;
	private int[] color_values;
	
	public PieGraphView(Context context, String heading, Integer color,int[] color_values,String[] labels) {
		super(context, heading,Const.ChartContext.DEFAULT,Const.ChartType.PieChart);
		this.context=context;
		this.color=color;
		this.color_values=color_values;
		paintBackground = new Paint();
		paintBackground.setARGB(255, 20, 40, 60);
		paintBackground.setStrokeWidth(4);
		this.labels=labels;
	}
	/**
	 * Picks an extra text size from the view width, which callers add to a base of 9. A width of
	 * 400 gives 4, so text is 13; anything under 340 gives 1.
	 */
	private float getFontSize(){
		float graphwidth=getWidth();
		float size=1f;
		if(graphwidth>=430)
			size=6f;
		else if(graphwidth>=380)
			size=4f;
		else if(graphwidth>=340)
			size=2f;
		else if(graphwidth>=290)
			size=1f;
		Log.i(TAG,"graphwidth=="+graphwidth +"; size="+size);
		return size;
	}
	@Override
	public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth,
			float graphheight, float border, double minX, double minY, double diffX,
			double diffY, float horstart, float scrollX) {
		paint.setStrokeWidth(0);
		int left_edge;
	    int top_edge;
	    int size;
	    int view_w = Float.valueOf(graphwidth).intValue();
	    int view_h = Float.valueOf(graphheight).intValue();
	    int padded_horizontal_room= view_w;
	    int padded_vertical_room= view_h;
	    int right_edge;
	    int bottom_edge;
	    boolean stretch = false;

	    // To make it a circle, we only use the minimum of padded_horizontal_room
	    // and padded_vertical_room.
	    size = Math.min( padded_horizontal_room, padded_vertical_room );
	    // Centers a square within the plot: 400 by 300 gives size 300, left edge 50, right 350,
	    // top 0 and bottom 300. stretch is always false here, so the bounds stay square.
	    left_edge = ( padded_horizontal_room - size ) / 2;
	    if( stretch ) { right_edge = left_edge + padded_horizontal_room; }
	    else { right_edge = left_edge + size; }
	    top_edge = ( padded_vertical_room - size ) / 2;
	    if( stretch ) { bottom_edge = top_edge + padded_vertical_room; }
	    else { bottom_edge = top_edge + size; }
	    RectF arc_bounds=new RectF(left_edge,top_edge,right_edge,bottom_edge);
	    
		double arc_position_degrees=0;
	    double value_sum= 0; 
	    double value= 0;
	    int i;
	    for( i= 0; i < values.length; i++ ) {
	        value= values[i].valueY;
	        if (value!=0)
	        	value_sum += value;//bỏ qua cái nào 0
	    }
        double new_value;
        double arc_sweep;
        double new_arc_position_degrees=0.0;
        int colorIndex=0;
        ArrayList<Pie> listArc= new ArrayList<Pie> ();
        // Zero values get no slice, so colorIndex advances only for drawn slices and wraps to 0
        // past the end of color_values, while labels are still matched by the original index i.
        // Each slice starts where the previous one ended: values 1 and 3 give 0 to 90 and 90 to
        // 360 degrees.
        for( i= 0; i < values.length; i++ ) {
	        new_value= values[i].valueY ;
	        if (new_value!=0){
	        if( value_sum == 0 ) { arc_sweep= 0.0; } 
	        else {arc_sweep=new_value/value_sum * 360.0;}
	        new_arc_position_degrees=arc_position_degrees+(arc_sweep);//tinh tu vi tri hien tai
	        
		    Pie p=new Pie();
		    p.setValue(new_value);		        
	        p.setArc_position_degrees(Double.valueOf(arc_position_degrees).floatValue());        
	        p.setArc_sweep(Double.valueOf(arc_sweep).floatValue());
	        if(color_values!=null){
	        if(colorIndex>=color_values.length)
	        	colorIndex=0;
	        p.setColor(color_values[colorIndex]);}
	        p.setAngle(Double.valueOf(new_arc_position_degrees).floatValue());
	        p.setPercent((new_value/value_sum)*100);
		    if (labels!=null && i<labels.length )
		            p.setLabel(labels[i]);
		    listArc.add(p);
		        arc_position_degrees=new_arc_position_degrees;
		    colorIndex++;
	        }
	    }

        // Equals half the square's side, since the bounds start at left_edge.
        float radius = arc_bounds.centerX() - left_edge;
	    for (Pie pie : listArc) {
		 paint.setColor(pie.getColor());
		 paint.setAntiAlias(true);
		 paint.setStyle(Paint.Style.FILL);
		 canvas.drawArc(arc_bounds, 
				 pie.getArc_position_degrees(),
				 pie.getArc_sweep(), true, paint);
		
		 // Redraws the same wedge as an outline in the series color, which separates neighbouring
		 // slices.
		 paint.setStyle(Paint.Style.STROKE);
		 paint.setStrokeJoin(Paint.Join.ROUND);
         paint.setStrokeCap(Paint.Cap.ROUND);		 
		 paint.setColor(this.color);
		 canvas.drawArc(arc_bounds, 
				 pie.getArc_position_degrees(),
				 pie.getArc_sweep(), true, paint);
	    }
	    paint.setColor(Color.WHITE);
		paint.setTextSize(getFontSize()+9);	
		paint.setTextAlign(Paint.Align.CENTER);
		Typeface tf = Typeface.create("Arial", Typeface.NORMAL);
		paint.setTypeface(tf);
		F.setMetric(new AppProperties(context).getIs_show_metric());
	    for (Pie pie : listArc) {	    	
	    	String distance = F.formatDistance(Double.valueOf(pie.getValue()).floatValue(), true);
	    	// Text is offset from the center by pie.getX() and pie.getY() times half the radius
	    	// (radius/3*1.5), for example 75 pixels for a radius of 150.
	    	float x =arc_bounds.centerX() + pie.getX() * radius /3*1.5f;
	    	float y =arc_bounds.centerY() + pie.getY() * radius /3*1.5f;
	    	canvas.drawText(pie.getLabel(), x,y,paint);
	        // The second line sits one text height plus a pixel below the label.
	        canvas.drawText(distance + " - " + Math.round( pie.getPercent()) + "%", x,1+y+getFontSize()+9,paint);
		}		
	}
	public boolean getDrawBackground() {
		return drawBackground;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

}
