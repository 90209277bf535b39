/*
 * NLS fills each public static calibration text field from the bundle entry with the same name
 * when the class loads.
 */
package com.obnozo.labimage.core.calibration.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.calibration.external.messages";
	public static String Calibration_completed;
	public static String Calibration_message;
	public static String Calibration_narrowImage;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, because only the static fields are read.
	 */
	private Messages() {
	}
}
