package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

/**
 * Stand-in for the connection core's transfer of a call on an extension.
 */
public class CallTransfer extends ModelTransfer {
	private static final CallTransfer instance = new CallTransfer();

	private CallTransfer() {
		super("operatorpanel.CallTransfer"); //$NON-NLS-1$
	}

	public static CallTransfer getInstance() {
		return instance;
	}
}
