/*
 * When the workbench starts, registers the parked-calls view id with the core proxy, together with
 * its localized display name and the "park" image from the shared image bank.
 */
package com.evleren.operatorpanel.parkedcallsplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {
	
	@Override
	public void earlyStartup() {
		CoreProxy.getCore().registerPluginProfileView("parkedcallsplugin.views.ParkedCallsView", Messages.Startup_parked_calls_name, ImageBank.getImage("park")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
