package com.melbeza.LottoDream.ads;

/**
 * One ad: its image and its link, either of which may be null.
 */
public final class Ad {


	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("ads_img")
	private String adsImg;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("ads_url")
	private String adsUrl;
	
	public final String getAdsImg() {
		return adsImg;
	}
	
	public final String getAdsUrl() {
		return adsUrl;
	}
	
}
