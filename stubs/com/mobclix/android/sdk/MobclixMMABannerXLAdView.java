/*
 * Stand-in for the Mobclix ad SDK's 320x50 banner ad view (com.mobclix.android.sdk), which no
 * package registry serves. The layout gives its size; it loads like MobclixAdView.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class MobclixMMABannerXLAdView extends MobclixAdView {

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
