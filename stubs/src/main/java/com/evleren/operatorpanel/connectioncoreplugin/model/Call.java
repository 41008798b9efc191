package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Stand-in for the connection core's call: a call on an extension.
 */
public class Call extends WaitingCall {
	private final Extension extension;
	private final String linkedChannelId;

	Call(Extension extension, String linkedChannelId, String callerName, String callerNumber) {
		super(callerName, callerNumber);
		this.extension = extension;
		this.linkedChannelId = linkedChannelId;
	}

	public Extension getExtension() {
		return extension;
	}

	public String getLinkedChannelId() {
		return linkedChannelId;
	}

	public String toString() {
		return describe(extension.getProfile().getName() + " call on", extension.getExtension()); //$NON-NLS-1$
	}
}
