/*
 * A push action that, when run, builds and shows a pop-up menu of alert toggles on the UI thread.
 * Three check items mirror boolean preferences kept in the connection core plugin's preference
 * store, and selecting one flips the stored value. A push item below a separator opens that
 * plugin's parked-call alert preference page. The menu hangs off a fresh Shell and is passed to
 * ParkedCallsView.disposeShellWhenHidden before it is made visible.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.parkedcallsplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class AlertAction extends Action {
	private ParkedCallsView view = null;

	public AlertAction(ParkedCallsView view, String text) {
		super(text, IAction.AS_PUSH_BUTTON);
		
		this.view = view;
		
		setImageDescriptor(Activator.getImageDescriptor("/icons/alert.png")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		// syncExec runs the menu construction on the UI thread and returns only after it finishes,
		// so run may be called from any thread.
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				// A new top-level Shell serves only as the parent that the pop-up Menu needs.
				Shell s = new Shell(Display.getDefault());
				
				Menu m = new Menu(s, SWT.POP_UP);
				
				MenuItem parkedCallAlert = new MenuItem(m, SWT.CHECK);
				// Messages here resolves to the views-package bundle class, not the plugin-level
				// one, because that other class is not imported.
				parkedCallAlert.setText(Messages.ParkedCallAlertPreferencePage_parked_call_alert_label);
				parkedCallAlert.setSelection(com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallAlertEnabled")); //$NON-NLS-1$
				parkedCallAlert.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Toggles by writing the negation of the currently stored value rather
						// than reading the check item, so a stored true becomes false and a stored
						// false becomes true.
						com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().setValue("ParkedCallAlertEnabled", //$NON-NLS-1$
								com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallAlertEnabled") == false); //$NON-NLS-1$
					}
				});
				
				MenuItem parkedCallNoteAlert = new MenuItem(m, SWT.CHECK);
				parkedCallNoteAlert.setText(Messages.ParkedCallAlertPreferencePage_parked_call_note_alert_label);
				parkedCallNoteAlert.setSelection(com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallNoteAlertEnabled")); //$NON-NLS-1$
				parkedCallNoteAlert.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().setValue("ParkedCallNoteAlertEnabled", //$NON-NLS-1$
								com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallNoteAlertEnabled") == false); //$NON-NLS-1$
					}
				});
				
				MenuItem parkedCallHoldTimeAlert = new MenuItem(m, SWT.CHECK);
				parkedCallHoldTimeAlert.setText(Messages.ParkedCallAlertPreferencePage_parked_call_hold_time_alert_label);
				parkedCallHoldTimeAlert.setSelection(com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertEnabled")); //$NON-NLS-1$
				parkedCallHoldTimeAlert.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().setValue("ParkedCallHoldTimeAlertEnabled", //$NON-NLS-1$
								com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertEnabled") == false); //$NON-NLS-1$
					}
				});
				
				new MenuItem(m, SWT.SEPARATOR);
				
				MenuItem settings = new MenuItem(m, SWT.PUSH);
				settings.setText(Messages.ParkedCallAlertPreferencePage_settings_label);
				settings.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Opens a preference dialog on the page with this id, with no parent shell
						// given.
						PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(null, "connectioncoreplugin.preferences.ParkedCallAlertPreferencePage", null, null); //$NON-NLS-1$
						pref.open();
					}
				});
				
				// Registered before setVisible, so the shell cleanup is in place before the menu
				// can be shown and dismissed.
				ParkedCallsView.disposeShellWhenHidden(m);
				m.setVisible(true);
			}
		});
	}
}
