/*
 * Immutable pair: a name used for registry lookup and a second string supplied at registration.
 */
package com.obnozo.labimage.core.diagram.external.core;

public class LIProjectType {

	private final String name;
	private final String projectString;

	public LIProjectType(String name, String projectString) {
		this.name = name;
		this.projectString = projectString;
	}

	public String getName() {
		return name;
	}

	public String getProjectString() {
		return projectString;
	}
}
