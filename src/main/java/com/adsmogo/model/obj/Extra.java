/*
 * Extra config settings; locationOn is a plain int flag that the tests set to 1 before an audience
 * report.
 */
package com.adsmogo.model.obj;

/**
 * 配置的附加项
 */
public class Extra {
	public int locationOn;
}
