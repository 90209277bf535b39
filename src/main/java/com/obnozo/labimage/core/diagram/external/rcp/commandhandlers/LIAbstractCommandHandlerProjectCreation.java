/*
 * Holds one static logger named after this class and hands it out through getLogger.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import com.obnozo.labimage.core.logging.external.LILog;

public abstract class LIAbstractCommandHandlerProjectCreation {

	private static final LILog logger = new LILog(LIAbstractCommandHandlerProjectCreation.class);

	public static LILog getLogger() {
		return logger;
	}
}
