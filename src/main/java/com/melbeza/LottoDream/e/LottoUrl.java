package com.melbeza.LottoDream.e;

/**
 * One image address from a period's "img" list; getUrl may return null.
 */
public final class LottoUrl {
	@c.a.d.x.a_2
	@c.a.d.x.c_2("url")
	private String url;

	public final String getUrl() {
		return url;
	}
}
