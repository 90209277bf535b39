/*
 * Static helpers shared by device implementations: a global device registry, a setting lookup by
 * key, image tagging, and a default calibration routine. The routine captures an image through the
 * instance's own implementation and splits it into 21 equal vertical strips. It pairs each strip's
 * mean gray value with a fixed value, then appends the resulting straight-line calibration to the
 * instance.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import ij.ImagePlus;
import ij.measure.CurveFitter;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class LIHelperDevices {

	/**
	 * Number of strips and of value pairs, so a default calibration holds 42 values.
	 */
	private static final int calibrationSteps = 21;

	/**
	 * Global list kept for the life of the class; registering a device again adds a duplicate
	 * entry.
	 */
	private static final List<Device> devices = new ArrayList<Device>();

	public static void registerDevice(Device device) {
		devices.add(device);
	}

	public static Device getDeviceFromDeviceInstance(DeviceInstance deviceInstance) {
		return deviceInstance.getDevice();
	}

	/**
	 * Returns the name of the first device with the id, or null when none matches.
	 */
	public static String getDeviceNameFromDeviceId(String id) {
		for(Device device : devices) {
			if(device.getId().equals(id)) {
				return device.getName();
			}
		}
		return null;
	}

	/**
	 * Returns the first setting with the key, or null. LIApplication.storeSettings relies on that
	 * null to choose between updating a setting and appending one.
	 */
	public static Setting getSettingFromDeviceInstance(DeviceInstance deviceInstance, String key) {
		for(Setting setting : deviceInstance.getSettings()) {
			if(setting.getKey().equals(key)) {
				return setting;
			}
		}
		return null;
	}

	public static ImagePlus createAndCheckExtendedImage(DeviceInstance deviceInstance, ImagePlus image, LILog logger, ImageSignature imageSignature) {
		image.setTitle(deviceInstance.getName());
		// Keeps the caller's signature, or creates one dated now. LIApplication.capture later
		// reads it under this same key.
		image.setProperty(ImageSignature.class.getName(), imageSignature == null ? new ImageSignature() : imageSignature);
		// The image is returned even when no calibration is current; only a warning is logged.
		if(deviceInstance.getCurrentCalibration() == null) {
			logger.warn(NLS.bind(Messages.LIHelperDevices_0, deviceInstance.getName()), null);
		}
		return image;
	}

	public static CalibrationDevice createCalibrationWithDefaultRoutine(DeviceInstance deviceInstance, String name) throws LIExceptionCalibration {
		// A result that is not an ImagePlus, including null, yields null and adds no calibration.
		Object data = deviceInstance.getDevice().getImplementation().captureDataFromDeviceInstance(deviceInstance);
		if(!(data instanceof ImagePlus)) {
			return null;
		}
		// Converts to 8-bit without scaling, so strip means fall in 0 to 255.
		ImageProcessor processor = ((ImagePlus) data).getProcessor().convertToByte(false);
		// Integer division: a 210 pixel wide image gives 10 pixel strips, and any leftover pixels
		// on the right are ignored. Widths below 21 give 0, which is rejected.
		int stepWidth = processor.getWidth() / calibrationSteps;
		if(stepWidth == 0) {
			throw new LIExceptionCalibration(NLS.bind(com.obnozo.labimage.core.calibration.external.Messages.Calibration_narrowImage, calibrationSteps));
		}
		List<Double> values = new ArrayList<Double>();
		for(int step = 0; step < calibrationSteps; step++) {
			// The region covers one strip over the full height, so getStats reports that strip's
			// mean.
			processor.setRoi(step * stepWidth, 0, stepWidth, processor.getHeight());
			values.add(processor.getStats().mean);
			// x is the strip's mean gray. y starts at 0.05 for step 0 and rises by 0.15 per step,
			// reaching 3.05 at step 20.
			values.add((5 + 15 * step) / 100.0);
		}
		// Records the system user name, the current time and the straight-line fit name, which
		// LIHelperFunction looks up again when fitting.
		CalibrationDevice calibration = new CalibrationDevice(name, System.getProperty("user.name"), new Date(), CurveFitter.fitList[CurveFitter.STRAIGHT_LINE], values);
		// The calibration is appended to the history here but not made the current one.
		deviceInstance.getCalibrations().add(calibration);
		return calibration;
	}
}
