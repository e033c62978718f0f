/*
 * Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry this project
 * reaches serves. An ad service is not rebuilt: no ad ever loads, so none is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;

	/**
	 * Ignores the context; the library's class uses it to load ads.
	 */
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
