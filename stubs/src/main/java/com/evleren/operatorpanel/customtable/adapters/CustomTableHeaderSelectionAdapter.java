package com.evleren.operatorpanel.customtable.adapters;

/**
 * Stand-in for the custom table's adapter told of a click on a column's header.
 */
public abstract class CustomTableHeaderSelectionAdapter {

	public abstract void headerSelected();
}
