/*
 * Immutable key and value pair, though the value object, a string or boolean holder, stays
 * mutable.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

public class Setting {

	private final String key;
	private final Object value;

	public Setting(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
