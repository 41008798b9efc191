package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

/**
 * Stand-in for the connection core's transfer of a meet-me user.
 */
public class MeetMeUserCallTransfer extends ModelTransfer {
	private static final MeetMeUserCallTransfer instance = new MeetMeUserCallTransfer();

	private MeetMeUserCallTransfer() {
		super("operatorpanel.MeetMeUserCallTransfer"); //$NON-NLS-1$
	}

	public static MeetMeUserCallTransfer getInstance() {
		return instance;
	}
}
