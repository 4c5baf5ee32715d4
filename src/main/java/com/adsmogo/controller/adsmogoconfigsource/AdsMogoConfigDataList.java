/*
 * Holds one current AdsMogoConfigData, created eagerly, so getCurConfigData never returns null.
 */
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigDataList {
	private final AdsMogoConfigData curConfigData = new AdsMogoConfigData();

	public AdsMogoConfigData getCurConfigData() {
		return curConfigData;
	}
}
