/*
 * Holds localized labels for the parked-calls views, which NLS loads from the views messages
 * bundle when the class first loads. Each public static field receives the value of the bundle key
 * with the same name, so renaming a field also requires renaming the matching key.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.parkedcallsplugin.views.messages"; //$NON-NLS-1$
	/**
	 * Table labels; lot, note and duration also title column check items in the table settings
	 * menu.
	 */
	public static String ParkedCallTable_cannot_perform_action_title;	
	public static String ParkedCallTable_cannot_transfer_calls_across_locations;
	public static String ParkedCallTable_cid_label;
	public static String ParkedCallTable_duration_label;
	public static String ParkedCallTable_lot_label;
	public static String ParkedCallTable_note_label;
	public static String ParkedCallTable_parked_by_label;
	/**
	 * Labels for the table settings menu built by TableSettingsAction.
	 */
	public static String ParkedCallView_caller_id_name_label;
	public static String ParkedCallView_caller_id_number_label;
	public static String ParkedCallView_parked_by_caller_id_name_label;
	public static String ParkedCallView_parked_by_caller_id_number_label;
	public static String ParkedCallView_expand_columns_to_fit_table_label;
	public static String ParkedCallView_font_size_label;
	public static String ParkedCallView_table_settings_label;
	public static String ParkedCallView_show_header_label;
	public static String ParkedCallView_show_lines_label;
	public static String ParkedCallView_alternate_row_background_label;
	public static String ParkedCallView_row_height_label;
	public static String ParkedCallView_columns_label;
	public static String ParkedCallView_copy_cell_label;
	public static String ParkedCallView_copy_row_label;
	public static String ParkedCallView_normalize_columns_label;
	public static String ParkedCallView_reset_to_default_label;
	/**
	 * Labels for AlertAction's pop-up menu of alert toggles and its settings entry.
	 */
	public static String ParkedCallAlertPreferencePage_parked_call_alert_label;
	public static String ParkedCallAlertPreferencePage_parked_call_note_alert_label;
	public static String ParkedCallAlertPreferencePage_parked_call_hold_time_alert_label;
	public static String ParkedCallAlertPreferencePage_settings_label;
	public static String ParkedCallAlertPreferencePage_alerts_label;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
