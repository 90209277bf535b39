/*
 * Defines what a device implementation provides: a settings composite, an input check, data
 * capture, calibration, and text descriptions of settings and calibrations. Two shared helpers are
 * concrete. One binds the device name, instance name and signature date into a source message. The
 * other copies an instance's settings into a calibration.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.text.DateFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractDevice {

	public abstract String[] getCommands();

	protected abstract int getFeatureId();

	/**
	 * Maps an integer position to a label and value pair. LIHelperDevicesTwain joins entry[0] and
	 * entry[1] in the map's iteration order.
	 */
	public abstract Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings);

	public abstract Composite getSettingsComposite(Composite parent, DeviceInstance deviceInstance);

	/**
	 * Callers check the result with instanceof ImagePlus, so null or any other type counts as no
	 * image.
	 */
	public abstract Object captureDataFromDeviceInstance(DeviceInstance deviceInstance);

	/**
	 * LIApplication treats a null return as no calibration made.
	 */
	public abstract CalibrationDevice calibrate(DeviceInstance deviceInstance);

	public abstract void showCalibrationHistory(DeviceInstance deviceInstance);

	public abstract String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration);

	public abstract boolean isValid();

	/**
	 * imageSignature must not be null. Its date is formatted with the default locale's date-time
	 * format.
	 */
	public String getImageSourceMessage(DeviceInstance deviceInstance, ImageSignature imageSignature) {
		return NLS.bind(Messages.LIAbstractDevice_0, new Object[] { deviceInstance.getDevice().getName(), deviceInstance.getName(), DateFormat.getDateTimeInstance().format(imageSignature.getDate()) });
	}

	/**
	 * Builds a new Setting for each entry, so later edits to the instance's values do not reach
	 * the calibration. Every value must be a string or boolean holder, because anything that is
	 * not a string value is cast to SettingValueBoolean.
	 */
	protected void storeSettingsInCalibration(DeviceInstance deviceInstance, Calibration calibration) {
		for(Setting setting : deviceInstance.getSettings()) {
			if(setting.getValue() instanceof SettingValueString) {
				calibration.getSettings().add(LIHelperBasics.createSettingAndSettingValue(setting.getKey(), ((SettingValueString)setting.getValue()).getValueString()));
			}
			else {
				calibration.getSettings().add(LIHelperBasics.createSettingAndSettingValue(setting.getKey(), ((SettingValueBoolean)setting.getValue()).isValueBoolean()));
			}
		}
	}
}
