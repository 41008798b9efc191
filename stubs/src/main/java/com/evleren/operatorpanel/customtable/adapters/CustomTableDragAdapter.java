package com.evleren.operatorpanel.customtable.adapters;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Stand-in for the custom table's adapter that says what a row drags as.
 */
public abstract class CustomTableDragAdapter {

	public abstract boolean canDrag(Object obj);

	public abstract Object getDragObject(Object obj);

	public abstract Image getDragImage(Object obj);

	public abstract Point getDragImageOffset(Object obj, Image image);

	public abstract ByteArrayTransfer getTransferType(Object obj);
}
