/*
 * Gives access to the default SWT display and to number formats. Each format call returns a new
 * instance, so a caller can change it without affecting others.
 */
package com.obnozo.labimage.core.helper.external;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.eclipse.swt.widgets.Display;

public class LIHelperPlatform {

	public static Display getDisplay() {
		return Display.getDefault();
	}

	public static NumberFormat getDecimalFormat() {
		// Always two fraction digits: 0.5 prints as 0.50 with the locale's decimal separator.
		return new DecimalFormat("0.00");
	}

	public static NumberFormat getIntegerFormat() {
		return NumberFormat.getIntegerInstance();
	}
}
