package com.melbeza.LottoDream.ads;

import java.util.ArrayList;

/**
 * Wraps the "response" list of ads; getAds returns null when absent.
 */
public final class AdResponse {
	
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("response")
	private ArrayList<Ad> ads;

	public final ArrayList<Ad> getAds() {
		return ads;
	}
	
}
