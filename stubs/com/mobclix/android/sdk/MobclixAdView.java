/*
 * Stand-in for the Mobclix ad SDK's banner view (com.mobclix.android.sdk), which no package
 * registry serves. There is no ad server: each request fails, and its listeners hear of it on the
 * main thread, as they would after a network answer, so the screens show their header.
 */
package com.mobclix.android.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MobclixAdView extends View {

	/** The error code given to onFailedLoad: no ad could be fetched. */
	private static final int NO_AD = -1;

	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void getAd() {
		final List<MobclixAdViewListener> targets = new ArrayList<MobclixAdViewListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (MobclixAdViewListener listener : targets)
					listener.onFailedLoad(MobclixAdView.this, NO_AD);
			}
		});
	}
}
