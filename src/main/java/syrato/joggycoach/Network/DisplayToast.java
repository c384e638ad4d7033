/*
 * Wraps a context and a message as a Runnable, so a worker thread can post it to a Handler and
 * show a short toast on that Handler's thread.
 */
package syrato.joggycoach.Network;

import android.content.Context;
import android.widget.Toast;

public class DisplayToast implements Runnable{

	String text = "";
	Context context;

	public DisplayToast(Context context, String text){
		this.text = text;
		this.context = context;
	}

	public void run(){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
