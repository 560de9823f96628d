package com.melbeza.LottoDream.model;

/**
 * One image address from a period's "img" list; getUrl may return null.
 */
public final class LottoUrl {
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("url")
	private String url;

	public final String getUrl() {
		return url;
	}
}
