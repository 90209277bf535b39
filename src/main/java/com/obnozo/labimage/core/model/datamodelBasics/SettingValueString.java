/*
 * Mutable string holder, so a setting's text can change in place without replacing its Setting.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

public class SettingValueString {

	private String valueString;

	public SettingValueString(String valueString) {
		this.valueString = valueString;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}
}
