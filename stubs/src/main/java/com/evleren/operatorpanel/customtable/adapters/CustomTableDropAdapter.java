package com.evleren.operatorpanel.customtable.adapters;

import org.eclipse.swt.dnd.TransferData;

/**
 * Stand-in for the custom table's adapter given what was dropped: the transfer type, the row's
 * object under the pointer (or null) and the dropped object.
 */
public abstract class CustomTableDropAdapter {

	public abstract void drop(TransferData transfer, Object obj, Object dropObject);
}
