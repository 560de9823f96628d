/*
 * Gson model holding the single string from the JSON "url" key.
 */
package com.melbeza.LottoDream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class LottoUrl {
	@Expose
	@SerializedName("url")
	private String url;

	public final String getUrl() {
		return url;
	}
}
