package com.melbeza.LottoDream.e;

/**
 * Holds two number strings from a response; either getter returns null unless something fills the
 * field.
 */
public final class LottoNumbers {
	
	@c.a.d.x.a_2
	@c.a.d.x.c_2("good_number")
	private String goodNumber;
	@c.a.d.x.a_2
	@c.a.d.x.c_2("goodluck_number")
	private String goodluckNumber;
	
	public final String getGoodNumber() {
		return goodNumber;
	}
	
	public final String getGoodluckNumber() {
		return goodluckNumber;
	}
}
