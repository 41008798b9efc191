package com.evleren.operatorpanel.themeplugin.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the theme plug-in's images. The art is missing, so every name gives a blank 16x16
 * placeholder, made once on the UI thread.
 */
public class ImageBank {
	private static final Map<String, Image> images = new HashMap<String, Image>();

	public static Image getImage(final String name) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (!images.containsKey(name)) {
					images.put(name, new Image(Display.getDefault(), 16, 16));
				}
			}
		});
		return images.get(name);
	}
}
