package com.evleren.operatorpanel.parkedcallsplugin.tests;

import com.evleren.operatorpanel.host.Application;
import com.evleren.operatorpanel.host.PanelWorkbenchAdvisor;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the operator panel as the program does, with the test PBX file, runs the tests on a worker
 * thread once the window is open, closes the workbench and exits 1 if a test failed.
 */
public class TestApplication implements IApplication {
	private volatile Result result = null;

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		Application.run(args[0], new PanelWorkbenchAdvisor() {
			public void postStartup() {
				new Thread("tests") { //$NON-NLS-1$
					public void run() {
						result = JUnitCore.runClasses(ParkedCallsViewTest.class);
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								PlatformUI.getWorkbench().close();
							}
						});
					}
				}.start();
			}
		});
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		System.out.println(result.getRunCount() - result.getFailureCount() + " passed, " + result.getFailureCount() + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		return (result.wasSuccessful() ? EXIT_OK : Integer.valueOf(1));
	}

	public void stop() {
	}
}
