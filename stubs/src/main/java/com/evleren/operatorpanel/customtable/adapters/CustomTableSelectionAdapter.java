package com.evleren.operatorpanel.customtable.adapters;

/**
 * Stand-in for the custom table's row click adapter: the row's object and SWT's button number (1
 * left, 3 right).
 */
public abstract class CustomTableSelectionAdapter {

	public void clicked(Object obj, int mouseButton) {
	}

	public void doubleClicked(Object obj, int mouseButton) {
	}
}
