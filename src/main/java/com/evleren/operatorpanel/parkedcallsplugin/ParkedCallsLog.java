/*
 * Reports plugin errors. Every error goes to the plugin log as an ERROR status, and the logError
 * variants also show a modal error dialog from a separate thread, so the caller never waits for
 * the user to close it. The log handle is fetched from the Activator on first use and then cached
 * in a static field.
 */
package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ParkedCallsLog {
	private static ILog log;
	
	public static void logError(final String message, final Throwable exception) {
		// The started thread blocks in syncExec until the dialog closes, while this method goes on
		// to log at once.
		new Thread() {
			public void run() {
				openErrorDialog(Messages.ParkedCallsLog_unexpected_exception, message + ":" + exception.getMessage());
			}
		}.start();
		
		log(IStatus.ERROR, 0, message, exception);
	}
	
	public static void logError(final String message) {
		new Thread() {
			public void run() {
				openErrorDialog(Messages.ParkedCallsLog_unexpected_exception, message);
			}
		}.start();
		
		log(IStatus.ERROR, 0, message, null);
	}
	
	public static void logErrorNoPopup(final String message, final Throwable exception) {
		log(IStatus.ERROR, 0, message, exception);
	}
	
	public static void logErrorNoPopup(final String message) {
		log(IStatus.ERROR, 0, message, null);
	}
	
	private static void log(int severity, int code, String message, Throwable exception) {
		log(createStatus(severity, code, message, exception));
	}
	
	private static void log(IStatus status) {
		if(log == null) {
			log = Activator.getDefault().getLog();
		}

		log.log(status);
	}
	
	private static IStatus createStatus(int severity, int code, String message, Throwable exception) {
		return new Status(severity, "ParkedCallsPlugin", code, message, exception); //$NON-NLS-1$
	}
	
	private static void openErrorDialog(final String title, final String message) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// Parents the dialog on the active workbench window's shell; syncExec runs this on
				// the UI thread, which SWT requires for creating widgets.
				MessageDialog.openError(
						Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
						title, message);
			}
		});
	}
}
