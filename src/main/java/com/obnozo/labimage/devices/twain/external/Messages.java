/*
 * Holds the TWAIN device's localized labels and dialog titles. NLS fills each public static field
 * from the bundle entry with the same name when the class loads.
 */
package com.obnozo.labimage.devices.twain.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.devices.twain.external.messages";
	/**
	 * The test expects DeviceTWAIN_0 as the source label and 13 as the read button's label. It
	 * expects 21 and 25 as error dialog titles, 10 inside the frame description, and 19 and 27 as
	 * described values.
	 */
	public static String DeviceTWAIN_0;
	public static String DeviceTWAIN_1;
	public static String DeviceTWAIN_2;
	public static String DeviceTWAIN_3;
	public static String DeviceTWAIN_8;
	public static String DeviceTWAIN_9;
	public static String DeviceTWAIN_10;
	public static String DeviceTWAIN_11;
	public static String DeviceTWAIN_12;
	public static String DeviceTWAIN_13;
	public static String DeviceTWAIN_14;
	public static String DeviceTWAIN_15;
	public static String DeviceTWAIN_16;
	public static String DeviceTWAIN_17;
	public static String DeviceTWAIN_18;
	public static String DeviceTWAIN_19;
	public static String DeviceTWAIN_21;
	public static String DeviceTWAIN_22;
	public static String DeviceTWAIN_25;
	public static String DeviceTWAIN_26;
	public static String DeviceTWAIN_27;
	public static String DeviceTWAIN_28;
	public static String DeviceTWAIN_29;
	public static String DeviceTWAIN_30;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
