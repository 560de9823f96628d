package com.melbeza.LottoDream.f;

/**
 * One ad: its image and its link, either of which may be null.
 */
public final class Ad {


	@c.a.d.x.a_2
	@c.a.d.x.c_2("ads_img")
	private String adsImg;
	@c.a.d.x.a_2
	@c.a.d.x.c_2("ads_url")
	private String adsUrl;
	
	public final String getAdsImg() {
		return adsImg;
	}
	
	public final String getAdsUrl() {
		return adsUrl;
	}
	
}
