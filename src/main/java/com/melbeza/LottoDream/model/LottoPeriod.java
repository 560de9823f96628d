/*
 * Gson fills the image list from "img" and the name from "period_name"; toString returns that
 * name.
 */
package com.melbeza.LottoDream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One period of results with its images and name.
 */
public final class LottoPeriod {

	@Expose
	@SerializedName("img")
	private ArrayList<LottoUrl> images;
	@Expose
	@SerializedName("period_name")
	private String periodName;

	/**
	 * Returns the held list itself, or null when "img" was absent.
	 */
	public final ArrayList<LottoUrl> getImages() {
		return images;
	}

	@Override
	public String toString() {
		String name = this.periodName;
		if (name != null) {
			return name;
		} else {
			// A missing period name makes toString throw a NullPointerException.
			Intrinsics.throwNpe();
			throw null;
		}
	}
}
