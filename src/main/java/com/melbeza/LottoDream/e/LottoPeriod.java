package com.melbeza.LottoDream.e;

import java.util.ArrayList;

/**
 * One period of results with its images and name.
 */
public final class LottoPeriod {

	@c.a.d.x.a_2
	@c.a.d.x.c_2("img")
	private ArrayList<LottoUrl> images;
	@c.a.d.x.a_2
	@c.a.d.x.c_2("period_name")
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
			d.e.a.b_2.a();
			throw null;
		}
	}
}
