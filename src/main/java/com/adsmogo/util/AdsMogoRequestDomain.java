/*
 * Constant pieces of ad server URLs: the stat and click paths, plus the second- and third-level
 * domain parts, which are returned by methods.
 */
package com.adsmogo.util;

import java.util.Arrays;
import java.util.List;

/**
 * 广告服务器的域名（.example 为保留域名）
 */
public class AdsMogoRequestDomain {
	public static final String js_urlStat = "/Stat.ashx";
	public static final String js_urlClick = "/Click.ashx";

	public static String getSecondDomain() {
		return "mogo";
	}

	public static List<String> getThirdDomains() {
		// Arrays.asList returns a fixed-size list, so callers can't add to it.
		return Arrays.asList(".example");
	}
}
