/*
 * Stand-in for the Mobclix ad SDK's 300x250 rectangle ad view (com.mobclix.android.sdk), which no
 * package registry serves. The layout gives its size; it loads like MobclixAdView.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class MobclixIABRectangleMAdView extends MobclixAdView {

	public MobclixIABRectangleMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
