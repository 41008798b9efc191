package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

/**
 * Stand-in for the connection core's transfer of a held call.
 */
public class HeldCallTransfer extends ModelTransfer {
	private static final HeldCallTransfer instance = new HeldCallTransfer();

	private HeldCallTransfer() {
		super("operatorpanel.HeldCallTransfer"); //$NON-NLS-1$
	}

	public static HeldCallTransfer getInstance() {
		return instance;
	}
}
