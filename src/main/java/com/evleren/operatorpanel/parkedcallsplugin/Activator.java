package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class. It holds the shared instance that gives the views this plug-in's preference
 * store, log, workbench and images.
 */
public class Activator extends AbstractUIPlugin {
	/**
	 * The plug-in id, the same as the bundle's symbolic name.
	 */
	public static final String PLUGIN_ID = "ParkedCallsPlugin"; //$NON-NLS-1$

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given path in this plug-in.
	 * 
	 * @param path
	 *            the path, for example "/icons/alert.png"
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
