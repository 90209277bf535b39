/*
 * Checked exception carrying a message when building a calibration fails.
 */
package com.obnozo.labimage.core.calibration.external;

public class LIExceptionCalibration extends Exception {

	private static final long serialVersionUID = 1L;

	public LIExceptionCalibration(String message) {
		super(message);
	}
}
