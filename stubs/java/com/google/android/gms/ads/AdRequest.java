/*
 * Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry this project
 * reaches serves. An ad service is not rebuilt: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
