package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import ij.measure.CurveFitter;

public class LIHelperFunction {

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
		String formula = CurveFitter.fList[fitType];
		for(int index = 0; parameters != null && index < parameters.length; index++) {
			formula = formula.replace(String.valueOf((char) ('a' + index)), LIHelperPlatform.getDecimalFormat().format(parameters[index]));
		}
		return formula;
	}
}
