package com.evleren.operatorpanel.customtable.adapters;

/**
 * Stand-in for the custom table's adapter told of a column's new width.
 */
public abstract class CustomTableColumnResizeAdapter {

	public abstract void columnResized(int width);
}
