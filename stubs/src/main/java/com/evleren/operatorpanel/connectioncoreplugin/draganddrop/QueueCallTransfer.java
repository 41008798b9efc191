package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

/**
 * Stand-in for the connection core's transfer of a call waiting in a queue.
 */
public class QueueCallTransfer extends ModelTransfer {
	private static final QueueCallTransfer instance = new QueueCallTransfer();

	private QueueCallTransfer() {
		super("operatorpanel.QueueCallTransfer"); //$NON-NLS-1$
	}

	public static QueueCallTransfer getInstance() {
		return instance;
	}
}
