/*
 * Turns dragging across a ToggleButton into a slide switch. Each move inside the button while
 * pressed adds a tenth of the button's width to the parent's left padding, pushing the button
 * right. When the next step would reach the parent's free width, it flips turn_on, checks the
 * button to match, restores the padding and, only when switched on, calls the registered
 * OnOffListenner. Releasing before that point puts the padding back.
 */
package syrato.joggycoach.Main;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import syrato.joggycoach.Misc.Log;

public class MyOnTouchListener implements View.OnTouchListener{
	Context context=null;
	View target=null;
	
	private OnOffListenner listenner = null;
	
	String tag="MyOnTouchListener";
	int pading_left_init=0;
	boolean turn_on=false;
	int x_offset=0;
	int y_offset=0;
	boolean started= false;
	boolean setted= false;
	
	public MyOnTouchListener(Context c,View target) {
		super();
		this.context = c;
		this.target=target;
		View parent = (View)target.getParent();
		// The parent's padding at construction is where the button returns after each slide, so
		// the target must already have a parent.
		pading_left_init=parent.getPaddingLeft();
	}
	
	interface OnOffListenner {
		void doOnTurnOn(View clickView);
	}

	public void setTurnOnListenner(OnOffListenner listenner) {
		this.listenner = listenner;
	}
	
	@Override
	public boolean onTouch(View target, MotionEvent event) {
		View parent = (View)target.getParent();
		
		// Room to slide. Example: a 300px parent and a 100px button give 200; steps of 10px from
		// padding 0 toggle once the next step would reach 200, after about 20 moves.
		int distance = parent.getWidth() - target.getWidth();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			started=true;
			setted=false;
			break;
		case MotionEvent.ACTION_UP:
			if(parent.getPaddingLeft()<distance){
				// When the slide has already toggled, the padding was reset during the move, so it
				// is not reset again.
				if(!this.setted&&started){
					parent.setPadding(pading_left_init, 0, 0, 0);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			Log.d(tag,"e.getX()="+ event.getX());
			if(started){
				x_offset=(int)event.getX();
				y_offset=(int)event.getY();
				
				// Coordinates are relative to the button, so only moves over the button itself
				// advance the slide.
				if(x_offset>0&&x_offset<target.getWidth()&&y_offset<target.getHeight()){
					int x_pading=parent.getPaddingLeft()+target.getWidth()/10;
					if(x_pading<distance){
						parent.setPadding(x_pading, 0, 0, 0);
					}else
					{
						turn_on=!turn_on;
						parent.setBackgroundColor(Color.DKGRAY);
						parent.setPadding(pading_left_init, 0, 0, 0);
						parent.setBackgroundColor(0);

						ToggleButton toggleBtn = ((ToggleButton)target);
						toggleBtn.setChecked(turn_on);
						
						this.setted=true;
						if(turn_on && listenner!=null){
							listenner.doOnTurnOn(this.target );
						}
					}
				}
			}
			
			break;
		}
		 
		// Returning true keeps the event from the button's own click, which would toggle it
		// without the slide.
		return true;
	}
	
	
	
	
}
