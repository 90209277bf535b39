/*
 * Wraps an ImageJ CurveFitter fit code looked up by name, and maps it back to the fit's name and
 * formula text from CurveFitter's tables.
 */
package com.obnozo.labimage.core.calibration.external;

import ij.measure.CurveFitter;

public class LIHelperFunction {

	/**
	 * Serves both as the index into CurveFitter.fitList and fList and as the code passed to doFit.
	 */
	final int fitType;

	private LIHelperFunction(int fitType) {
		this.fitType = fitType;
	}

	public static LIHelperFunction getFunction(String name) {
		return new LIHelperFunction(CurveFitter.getFitCode(name));
	}

	public String getName() {
		return CurveFitter.fitList[fitType];
	}

	public String getFormula(double[] parameters) {
		return CurveFitter.fList[fitType];
	}
}
