// Stand-in for the Google Mobile Ads listener: the interstitial stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
