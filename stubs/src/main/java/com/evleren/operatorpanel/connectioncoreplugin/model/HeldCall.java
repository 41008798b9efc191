package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Stand-in for the connection core's held call.
 */
public class HeldCall extends WaitingCall {
	private final Profile profile;
	private final String id;

	HeldCall(Profile profile, String id, String callerName, String callerNumber) {
		super(callerName, callerNumber);
		this.profile = profile;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Profile getProfile() {
		return profile;
	}

	public String toString() {
		return describe(profile.getName() + " held", id); //$NON-NLS-1$
	}
}
