/*
 * Describes a registered device type: an id for lookup, a name used in messages, and the
 * implementation that captures, calibrates and builds settings widgets.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;

public class Device {

	private final String id;
	private final String name;
	private final LIAbstractDevice implementation;

	public Device(String id, String name, LIAbstractDevice implementation) {
		this.id = id;
		this.name = name;
		this.implementation = implementation;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public LIAbstractDevice getImplementation() {
		return implementation;
	}
}
