/*
 * Supplies localized strings for the plugin package: the static block has NLS fill each public
 * static String field from the messages bundle whose key matches the field name.
 */
package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.parkedcallsplugin.messages"; //$NON-NLS-1$
	public static String ParkedCallsLog_unexpected_exception;
	public static String Startup_parked_calls_name;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
