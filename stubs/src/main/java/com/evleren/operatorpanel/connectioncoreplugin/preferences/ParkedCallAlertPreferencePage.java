package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Stand-in for the connection core's parked call alert preference page: the three alert flags of
 * the core's preference store.
 */
public class ParkedCallAlertPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public ParkedCallAlertPreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	protected void createFieldEditors() {
		addField(new BooleanFieldEditor("ParkedCallAlertEnabled", "Parked call alert", getFieldEditorParent())); //$NON-NLS-1$
		addField(new BooleanFieldEditor("ParkedCallNoteAlertEnabled", "Parked call note alert", getFieldEditorParent())); //$NON-NLS-1$
		addField(new BooleanFieldEditor("ParkedCallHoldTimeAlertEnabled", "Parked call hold time alert", getFieldEditorParent())); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench) {
	}
}
