/*
 * Records the moment it was created, which serves as the capture date in source messages.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import java.util.Date;

public class ImageSignature {

	private final Date date = new Date();

	public Date getDate() {
		return date;
	}
}
