/*
 * Gson wrapper that maps the JSON "response" array to a list of LottoPeriod objects, null if the
 * key is absent.
 */
package com.melbeza.LottoDream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class LottoResponse {
	@Expose
	@SerializedName("response")
	private ArrayList<LottoPeriod> response;

	public final ArrayList<LottoPeriod> getResponse() {
		return response;
	}
}
