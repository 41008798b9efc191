package com.evleren.operatorpanel.customtable.adapters;

/**
 * Stand-in for the custom table's adapter given the text that the user typed into a cell.
 */
public abstract class CustomTableTextEditAdapter {

	public abstract void edited(Object obj, String text);
}
