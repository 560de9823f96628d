package com.melbeza.LottoDream.f;

import java.util.ArrayList;

/**
 * Wraps the "response" list of ads; getAds returns null when absent.
 */
public final class AdResponse {
	
	@c.a.d.x.a_2
	@c.a.d.x.c_2("response")
	private ArrayList<Ad> ads;

	public final ArrayList<Ad> getAds() {
		return ads;
	}
	
}
