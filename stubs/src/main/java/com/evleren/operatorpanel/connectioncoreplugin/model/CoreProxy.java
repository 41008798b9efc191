package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Stand-in for the connection core's access point: the one core of this program.
 */
public class CoreProxy {
	private static final Core core = new Core();

	public static Core getCore() {
		return core;
	}
}
