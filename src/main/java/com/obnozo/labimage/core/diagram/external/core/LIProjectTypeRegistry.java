/*
 * Process-wide singleton list of project types. Registering the same name twice keeps both
 * entries, and getTypeByName returns the first match, or null when nothing matches.
 */
package com.obnozo.labimage.core.diagram.external.core;

import java.util.ArrayList;
import java.util.List;

public class LIProjectTypeRegistry {

	private static final LIProjectTypeRegistry instance = new LIProjectTypeRegistry();

	private final List<LIProjectType> types = new ArrayList<LIProjectType>();

	public static LIProjectTypeRegistry getInstance() {
		return instance;
	}

	public void register(LIProjectType type) {
		types.add(type);
	}

	public LIProjectType getTypeByName(String name) {
		for(LIProjectType type : types) {
			if(type.getName().equals(name)) {
				return type;
			}
		}
		return null;
	}
}
