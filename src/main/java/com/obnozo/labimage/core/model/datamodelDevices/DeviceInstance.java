/*
 * One configured use of a device: identifying strings, a settings list that widgets and captures
 * write into, the calibration history, and which calibration is current. Both lists are returned
 * directly, and helpers add to them in place. The history dialog finds the current calibration by
 * indexOf in the history list.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceInstance {

	private final Device device;
	private final String name;
	private final String serialNumber;
	private final String description;
	/**
	 * Holds the project type name this instance belongs to; LIApplication passes the registered
	 * type's name.
	 */
	private final String app;
	private final List<Setting> settings = new ArrayList<Setting>();
	private final List<CalibrationDevice> calibrations = new ArrayList<CalibrationDevice>();
	/**
	 * Null until a calibration is made current; while it is null, LIHelperDevices logs a warning
	 * when tagging a captured image.
	 */
	private CalibrationDevice currentCalibration;

	public DeviceInstance(Device device, String name, String serialNumber, String description, String app) {
		this.device = device;
		this.name = name;
		this.serialNumber = serialNumber;
		this.description = description;
		this.app = app;
	}

	public Device getDevice() {
		return device;
	}

	public String getName() {
		return name;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getDescription() {
		return description;
	}

	public String getApp() {
		return app;
	}

	public List<Setting> getSettings() {
		return settings;
	}

	public List<CalibrationDevice> getCalibrations() {
		return calibrations;
	}

	public CalibrationDevice getCurrentCalibration() {
		return currentCalibration;
	}

	public void setCurrentCalibration(CalibrationDevice currentCalibration) {
		this.currentCalibration = currentCalibration;
	}
}
