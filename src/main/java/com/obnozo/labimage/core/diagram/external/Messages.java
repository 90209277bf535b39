/*
 * Holds localized strings for the application, device helpers and history dialog. NLS assigns each
 * public static field from the bundle entry with the same key when the class loads.
 */
package com.obnozo.labimage.core.diagram.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.diagram.external.messages";
	/**
	 * DialogCalibrationTwainHistory_3 titles the history dialog. For a perfect straight line, the
	 * test expects the details to contain _0 followed by 1 and _1 followed by 0.
	 */
	public static String DialogCalibrationTwainHistory_0;
	public static String DialogCalibrationTwainHistory_1;
	public static String DialogCalibrationTwainHistory_2;
	public static String DialogCalibrationTwainHistory_3;
	public static String DialogDevicesInstanceSettings_6;
	public static String GeneralProjectWizardPage_channelGrayscale;
	/**
	 * Bound with the device name, the instance name and the formatted signature date in
	 * getImageSourceMessage.
	 */
	public static String LIAbstractDevice_0;
	/**
	 * LIApplication_0 titles the shell and 1 to 4 label the buttons. 5 names the device, 6 is the
	 * project type's second string, and 7 to 9 become the instance's name, serial number and
	 * description.
	 */
	public static String LIApplication_0;
	public static String LIApplication_1;
	public static String LIApplication_2;
	public static String LIApplication_3;
	public static String LIApplication_4;
	public static String LIApplication_5;
	public static String LIApplication_6;
	public static String LIApplication_7;
	public static String LIApplication_8;
	public static String LIApplication_9;
	/**
	 * Bound with the instance name for the warning logged when an image is tagged while no
	 * calibration is current.
	 */
	public static String LIHelperDevices_0;
	public static String PreferencePageDevices_1;
	public static String PreferencePageDevices_2;
	public static String PreferencePageDevices_15;
	public static String SerialNumber;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
