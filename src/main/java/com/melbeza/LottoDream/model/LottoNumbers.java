/*
 * Gson model with two strings read from the "good_number" and "goodluck_number" JSON keys; each is
 * null if its key is missing.
 */
package com.melbeza.LottoDream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class LottoNumbers {
	
	@Expose
	@SerializedName("good_number")
	private String goodNumber;
	@Expose
	@SerializedName("goodluck_number")
	private String goodluckNumber;
	
	public final String getGoodNumber() {
		return goodNumber;
	}
	
	public final String getGoodluckNumber() {
		return goodluckNumber;
	}
}
