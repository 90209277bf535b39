/*
 * Holds localized labels for image and calibration details. NLS assigns each public static field
 * from the bundle entry with the same name when the class loads.
 */
package com.obnozo.labimage.core.helper.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.helper.external.messages";
	public static String Additional_Information;
	public static String Color_24bit;
	public static String Color_Mode;
	public static String Date;
	public static String Device;
	public static String Function;
	public static String Range;
	public static String Resolution;
	/**
	 * Appended after the resolution number and a space, as in "150 " followed by this unit in the
	 * settings description.
	 */
	public static String Unit_dpi;
	public static String User;
	public static String X;
	public static String Y;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
