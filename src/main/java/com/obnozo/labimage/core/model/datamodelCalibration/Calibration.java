/*
 * Stores one calibration: name, user, date, fit function name, the alternating x and y values, and
 * settings copied from the device instance. After construction only the settings list grows. The
 * values list is kept exactly as passed in.
 */
package com.obnozo.labimage.core.model.datamodelCalibration;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Calibration {

	private final String name;
	private final String user;
	private final Date date;
	private final String function;
	/**
	 * Even indexes hold x and odd indexes hold y; LIHelperCalibration reads them in pairs.
	 */
	private final List<Double> values;
	private final List<Setting> settings = new ArrayList<Setting>();

	public Calibration(String name, String user, Date date, String function, List<Double> values) {
		this.name = name;
		this.user = user;
		this.date = date;
		this.function = function;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public String getUser() {
		return user;
	}

	public Date getDate() {
		return date;
	}

	public String getFunction() {
		return function;
	}

	public List<Double> getValues() {
		return values;
	}

	public List<Setting> getSettings() {
		return settings;
	}
}
