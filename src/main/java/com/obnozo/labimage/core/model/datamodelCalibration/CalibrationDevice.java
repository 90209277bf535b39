/*
 * Calibration subtype that device instances keep in their history and can mark as current.
 */
package com.obnozo.labimage.core.model.datamodelCalibration;

import java.util.Date;
import java.util.List;

public class CalibrationDevice extends Calibration {

	public CalibrationDevice(String name, String user, Date date, String function, List<Double> values) {
		super(name, user, date, function, values);
	}
}
