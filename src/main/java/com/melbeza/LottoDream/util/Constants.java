/*
 * Holds app-wide settings as static state behind the INSTANCE singleton. On class load it loads
 * the native "keys" library, decodes the three Base64 strings its native methods return into UTF-8
 * config values, and sets defaults for the enabled flag, initial page and page size. The setters
 * change shared values seen by every caller, such as MyNotificationExtenderService reading
 * isEnabled.
 */
package com.melbeza.LottoDream.util;

import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class Constants {
	
	/**
	 * Declared before the static block, so it is already assigned when that block calls the native
	 * methods through it.
	 */
	public static final Constants INSTANCE = new Constants();
	
	private static String mainconfig;
	private static String dreamconfig;
	private static String adsconfig;
	
	private Constants() {
	}
	
	private final native String mainconfig();
	private final native String dreamconfig();
	private final native String adsconfig();

	public final String getAdsValue() {
		return adsValue;
	}

	public final void setEnabled(boolean enabled) {
		Constants.enabled = enabled;
	}

	public final void setInitialPage(int initialPage) {
		Constants.initialPage = initialPage;
	}

	public final int getInitialPage() {
		return initialPage;
	}

	public final String getDreamValue() {
		return dreamValue;
	}
	
	public final String getMainValue() {
		return mainValue;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	private static String mainValue;
	private static String dreamValue;
	private static String adsValue;
	private static boolean enabled;
	private static int initialPage;
	private static int pageSize;
	
	static {
		// The native "keys" library supplies the config strings Base64-encoded
		System.loadLibrary("keys");
		// A malformed Base64 string makes decode throw, which fails class initialization and
		// leaves Constants unusable.
		byte[] decoded = Base64.decode(INSTANCE.mainconfig(), Base64.DEFAULT);
		Intrinsics.checkExpressionValueIsNotNull(decoded,"Base64.decode(mainconfig(), Base64.DEFAULT)");
		mainconfig = new String(decoded, Charsets.UTF_8);
		
		decoded = Base64.decode(INSTANCE.dreamconfig(),Base64.DEFAULT);
		Intrinsics.checkExpressionValueIsNotNull(decoded,"Base64.decode(dreamconfig(),Base64.DEFAULT)");
		dreamconfig = new String(decoded,Charsets.UTF_8);
		
		decoded = Base64.decode(INSTANCE.adsconfig(),Base64.DEFAULT);
		Intrinsics.checkExpressionValueIsNotNull(decoded,"Base64.decode(adsconfig(), Base64.DEFAULT)");
		adsconfig = new String(decoded,Charsets.UTF_8);
		
		mainValue = mainconfig;
		dreamValue = dreamconfig;
		adsValue = adsconfig;
		enabled = true;
		initialPage = 1;
		pageSize = 4;
	}
}
