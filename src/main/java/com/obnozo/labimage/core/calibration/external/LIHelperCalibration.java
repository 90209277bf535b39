/*
 * Computes fit quality for a calibration whose values alternate x and y, as x0, y0, x1, y1. Each
 * public method refits the points with ImageJ's CurveFitter, using the fit type named by the
 * calibration's function, then reduces either the residuals or the y values.
 */
package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import ij.measure.CurveFitter;

import java.util.Arrays;
import java.util.stream.IntStream;

public class LIHelperCalibration {

	/**
	 * Offset 0 picks the x values at even indexes and offset 1 the y values at odd indexes. A
	 * trailing unpaired value is dropped, so a size of 5 gives two pairs.
	 */
	private static double[] getValues(Calibration calibration, int offset) {
		return IntStream.range(0, calibration.getValues().size() / 2).mapToDouble(index -> calibration.getValues().get(2 * index + offset)).toArray();
	}

	private static CurveFitter fit(Calibration calibration) {
		CurveFitter fitter = new CurveFitter(getValues(calibration, 0), getValues(calibration, 1));
		fitter.doFit(LIHelperFunction.getFunction(calibration.getFunction()).fitType);
		return fitter;
	}

	public static double[] getResiduals(Calibration calibration) {
		return fit(calibration).getResiduals();
	}

	/**
	 * Takes the largest absolute residual; with no pairs, getAsDouble throws
	 * NoSuchElementException.
	 */
	public static double getResidualMax(Calibration calibration) {
		return Arrays.stream(getResiduals(calibration)).map(Math::abs).max().getAsDouble();
	}

	public static double getResidualMean(Calibration calibration) {
		return Arrays.stream(getResiduals(calibration)).map(Math::abs).average().getAsDouble();
	}

	/**
	 * Returns 1 minus the sum of squared residuals divided by the sum of squared deviations of y
	 * from its mean. For y = 0, 1, 3, 3, 4 fitted by y = x + 0.2, that is 1 - 0.8 / 10.8. When all
	 * y are equal, the denominator is zero and the result is not finite.
	 */
	public static double calculateRSquared(Calibration calibration) {
		double[] y = getValues(calibration, 1);
		double mean = Arrays.stream(y).average().getAsDouble();
		return 1 - Arrays.stream(getResiduals(calibration)).map(residual -> residual * residual).sum() / Arrays.stream(y).map(value -> (value - mean) * (value - mean)).sum();
	}

	/**
	 * Returns a two-element array holding the smallest y first and the largest y second; x values
	 * are not considered.
	 */
	public static double[] getCalibrationMinMaxValues(Calibration calibration) {
		double[] y = getValues(calibration, 1);
		return new double[] { Arrays.stream(y).min().getAsDouble(), Arrays.stream(y).max().getAsDouble() };
	}
}
