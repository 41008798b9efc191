package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Part of the connection core stand-in: a call that can be parked, with its caller id.
 */
public abstract class WaitingCall {
	final String callerName;
	final String callerNumber;

	WaitingCall(String callerName, String callerNumber) {
		this.callerName = callerName;
		this.callerNumber = callerNumber;
	}

	/**
	 * How the calls view lists the call.
	 */
	String describe(String kind, String where) {
		return kind + " " + where + ": " + callerName + " " + Utilities.maskPhoneNumber(callerNumber); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
