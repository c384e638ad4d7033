/*
 * Stand-in for the Mobclix ad SDK's full-screen ad (com.mobclix.android.sdk), which no package
 * registry serves. The app only names the type in its listener callbacks and never makes one.
 * It is not a MobclixAdView, so the two onFailedLoad callbacks of the listeners stay apart.
 */
package com.mobclix.android.sdk;

public class MobclixFullScreenAdView {
}
