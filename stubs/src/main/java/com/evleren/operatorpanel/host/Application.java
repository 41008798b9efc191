package com.evleren.operatorpanel.host;

import com.evleren.operatorpanel.connectioncoreplugin.model.Pbx;

import java.io.IOException;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Stand-in for the operator panel application that loads the plug-ins: it loads the PBX state file
 * named on the command line, listens for PBX events on standard input and runs the workbench.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		return run((args.length > 0 ? args[0] : null), new PanelWorkbenchAdvisor());
	}

	/**
	 * Runs the workbench with the PBX state of the file, if one is given, until it closes.
	 */
	public static Object run(String pbxFile, WorkbenchAdvisor advisor) throws IOException {
		Display display = PlatformUI.createDisplay();
		try {
			if (pbxFile != null) {
				Pbx.load(pbxFile);
			}
			Pbx.listen(System.in);
			int code = PlatformUI.createAndRunWorkbench(display, advisor);
			return (code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK);
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			display.syncExec(new Runnable() {
				public void run() {
					if (!display.isDisposed()) {
						PlatformUI.getWorkbench().close();
					}
				}
			});
		}
	}
}
