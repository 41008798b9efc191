package com.evleren.operatorpanel.connectioncoreplugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for the connection core plug-in's plug-in class: it gives the core's own preference
 * store, which holds the parked call alert flags.
 */
public class Activator extends AbstractUIPlugin {
	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
