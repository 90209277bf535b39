/*
 * Thin wrapper around java.util.logging with one logger named after the given class. warn logs at
 * WARNING with an optional throwable.
 */
package com.obnozo.labimage.core.logging.external;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LILog {

	private final Logger logger;

	public LILog(Class<?> type) {
		logger = Logger.getLogger(type.getName());
	}

	public void warn(String message, Throwable throwable) {
		logger.log(Level.WARNING, message, throwable);
	}
}
