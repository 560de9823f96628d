package com.melbeza.LottoDream.model;

/**
 * Holds two number strings from a response; either getter returns null unless something fills the
 * field.
 */
public final class LottoNumbers {
	
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("good_number")
	private String goodNumber;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("goodluck_number")
	private String goodluckNumber;
	
	public final String getGoodNumber() {
		return goodNumber;
	}
	
	public final String getGoodluckNumber() {
		return goodluckNumber;
	}
}
