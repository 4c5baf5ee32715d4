/*
 * One ad network entry. key holds per-network settings (in the tests, a JSON string with AppID and
 * AppSignature), and name appears in ready callbacks and click reports.
 */
package com.adsmogo.model.obj;

/**
 * 一个广告平台的配置
 */
public class Ration {
	public String key;
	public String name;
}
