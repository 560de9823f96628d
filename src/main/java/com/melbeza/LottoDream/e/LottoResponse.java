package com.melbeza.LottoDream.e;

import java.util.ArrayList;

/**
 * Wraps the "response" list of periods; getResponse returns null when the field was never filled.
 */
public final class LottoResponse {
	@c.a.d.x.a_2
	@c.a.d.x.c_2("response")
	private ArrayList<LottoPeriod> response;

	public final ArrayList<LottoPeriod> getResponse() {
		return response;
	}
}
