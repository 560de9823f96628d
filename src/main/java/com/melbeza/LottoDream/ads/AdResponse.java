/*
 * Gson wrapper whose "response" array becomes the list of Ad items; the list is null if the key is
 * missing.
 */
package com.melbeza.LottoDream.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class AdResponse {
	
	@Expose
	@SerializedName("response")
	private ArrayList<Ad> ads;

	public final ArrayList<Ad> getAds() {
		return ads;
	}
	
}
