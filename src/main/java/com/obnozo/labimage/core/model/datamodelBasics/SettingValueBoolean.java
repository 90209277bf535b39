/*
 * Mutable boolean holder, so a setting can change in place without replacing its Setting.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

public class SettingValueBoolean {

	private boolean valueBoolean;

	public SettingValueBoolean(boolean valueBoolean) {
		this.valueBoolean = valueBoolean;
	}

	public boolean isValueBoolean() {
		return valueBoolean;
	}

	public void setValueBoolean(boolean valueBoolean) {
		this.valueBoolean = valueBoolean;
	}
}
