package com.evleren.operatorpanel.customtable.adapters;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

/**
 * Stand-in for the custom table's adapter told of the column order after the user moved a column.
 */
public abstract class CustomTableColumnReorderAdapter {

	public abstract void columnsReorderd(CustomTableColumn[] newColumnOrder);
}
