package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

/**
 * Stand-in for the connection core's transfer of a parked call.
 */
public class ParkedCallTransfer extends ModelTransfer {
	private static final ParkedCallTransfer instance = new ParkedCallTransfer();

	private ParkedCallTransfer() {
		super("operatorpanel.ParkedCallTransfer"); //$NON-NLS-1$
	}

	public static ParkedCallTransfer getInstance() {
		return instance;
	}
}
