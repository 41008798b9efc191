package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Stand-in for the connection core's extension: a phone of a profile.
 */
public class Extension {
	private final Profile profile;
	private final String extension;
	private final String name;

	Extension(Profile profile, String extension, String name) {
		this.profile = profile;
		this.extension = extension;
		this.name = name;
	}

	public String getExtension() {
		return extension;
	}

	public Profile getProfile() {
		return profile;
	}

	public String getName() {
		return name;
	}
}
