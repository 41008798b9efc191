package com.evleren.operatorpanel.themeplugin.model;

import org.eclipse.swt.graphics.Color;

/**
 * Stand-in for the theme plug-in's colours.
 */
public class ColorBank {
	/**
	 * The background of every other row of a list.
	 */
	public static final Color ALT_LIST = new Color(234, 240, 248);
	/**
	 * The background of the list row under the pointer.
	 */
	public static final Color HIGHLIGHT_LIST = new Color(255, 236, 179);
}
