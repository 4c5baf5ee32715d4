/*
 * Wraps one Extra that is created with the object and never replaced, so callers change its fields
 * in place.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.model.obj.Extra;

public class AdsMogoConfigData {
	private final Extra extra = new Extra();

	public Extra getExtra() {
		return extra;
	}
}
