/*
 * Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry this project
 * reaches serves. An ad service is not rebuilt: no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
