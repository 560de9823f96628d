/*
 * Gson-parsed advertisement: an image address from "ads_img" and a target from "ads_url", each
 * null if its key is missing.
 */
package com.melbeza.LottoDream.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Ad {


	@Expose
	@SerializedName("ads_img")
	private String adsImg;
	@Expose
	@SerializedName("ads_url")
	private String adsUrl;
	
	public final String getAdsImg() {
		return adsImg;
	}
	
	public final String getAdsUrl() {
		return adsUrl;
	}
	
}
