/*
 * Stand-in for the Mobclix ad SDK's full-screen ad listener (com.mobclix.android.sdk), which no
 * package registry serves: the callbacks the app's screens implement.
 */
package com.mobclix.android.sdk;

public interface MobclixFullScreenAdViewListener {

	void onDismissAd(MobclixFullScreenAdView view);

	void onFailedLoad(MobclixFullScreenAdView view, int errorCode);

	void onFinishLoad(MobclixFullScreenAdView view);

	void onPresentAd(MobclixFullScreenAdView view);
}
