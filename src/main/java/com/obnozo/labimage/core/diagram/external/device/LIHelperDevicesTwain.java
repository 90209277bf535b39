/*
 * Appends, for each entry of the device's settings description in map order, a newline, the label,
 * a space and the value to the given prefix. An empty prefix therefore yields text that starts
 * with a newline.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

public class LIHelperDevicesTwain {

	public static String getImageSourceMessageTwain(DeviceInstance deviceInstance, String message) {
		StringBuffer result = new StringBuffer(message);
		for(String[] entry : deviceInstance.getDevice().getImplementation().getDeviceSettingsWithDescription(deviceInstance.getSettings()).values()) {
			result.append("\n").append(entry[0]).append(" ").append(entry[1]);
		}
		return result.toString();
	}
}
