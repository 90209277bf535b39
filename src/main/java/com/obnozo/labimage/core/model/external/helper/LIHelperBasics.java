/*
 * Creates settings holding a string or boolean value and reads them back by key from a list. The
 * getters skip entries whose key matches but whose value has the other type. They return false or
 * null when nothing matches.
 */
package com.obnozo.labimage.core.model.external.helper;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;

import java.util.List;

public class LIHelperBasics {

	public static Setting createSettingAndSettingValue(String key, String value) {
		return new Setting(key, new SettingValueString(value));
	}

	public static Setting createSettingAndSettingValue(String key, boolean value) {
		return new Setting(key, new SettingValueBoolean(value));
	}

	/**
	 * Returns the value of the first matching entry. A missing key also gives false, so the result
	 * cannot tell a stored false from no setting.
	 */
	public static boolean getBooleanValueFromSettingValueBoolean(List<Setting> settings, String key) {
		for(Setting setting : settings) {
			if(setting.getKey().equals(key) && setting.getValue() instanceof SettingValueBoolean) {
				return ((SettingValueBoolean)setting.getValue()).isValueBoolean();
			}
		}
		return false;
	}

	/**
	 * Returns the text of the first matching string entry, or null when there is none.
	 */
	public static String getStringValueFromSettingValueString(List<Setting> settings, String key) {
		for(Setting setting : settings) {
			if(setting.getKey().equals(key) && setting.getValue() instanceof SettingValueString) {
				return ((SettingValueString)setting.getValue()).getValueString();
			}
		}
		return null;
	}
}
