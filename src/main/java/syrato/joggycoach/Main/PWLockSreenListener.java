/*
 * Slide-to-act touch handling for a track view v holding a handle view target. A press that lands
 * within the handle's width from v's left edge starts a drag, and moves set v's left padding to
 * the drag offset, clamped to 0..distance. On release the padding resets; a drag that reached the
 * full distance calls the OnOffListenner with v, and anything else shows a toast hint.
 */
package syrato.joggycoach.Main;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class PWLockSreenListener implements View.OnTouchListener {
	String tag="PWLockSreenListener";
	
	private Context context = null;
	private View target = null;
	
	public PWLockSreenListener(Context ctx,View target){
		super();
		this.context = ctx;
		this.target = target;
	}
	
	private OnOffListenner listenner = null;
	public interface OnOffListenner {
		void doOnTurnOn(View clickView);
	}
	
	public void setTurnOnListenner(OnOffListenner listenner) {
		this.listenner = listenner;
	}
	
	int x_down;
	int x_offset;
	int distance;
	boolean started = false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Worked before the switch, so on ACTION_DOWN it uses the previous press's x_down; only
		// MOVE and UP use it. Example: track 400, handle 80 gives distance 320, and a press at 30
		// released at 360 gives an offset of 330, so the listener fires.
		x_offset=(int) event.getX()-x_down;
		switch (event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			x_down=(int) event.getX();
			distance=v.getWidth()-target.getWidth();
			
			// Only a press starting on the handle's area can trigger the action.
			if(x_down<target.getWidth()){
				started=true;
			}else{
				started=false;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			v.setPadding(0, 0, 0, 0);
			if(started&&x_offset>=distance){
				if(listenner!=null){
					listenner.doOnTurnOn(v);
				}
			}else{
				showTip();
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if(started){
				if(x_offset>0){
					if(x_offset<distance){
						v.setPadding(x_offset, 0, 0, 0);
					}else{
						v.setPadding(distance, 0, 0, 0);
					}
				}else{
					v.setPadding(0, 0, 0, 0);
				}
			}
			
			break;
		}

		return true;
	}


	private void showTip() {
		String msg=context.getResources().getString(R.string.SlideButtonToAction);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
}
