package com.melbeza.LottoDream.model;

import java.util.ArrayList;

/**
 * One period of results with its images and name.
 */
public final class LottoPeriod {

	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("img")
	private ArrayList<LottoUrl> images;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("period_name")
	private String periodName;

	public final ArrayList<LottoUrl> getImages() {
		return images;
	}

	@Override
	public String toString() {
		String name = this.periodName;
		if (name != null) {
			return name;
		} else {
			kotlin.jvm.internal.Intrinsics.throwNpe();
			throw null;
		}
	}
}
