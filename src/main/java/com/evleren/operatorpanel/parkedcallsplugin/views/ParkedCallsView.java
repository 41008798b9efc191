/*
 * Shows one connection profile's parked calls in a live, sortable table, and lets the operator
 * unpark calls, park dropped calls and copy cells or rows. The view's secondary id selects the
 * profile, and a content provider reads that profile's parked calls whenever the table refreshes.
 * Change events from the profile, the core and each parked call arrive in propertyChange, which
 * runs them on the UI thread to add or drop rows, redraw a note or stop timers on disconnect. One
 * java.util.Timer per parked call redraws that call's row every second so its duration keeps
 * counting. Each table setting is saved under a key suffixed with the profile name, and setup must
 * run in this order: build the keys, build the columns and table, apply the stored settings, then
 * set the input.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.parkedcallsplugin.Activator;
import com.evleren.operatorpanel.parkedcallsplugin.ParkedCallsLog;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.part.ViewPart;

/**
 * When a call is parked in Asterisk, it is put on hold and assigned a parking
 * lot. The parked call remains on hold until someone unparks it. Unparking a
 * call connects the parked call to the channel that issued the unpark request.
 * An unpark request may be either a "pickup" of the parked call by using a
 * feature code or via user intervention by clicking the appropriate parked call
 * line appearance.
 * <p>
 * The parked calls view manages a table that contains all parked calls known to
 * Asterisk. This view updates the displayed information in real time.
 * Right-clicking cells in this view will allow the operator to copy that item
 * to the system clipboard.
 */

public class ParkedCallsView extends ViewPart implements IPropertyChangeListener {

	/**
	 * Names the seven data columns so toolbar actions and settings can address them without
	 * touching the column objects. NONE stands for no column: getColumnByType maps it to null, and
	 * the header toggles pass it to setSortColumn to clear sorting. The constant's name, from
	 * toString, is what the sort column preference stores and what ColumnType.valueOf reads back
	 * in configuerTable, so renaming a constant leaves saved sort settings that valueOf no longer
	 * accepts.
	 */
	public enum ColumnType {
		LOT,
		NAME,
		NUMBER,
		PARKED_BY_NAME,
		PARKED_BY_NUMBER,
		NOTE,
		DURATION,
		NONE
	}

	/**
	 * The profile whose parked calls are shown, looked up by the view's secondary id. It stays
	 * null when no profile matches, and dispose and setFocus check for that case.
	 */
	private Profile profile = null;
	/**
	 * Kept so resetToDefault can build a new table inside the same composite and lay it out again.
	 */
	private Composite parent = null;

	/**
	 * Replaced rather than reused when resetToDefault runs. Timer tasks, adapters and event
	 * handlers read this field each time they run, so they reach whichever table is current.
	 */
	private CustomTable table = null;

	/**
	 * The seven column objects are compared by identity in the reorder adapter, the header toggles
	 * and getColumnByType, so each field must hold the exact instance passed to the table.
	 */
	private CustomTableTextColumn lotColumn = null;
	private CustomTableTextColumn nameColumn = null;
	private CustomTableTextColumn numberColumn = null;
	private CustomTableTextColumn parkedByNameColumn = null;
	private CustomTableTextColumn parkedByNumberColumn = null;
	private CustomTableTextColumn noteColumn = null;
	private CustomTableTextColumn durationColumn = null;

	/**
	 * One timer per parked call, keyed by the call's id. startParkedCallTimer uses the key to skip
	 * a second start, and stopParkedCallTimer uses it to cancel. The map is changed only from
	 * createPartControl, from propertyChange's UI runnable and from dispose.
	 */
	private Hashtable<String, Timer> parkedCallTableTimers = null;

	/**
	 * The plugin's single preference store, shared by every instance of this view; the profile
	 * name in each key keeps one profile's layout apart from another's.
	 */
	private IPreferenceStore preferenceStore = null;

	/**
	 * Each key is a setting name, a dot and the profile name, built in initilizePrefrenceKeys. All
	 * keys are null until then, so nothing that reads or writes the store may run before that
	 * method.
	 */
	private String lotColumnIndexPrefKey = null;
	private String nameColumnIndexPrefKey = null;
	private String numberColumnIndexPrefKey = null;
	private String parkedByNameColumnIndexPrefKey = null;
	private String parkedByNumberColumnIndexPrefKey = null;
	private String noteColumnIndexPrefKey = null;
	private String durationColumnIndexPrefKey = null;
	private String lotColumnVisiblePrefKey = null;
	private String nameColumnVisiblePrefKey = null;
	private String numberColumnVisiblePrefKey = null;
	private String parkedByNameColumnVisiblePrefKey = null;
	private String parkedByNumberColumnVisiblePrefKey = null;
	private String noteColumnVisiblePrefKey = null;
	private String durationColumnVisiblePrefKey = null;
	private String lotColumnWidthPrefKey = null;
	private String nameColumnWidthPrefKey = null;
	private String numberColumnWidthPrefKey = null;
	private String parkedByNameColumnWidthPrefKey = null;
	private String parkedByNumberColumnWidthPrefKey = null;
	private String noteColumnWidthPrefKey = null;
	private String durationColumnWidthPrefKey = null;
	private String tableShowHeaderPrefKey = null;
	private String tableShowLinesPrefKey = null;
	private String tableAlternateRowBackgroundPrefKey = null;
	private String tableFitColumnsPrefKey = null;
	private String tableFontSizePrefKey = null;
	private String tableRowHeightPrefKey = null;
	private String sortColumnPrefKey = null;
	private String sortDirectionPrefKey = null;

	/**
	 * Created only after a profile is found and disposed in dispose; both items of the copy menu
	 * write plain text to it.
	 */
	private Clipboard clipboard = null;

	/**
	 * Constructs a parked calls view object.
	 */
	public ParkedCallsView() {
		// The timer map exists from construction onward, so dispose can stop timers even when
		// createPartControl returned early.
		parkedCallTableTimers = new Hashtable<String, Timer>();
	}

	/**
	 * When no profile matches the secondary id, this logs and returns before it creates the
	 * clipboard, the toolbar or the table, which leaves an empty view. The later steps depend on
	 * their order. buildTable reads width keys, so the keys come first. configuerTable arranges
	 * the columns that buildTable made. The input is set last, so the first fill already sees the
	 * final columns and sort.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;

		preferenceStore = Activator.getDefault().getPreferenceStore();
		// The secondary id is appended so that several open instances of this view, one per
		// profile, can be told apart by their titles.
		setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		if (profile == null) {
			ParkedCallsLog.logError("Could not find associated profile");
			return;
		}

		clipboard = new Clipboard(parent.getDisplay());

		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		toolbar.add(new AlertAction(this, Messages.ParkedCallAlertPreferencePage_alerts_label));
		toolbar.add(new TableSettingsAction(this, Messages.ParkedCallView_table_settings_label));

		// FillLayout makes the single table child fill the whole view; resetToDefault relies on it
		// when the rebuilt table is laid out.
		parent.setLayout(new FillLayout());

		initilizePrefrenceKeys();
		buildTable();
		configuerTable();
		table.setInput(profile);

		// Calls already parked before the view opened never raise parkedCallAdded here, so they
		// are hooked up now. The listener reports this call's note changes, and the timer starts
		// the live duration.
		Enumeration<ParkedCall> e = profile.getParkedCalls().elements();
		while (e.hasMoreElements()) {
			ParkedCall parkedCall = e.nextElement();
			parkedCall.addParkedCallModificationListener(this);
			startParkedCallTimer(parkedCall);
		}

		// propertyChange is subscribed to the profile and the core only after the table exists, so
		// no handler can reach a null table.
		profile.addProfileModificationListener(this);
		CoreProxy.getCore().addCoreModificationListener(this);
	}

	/**
	 * Hides or shows the table header.
	 * 
	 * @param visible
	 *            true to show the header, false to hide the header
	 */
	public void setHeaderVisible(boolean visible) {
		// Each setter in this group both changes the table and writes the new value to the store.
		// This way a user change survives a restart, and configuerTable's calls simply write the
		// loaded values back.
		table.setHeaderVisible(visible);
		preferenceStore.setValue(tableShowHeaderPrefKey, visible);
	}

	/**
	 * Checks if the table header is visible.
	 * 
	 * @return true if the header is visible and false if it isn't
	 */
	public boolean isHeaderVisible() {
		return table.isHeaderVisible();
	}

	/**
	 * Hides or shows table lines.
	 * 
	 * @param visible
	 *            true to show lines, false to hide the lines
	 */
	public void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
		preferenceStore.setValue(tableShowLinesPrefKey, visible);
	}

	/**
	 * Checks if table lines are visible.
	 * 
	 * @return true if the lines are visible and false if they are not
	 */
	public boolean areLinesVisible() {
		return table.areLinesVisible();
	}

	/**
	 * Enables or disables alternating table row backgrounds.
	 * 
	 * @param enabled
	 *            true to turn on alternate row background colors
	 */
	public void setAlternateRowBackgroundEnabled(boolean enabled) {
		// ColorBank.ALT_LIST turns alternate row coloring on and null turns it off.
		// isAlternateRowBackgroundEnabled reads the state back from this same color, not from the
		// store.
		Color alternateBackgroundColor = (enabled ? ColorBank.ALT_LIST : null);
		table.setAlternatingRowColor(alternateBackgroundColor);
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, enabled);
	}

	/**
	 * Checks if alternate row backgrounds are enabled.
	 * 
	 * @return true if alternate row backgrounds are turned on and false if they
	 *         are not
	 */
	public boolean isAlternateRowBackgroundEnabled() {
		if (table.getAlternatingRowColor() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Enables or disables fit to screen column mode.
	 * 
	 * @param enabled
	 *            true to turn on fit to screen mode
	 */
	public void setFitColumnsEnabled(boolean enabled) {
		table.setFitColumnsEnabled(enabled);
		preferenceStore.setValue(tableFitColumnsPrefKey, enabled);
	}

	/**
	 * Checks if fit to screen mode is enabled.
	 * 
	 * @return true if fit to screen is turned on and false if it is not
	 */
	public boolean isFitColumnsEnabled() {
		return table.isFitColumnsEnabled();
	}

	/**
	 * Sets the size of the font in the table.
	 * 
	 * @param fontSize
	 *            the size of the font in the table
	 */
	public void setFontSize(int fontSize) {
		table.setFontSize(fontSize);
		preferenceStore.setValue(tableFontSizePrefKey, fontSize);
	}

	/**
	 * Gets the size of the font in the table.
	 * 
	 * @return the size of the font in the table
	 */
	public int getFontSize() {
		return table.getFontSize();
	}

	/**
	 * Gets the maximum size the font is allowed to be.
	 * 
	 * @return the maximum size the font is allowed to be
	 */
	public int getFontSizeUpperLimit() {
		return table.getFontSizeUpperLimit();
	}

	/**
	 * Gets the minimum size the font is allowed to be.
	 * 
	 * @return the minimum size the font is allowed to be
	 */
	public int getFontSizeLowerLimit() {
		return table.getFontSizeLowerLimit();
	}

	/**
	 * Sets the height of the table rows.
	 * 
	 * @param height
	 *            the height of the table rows
	 */
	public void setRowHeight(int height) {
		table.setRowHeight(height);
		preferenceStore.setValue(tableRowHeightPrefKey, height);
	}

	/**
	 * Gets the height of the table rows.
	 * 
	 * @return the height of the table rows
	 */
	public int getRowHeight() {
		return table.getRowHeight();
	}

	/**
	 * Sets the table column order, visibility, width and sort options to
	 * default; as defined in the preference store.
	 */
	public void resetToDefault() {
		// Writes each registered default over this profile's stored value. The width defaults come
		// from buildTable and the others from configuerTable, so both must have run at least once
		// before this call.
		preferenceStore.setValue(lotColumnIndexPrefKey, preferenceStore.getDefaultInt(lotColumnIndexPrefKey));
		preferenceStore.setValue(nameColumnIndexPrefKey, preferenceStore.getDefaultInt(nameColumnIndexPrefKey));
		preferenceStore.setValue(numberColumnIndexPrefKey, preferenceStore.getDefaultInt(numberColumnIndexPrefKey));
		preferenceStore.setValue(parkedByNameColumnIndexPrefKey, preferenceStore.getDefaultInt(parkedByNameColumnIndexPrefKey));
		preferenceStore.setValue(parkedByNumberColumnIndexPrefKey, preferenceStore.getDefaultInt(parkedByNumberColumnIndexPrefKey));
		preferenceStore.setValue(noteColumnIndexPrefKey, preferenceStore.getDefaultInt(noteColumnIndexPrefKey));
		preferenceStore.setValue(durationColumnIndexPrefKey, preferenceStore.getDefaultInt(durationColumnIndexPrefKey));
		preferenceStore.setValue(lotColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(lotColumnVisiblePrefKey));
		preferenceStore.setValue(nameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey));
		preferenceStore.setValue(numberColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(numberColumnVisiblePrefKey));
		preferenceStore.setValue(parkedByNameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(parkedByNameColumnVisiblePrefKey));
		preferenceStore.setValue(parkedByNumberColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(parkedByNumberColumnVisiblePrefKey));
		preferenceStore.setValue(noteColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(noteColumnVisiblePrefKey));
		preferenceStore.setValue(durationColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(durationColumnVisiblePrefKey));
		preferenceStore.setValue(lotColumnWidthPrefKey, preferenceStore.getDefaultInt(lotColumnWidthPrefKey));
		preferenceStore.setValue(nameColumnWidthPrefKey, preferenceStore.getDefaultInt(nameColumnWidthPrefKey));
		preferenceStore.setValue(numberColumnWidthPrefKey, preferenceStore.getDefaultInt(numberColumnWidthPrefKey));
		preferenceStore.setValue(parkedByNameColumnWidthPrefKey, preferenceStore.getDefaultInt(parkedByNameColumnWidthPrefKey));
		preferenceStore.setValue(parkedByNumberColumnWidthPrefKey, preferenceStore.getDefaultInt(parkedByNumberColumnWidthPrefKey));
		preferenceStore.setValue(noteColumnWidthPrefKey, preferenceStore.getDefaultInt(noteColumnWidthPrefKey));
		preferenceStore.setValue(durationColumnWidthPrefKey, preferenceStore.getDefaultInt(durationColumnWidthPrefKey));
		preferenceStore.setValue(tableShowHeaderPrefKey, preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		preferenceStore.setValue(tableShowLinesPrefKey, preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		preferenceStore.setValue(tableFitColumnsPrefKey, preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		preferenceStore.setValue(tableFontSizePrefKey, preferenceStore.getDefaultInt(tableFontSizePrefKey));
		preferenceStore.setValue(tableRowHeightPrefKey, preferenceStore.getDefaultInt(tableRowHeightPrefKey));
		preferenceStore.setValue(sortColumnPrefKey, preferenceStore.getDefaultString(sortColumnPrefKey));
		preferenceStore.setValue(sortDirectionPrefKey, preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		// The live table is discarded and rebuilt instead of being adjusted in place, so
		// buildTable and configuerTable read the reset values exactly as they do at startup.
		// Running timers are left alone and refresh the new table through the table field.
		table.dispose();
		buildTable();
		configuerTable();
		table.setInput(profile);
		// Lays out the parent again so the new table takes the space of the disposed one.
		parent.layout(true);
	}

	/**
	 * Sets the visibility of a given column type.
	 * 
	 * @param type
	 *            the given column type as defined by <code>ColumnType</code>
	 * @param visible
	 *            true to show the column, false to hide the column
	 * @see ColumnType
	 */
	public void setColumnVisible(ColumnType type, boolean visible) {
		if (visible) {
			table.showColumn(getColumnByType(type));
		} else {
			table.hideColumn(getColumnByType(type));
		}

		// Picks the visibility key that matches the type, so the choice is saved for this profile.
		// At the next build, configuerTable hides every column whose stored flag is false.
		String preferenceKey = ""; //$NON-NLS-1$
		switch (type) {
			case LOT:
				preferenceKey = lotColumnVisiblePrefKey;
				break;
			case NAME:
				preferenceKey = nameColumnVisiblePrefKey;
				break;
			case NUMBER:
				preferenceKey = numberColumnVisiblePrefKey;
				break;
			case PARKED_BY_NAME:
				preferenceKey = parkedByNameColumnVisiblePrefKey;
				break;
			case PARKED_BY_NUMBER:
				preferenceKey = parkedByNumberColumnVisiblePrefKey;
				break;
			case NOTE:
				preferenceKey = noteColumnVisiblePrefKey;
				break;
			case DURATION:
				preferenceKey = durationColumnVisiblePrefKey;
				break;
			default:
				break;
		}
		preferenceStore.setValue(preferenceKey, visible);
	}

	/**
	 * Checks the visibility of a given column type.
	 * 
	 * @param type
	 *            the given column type as defined by <code>ColumnType</code>
	 * @return true if the column is visible and false if it isn't
	 * @see ColumnType
	 */
	public boolean isColumnVisible(ColumnType type) {
		return table.isColumnVisible(getColumnByType(type));
	}

	/**
	 * Resizes all columns so that they take up the full width of the table.
	 */
	public void normalizeColumns() {
		table.normalizeColumns();
	}

	/**
	 * Sets the column by which to sort on.
	 * 
	 * @param type
	 *            the column on which to sort by
	 */
	public void setSortColumn(ColumnType type) {
		// For NONE the table receives a null sort column and the store receives "NONE", which
		// configuerTable later turns back into ColumnType.NONE through valueOf.
		table.setSortingColumn(getColumnByType(type));
		preferenceStore.setValue(sortColumnPrefKey, type.toString());
	}

	/**
	 * Sets the sort direction of the table.
	 * 
	 * @param reverse
	 *            true to reverse the sort direction
	 */
	public void setSortReversed(boolean reverse) {
		table.setReverseSort(reverse);
		preferenceStore.setValue(sortDirectionPrefKey, reverse);
	}

	/**
	 * Adds a new parked call to the local data model.
	 * 
	 * @param parkedCall
	 *            the parked call to add
	 */
	private void addParkedCall(ParkedCall parkedCall) {
		// The row appears because refresh reads the profile's parked call map again through the
		// content provider. The listener then reports this call's note changes, and the timer
		// starts its duration count.
		table.refresh();
		parkedCall.addParkedCallModificationListener(this);
		startParkedCallTimer(parkedCall);
	}

	/**
	 * Removes the parked call from the local data model.
	 * 
	 * @param id
	 *            the unique identifier of the parked call to remove
	 */
	private void removeParkedCall(String id) {
		// The timer is cancelled first, so no new tick is scheduled for this id. The refresh then
		// rebuilds the rows from the profile's current parked calls.
		stopParkedCallTimer(id);
		table.refresh();
	}

	/**
	 * Starts the parked call duration timer.
	 * 
	 * @param parkedCall
	 *            the parked call to time
	 */
	private void startParkedCallTimer(ParkedCall parkedCall) {
		// A call seen both in createPartControl's loop and in a parkedCallAdded event keeps a
		// single timer, because the id check skips the second start.
		if (!parkedCallTableTimers.containsKey(parkedCall.getId())) {
			// Each java.util.Timer runs its own background thread, so every parked call being
			// timed holds one thread until its timer is cancelled.
			Timer timer = new Timer();
			parkedCallTableTimers.put(parkedCall.getId(), timer);
			// The first tick runs at once, with a delay of 0, and later ticks run every 1000 ms.
			// Each tick only queues a row refresh on the UI thread.
			timer.schedule(new ParkedCallTimerTask(parkedCall), 0, 1000);
		}
	}

	/**
	 * Stops the parked call duration timer.
	 * 
	 * @param id
	 *            the unique identifier of the parked call to stop timing
	 */
	private void stopParkedCallTimer(String id) {
		Timer parkedCallTableTimer = null;
		// An unknown id does nothing here. For example, a removal that arrives after a disconnect
		// has already cleared every timer finds no entry.
		if ((parkedCallTableTimer = parkedCallTableTimers.get(id)) != null) {
			parkedCallTableTimer.cancel();
			parkedCallTableTimers.remove(id);
		}
	}

	/**
	 * Stops the duration timers of all parked calls.
	 */
	private void stopAllParkedCallTimers() {
		// Cancelling stops future ticks, but a refresh that a tick already queued on the display
		// may still run; the timer task's disposed check covers that case.
		Enumeration<Timer> e = parkedCallTableTimers.elements();
		while (e.hasMoreElements()) {
			e.nextElement().cancel();
		}
		// A new map replaces the old one, so later starts find none of the cancelled ids and
		// create fresh timers.
		parkedCallTableTimers = new Hashtable<String, Timer>();
	}

	/**
	 * Every event is handled inside syncExec on the default display. The table is therefore
	 * touched only on the UI thread, whatever thread raised the event, and the sender waits until
	 * the handling ends. Four properties are handled. Any other property is ignored, and so is a
	 * connection change to any status other than DISCONNECTED.
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (event.getProperty().equals("connectionStatusChange") //$NON-NLS-1$
						&& event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED) {
					// After a disconnect every timer stops, so the rows the profile still reports
					// stop updating their durations until their timers are started again.
					stopAllParkedCallTimers();
					table.refresh();
				} else if (event.getProperty().equals("parkedCallAdded")) { //$NON-NLS-1$
					// An addition carries the ParkedCall as its new value. A removal carries only
					// the call's id string as its old value, and a note update carries the call as
					// the event source.
					addParkedCall((ParkedCall) event.getNewValue());
				} else if (event.getProperty().equals("parkedCallRemoved")) { //$NON-NLS-1$
					removeParkedCall((String) event.getOldValue());
				} else if (event.getProperty().equals("noteUpdated")) { //$NON-NLS-1$
					// Only the row of the call whose note changed is redrawn; the rest of the
					// table is not rebuilt.
					table.refreshItem((ParkedCall) event.getSource());
				}
			}
		});
	}

	/**
	 * Undoes createPartControl. Timers are stopped first because they can exist even without a
	 * profile. Then the listeners come off every current parked call, the profile and the core,
	 * and the clipboard is released last.
	 */
	public void dispose() {
		stopAllParkedCallTimers();
		// A view whose profile was not found returned early: it has no listeners and no clipboard.
		if (profile == null) {
			return;
		}
		Enumeration<ParkedCall> e = profile.getParkedCalls().elements();
		while (e.hasMoreElements()) {
			ParkedCall parkedCall = e.nextElement();
			parkedCall.removeParkedCallModificationListener(this);
		}
		profile.removeProfileModificationListener(this);
		CoreProxy.getCore().removeCoreModificationListener(this);
		clipboard.dispose();
	}

	public void setFocus() {
		// setFocus can be called after the table widget is gone, or on a view whose profile was not
		// found and has no table, so focus is set only on a live table.
		if (table != null && !table.getViewer().getTable().isDisposed()) {
			table.getViewer().getTable().setFocus();
		}
	}

	/**
	 * Creates the parked calls table and its associated columns.
	 */
	private void buildTable() {
		// Rows come from the profile passed to setInput. Each call returns the values of the
		// profile's parked call map at that moment, so a refresh shows exactly what the profile
		// holds. That map is a Hashtable, so its order carries no meaning, and the sort column
		// decides what the operator sees.
		IStructuredContentProvider contentProvider = new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				return ((Profile) inputElement).getParkedCalls().values().toArray();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		};

		// A left double-click, which is button 1, unparks the call to the operator's selected
		// originating extension. When no extension is selected, the double-click does nothing.
		CustomTableSelectionAdapter selectionAdapter = new CustomTableSelectionAdapter() {
			public void doubleClicked(Object obj, int mouseButton) {
				if (mouseButton == 1) {
					ParkedCall parkedCall = (ParkedCall) obj;
					Extension selectedOriginatingExtension = profile.getSelectedOriginatingExtension();
					if (selectedOriginatingExtension != null) {
						// Sends the extension number and the call's lot number to the profile.
						// This handler does not remove the row; the row disappears when a refresh
						// finds the call gone from the profile, as happens after
						// parkedCallRemoved.
						profile.unparkCallAction(selectedOriginatingExtension.getExtension(), parkedCall.getLotNumber());
					}
				}
			}
		};

		CustomTableColumnReorderAdapter columnReorderAdapter = new CustomTableColumnReorderAdapter() {
			// Called with the complete new order, so every column's position is saved again. For
			// example, dragging Duration to the front saves durationColumn at index 0, lotColumn
			// at 1 and so on. configuerTable rebuilds the same order from these values.
			public void columnsReorderd(CustomTableColumn[] newColumnOrder) {
				for (int i = 0; i < newColumnOrder.length; i++) {
					if (newColumnOrder[i] == lotColumn) {
						preferenceStore.setValue(lotColumnIndexPrefKey, i);
					} else if (newColumnOrder[i] == nameColumn) {
						preferenceStore.setValue(nameColumnIndexPrefKey, i);
					} else if (newColumnOrder[i] == numberColumn) {
						preferenceStore.setValue(numberColumnIndexPrefKey, i);
					} else if (newColumnOrder[i] == parkedByNameColumn) {
						preferenceStore.setValue(parkedByNameColumnIndexPrefKey, i);
					} else if (newColumnOrder[i] == parkedByNumberColumn) {
						preferenceStore.setValue(parkedByNumberColumnIndexPrefKey, i);
					} else if (newColumnOrder[i] == noteColumn) {
						preferenceStore.setValue(noteColumnIndexPrefKey, i);
					} else if (newColumnOrder[i] == durationColumn) {
						preferenceStore.setValue(durationColumnIndexPrefKey, i);
					}
				}
			}
		};

		CustomTableDropAdapter dropAdapter = new CustomTableDropAdapter() {
			// Each branch pairs a transfer type with the model class it carries. A dropped call is
			// parked only when it belongs to this view's profile, matched by profile name, and
			// only when an originating extension is selected. A call from another profile opens a
			// warning instead.
			public void drop(TransferData transfer, Object obj, Object dropObject) {
				if (CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call) {
					Call call = (Call) dropObject;
					if (call.getExtension().getProfile().getName().equals(profile.getName())) {
						Extension selectedOriginatingExtension = null;
						if ((selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null) {
							// The arguments are the channel id to move, the kind of source
							// ("extension" here, and "hold", "queue" or "meetMeRoom" in the other
							// branches), the source's identifier, the target "park", the selected
							// originating extension and false. For an extension call, the linked
							// channel's id is passed rather than an id of the call itself.
							profile.transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "park", selectedOriginatingExtension.getExtension(), false); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ParkedCallTable_cannot_perform_action_title, Messages.ParkedCallTable_cannot_transfer_calls_across_locations);
							}
						});
					}
				} else if (HeldCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof HeldCall) {
					HeldCall heldCall = (HeldCall) dropObject;
					if (heldCall.getProfile().getName().equals(profile.getName())) {
						Extension selectedOriginatingExtension = null;
						if ((selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null) {
							profile.transferAction(heldCall.getId(), "hold", "", "park", selectedOriginatingExtension.getExtension(), false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					} else {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ParkedCallTable_cannot_perform_action_title, Messages.ParkedCallTable_cannot_transfer_calls_across_locations);
							}
						});
					}
				} else if (QueueCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Queue.QueueChannel) {
					// Queue callers and MeetMe users are nested model types that reach their
					// owning queue or room through a public field; that field is how the profile
					// check gets their profile.
					Queue.QueueChannel queueCall = (Queue.QueueChannel) dropObject;
					if (queueCall.queue.getProfile().getName().equals(profile.getName())) {
						Extension selectedOriginatingExtension = null;
						if ((selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null) {
							profile.transferAction(queueCall.id, "queue", queueCall.queue.getName(), "park", selectedOriginatingExtension.getExtension(), false); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ParkedCallTable_cannot_perform_action_title, Messages.ParkedCallTable_cannot_transfer_calls_across_locations);
							}
						});
					}
				} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof MeetMeRoom.MeetMeUser) {
					MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser) dropObject;
					if (user.room.getProfile().getName().equals(profile.getName())) {
						Extension selectedOriginatingExtension = null;
						if ((selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null) {
							profile.transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "park", selectedOriginatingExtension.getExtension(), false); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ParkedCallTable_cannot_perform_action_title, Messages.ParkedCallTable_cannot_transfer_calls_across_locations);
							}
						});
					}
				}
			}
		};

		// Every row can be dragged. The dragged object is the ParkedCall itself, sent as
		// ParkedCallTransfer, and the drag image is the row as the table draws it.
		CustomTableDragAdapter dragAdapter = new CustomTableDragAdapter() {
			public boolean canDrag(Object obj) {
				return true;
			}

			public Object getDragObject(Object obj) {
				return obj;
			}

			public Image getDragImage(Object obj) {
				return table.getRowImage(obj);
			}

			// Places the drag image so the cursor keeps its spot inside the row. The x value is
			// the cursor's x in table coordinates, and the y value is the distance below the
			// header taken modulo the row image height. Example: with a header of 20, an image
			// height of 20 and the cursor at y 67, the result is (67 - 20) % 20 = 7, so the image
			// is held 7 pixels below its top.
			public Point getDragImageOffset(Object obj, Image image) {
				Table t = table.getViewer().getTable();
				Point cursorLocation = t.toControl(t.getDisplay().getCursorLocation());
				int headerHight = t.getHeaderHeight();
				return new Point(cursorLocation.x, (cursorLocation.y - headerHight) % image.getImageData().height);
			}

			public ByteArrayTransfer getTransferType(Object obj) {
				return ParkedCallTransfer.getInstance();
			}
		};

		// A temporary GC on the site's shell measures text in that shell's font. It is disposed
		// right after measuring because a GC holds a native resource.
		GC tempSizeGC = new GC(getSite().getShell());
		// The default duration width fits the wider of the sample "00:00:00" and the column title,
		// plus 20 pixels. Example: sample text 48 pixels wide and a 52-pixel title give 52 + 20 =
		// 72.
		int durationWidth = Math.max(tempSizeGC.textExtent("00:00:00").x, tempSizeGC.textExtent(Messages.ParkedCallTable_duration_label).x) + 20; //$NON-NLS-1$
		tempSizeGC.dispose();

		// These width defaults are registered here, not in configuerTable, because the widths are
		// read just below to construct the columns. resetToDefault copies these same defaults
		// back.
		preferenceStore.setDefault(lotColumnWidthPrefKey, 100);
		preferenceStore.setDefault(nameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(numberColumnWidthPrefKey, 100);
		preferenceStore.setDefault(parkedByNameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(parkedByNumberColumnWidthPrefKey, 100);
		preferenceStore.setDefault(noteColumnWidthPrefKey, 100);
		preferenceStore.setDefault(durationColumnWidthPrefKey, durationWidth);

		// Uses the width stored for this profile when there is one, and otherwise the default just
		// registered; each column below reads its width the same way.
		int width = (preferenceStore.contains(lotColumnWidthPrefKey) ? preferenceStore.getInt(lotColumnWidthPrefKey) : preferenceStore.getDefaultInt(lotColumnWidthPrefKey));
		lotColumn = new CustomTableTextColumn(Messages.ParkedCallTable_lot_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				return ((ParkedCall) obj).getLotNumber();
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				ParkedCall parkedCall1 = (ParkedCall) obj1;
				ParkedCall parkedCall2 = (ParkedCall) obj2;
				// Lots are compared as text, ignoring case, so lot "10" sorts before lot "9". For
				// the reverse order the operands are swapped rather than the result negated, and
				// the other text columns below do the same.
				if (reverse) {
					return parkedCall2.getLotNumber().compareToIgnoreCase(parkedCall1.getLotNumber());
				} else {
					return parkedCall1.getLotNumber().compareToIgnoreCase(parkedCall2.getLotNumber());
				}
			}
		};
		// Clicking a header cycles through three states. From no sort, or a sort on another
		// column, it sorts this column ascending; from ascending it reverses; from reversed it
		// clears sorting with NONE. Every step goes through setSortColumn or setSortReversed, so
		// each state is saved. The other six columns repeat this cycle.
		lotColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if (table.getSortingColumn() == lotColumn && table.isSortReversed()) {
					setSortColumn(ColumnType.NONE);
				} else if (table.getSortingColumn() == lotColumn && !table.isSortReversed()) {
					setSortReversed(true);
				} else {
					setSortColumn(ColumnType.LOT);
					setSortReversed(false);
				}
			}
		});
		// Each width change is saved at once, so the next build or restart starts from it.
		lotColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(lotColumnWidthPrefKey, width);
			}
		});
		// A right-click, which is button 3, on any cell opens the copy menu for this column and
		// row. Each column adds the same handler for itself.
		lotColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if (mouseButton == 3) {
					openTextCopyMenu(lotColumn, obj);
				}
			}
		});
		// All seven columns share one drag adapter and one drop adapter, so a drop on any cell
		// goes through the same parking logic.
		lotColumn.setDragAdapter(dragAdapter);
		lotColumn.setDropAdapter(dropAdapter);

		width = (preferenceStore.contains(nameColumnWidthPrefKey) ? preferenceStore.getInt(nameColumnWidthPrefKey) : preferenceStore.getDefaultInt(nameColumnWidthPrefKey));
		nameColumn = new CustomTableTextColumn(Messages.ParkedCallView_caller_id_name_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				return ((ParkedCall) obj).getName();
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				ParkedCall parkedCall1 = (ParkedCall) obj1;
				ParkedCall parkedCall2 = (ParkedCall) obj2;
				if (reverse) {
					return parkedCall2.getName().compareToIgnoreCase(parkedCall1.getName());
				} else {
					return parkedCall1.getName().compareToIgnoreCase(parkedCall2.getName());
				}
			}
		};
		nameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if (table.getSortingColumn() == nameColumn && table.isSortReversed()) {
					setSortColumn(ColumnType.NONE);
				} else if (table.getSortingColumn() == nameColumn && !table.isSortReversed()) {
					setSortReversed(true);
				} else {
					setSortColumn(ColumnType.NAME);
					setSortReversed(false);
				}
			}
		});
		nameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(nameColumnWidthPrefKey, width);
			}
		});
		nameColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if (mouseButton == 3) {
					openTextCopyMenu(nameColumn, obj);
				}
			}
		});
		nameColumn.setDragAdapter(dragAdapter);
		nameColumn.setDropAdapter(dropAdapter);

		width = (preferenceStore.contains(numberColumnWidthPrefKey) ? preferenceStore.getInt(numberColumnWidthPrefKey) : preferenceStore.getDefaultInt(numberColumnWidthPrefKey));
		numberColumn = new CustomTableTextColumn(Messages.ParkedCallView_caller_id_number_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				// The cell shows the number after Utilities.maskPhoneNumber, but the comparison
				// below uses the raw numbers, so the sort order does not depend on the mask.
				return Utilities.maskPhoneNumber(((ParkedCall) obj).getNumber());
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				ParkedCall parkedCall1 = (ParkedCall) obj1;
				ParkedCall parkedCall2 = (ParkedCall) obj2;
				if (reverse) {
					return parkedCall2.getNumber().compareToIgnoreCase(parkedCall1.getNumber());
				} else {
					return parkedCall1.getNumber().compareToIgnoreCase(parkedCall2.getNumber());
				}
			}
		};
		numberColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if (table.getSortingColumn() == numberColumn && table.isSortReversed()) {
					setSortColumn(ColumnType.NONE);
				} else if (table.getSortingColumn() == numberColumn && !table.isSortReversed()) {
					setSortReversed(true);
				} else {
					setSortColumn(ColumnType.NUMBER);
					setSortReversed(false);
				}
			}
		});
		numberColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(numberColumnWidthPrefKey, width);
			}
		});
		numberColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if (mouseButton == 3) {
					openTextCopyMenu(numberColumn, obj);
				}
			}
		});
		numberColumn.setDragAdapter(dragAdapter);
		numberColumn.setDropAdapter(dropAdapter);

		width = (preferenceStore.contains(parkedByNameColumnWidthPrefKey) ? preferenceStore.getInt(parkedByNameColumnWidthPrefKey) : preferenceStore.getDefaultInt(parkedByNameColumnWidthPrefKey));
		parkedByNameColumn = new CustomTableTextColumn(Messages.ParkedCallView_parked_by_caller_id_name_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				return ((ParkedCall) obj).getParkedByName();
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				ParkedCall parkedCall1 = (ParkedCall) obj1;
				ParkedCall parkedCall2 = (ParkedCall) obj2;
				if (reverse) {
					return parkedCall2.getParkedByName().compareToIgnoreCase(parkedCall1.getParkedByName());
				} else {
					return parkedCall1.getParkedByName().compareToIgnoreCase(parkedCall2.getParkedByName());
				}
			}
		};
		parkedByNameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if (table.getSortingColumn() == parkedByNameColumn && table.isSortReversed()) {
					setSortColumn(ColumnType.NONE);
				} else if (table.getSortingColumn() == parkedByNameColumn && !table.isSortReversed()) {
					setSortReversed(true);
				} else {
					setSortColumn(ColumnType.PARKED_BY_NAME);
					setSortReversed(false);
				}
			}
		});
		parkedByNameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(parkedByNameColumnWidthPrefKey, width);
			}
		});
		parkedByNameColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if (mouseButton == 3) {
					openTextCopyMenu(parkedByNameColumn, obj);
				}
			}
		});
		parkedByNameColumn.setDragAdapter(dragAdapter);
		parkedByNameColumn.setDropAdapter(dropAdapter);

		width = (preferenceStore.contains(parkedByNumberColumnWidthPrefKey) ? preferenceStore.getInt(parkedByNumberColumnWidthPrefKey) : preferenceStore.getDefaultInt(parkedByNumberColumnWidthPrefKey));
		parkedByNumberColumn = new CustomTableTextColumn(Messages.ParkedCallView_parked_by_caller_id_number_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				return Utilities.maskPhoneNumber(((ParkedCall) obj).getParkedByNumber());
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				ParkedCall parkedCall1 = (ParkedCall) obj1;
				ParkedCall parkedCall2 = (ParkedCall) obj2;
				if (reverse) {
					return parkedCall2.getParkedByNumber().compareToIgnoreCase(parkedCall1.getParkedByNumber());
				} else {
					return parkedCall1.getParkedByNumber().compareToIgnoreCase(parkedCall2.getParkedByNumber());
				}
			}
		};
		parkedByNumberColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if (table.getSortingColumn() == parkedByNumberColumn && table.isSortReversed()) {
					setSortColumn(ColumnType.NONE);
				} else if (table.getSortingColumn() == parkedByNumberColumn && !table.isSortReversed()) {
					setSortReversed(true);
				} else {
					setSortColumn(ColumnType.PARKED_BY_NUMBER);
					setSortReversed(false);
				}
			}
		});
		parkedByNumberColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(parkedByNumberColumnWidthPrefKey, width);
			}
		});
		parkedByNumberColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if (mouseButton == 3) {
					openTextCopyMenu(parkedByNumberColumn, obj);
				}
			}
		});
		parkedByNumberColumn.setDragAdapter(dragAdapter);
		parkedByNumberColumn.setDropAdapter(dropAdapter);

		width = (preferenceStore.contains(noteColumnWidthPrefKey) ? preferenceStore.getInt(noteColumnWidthPrefKey) : preferenceStore.getDefaultInt(noteColumnWidthPrefKey));
		noteColumn = new CustomTableTextColumn(Messages.ParkedCallTable_note_label, width, true, true, true, 5, true) {
			public String getText(Object obj) {
				return ((ParkedCall) obj).getNote();
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				ParkedCall parkedCall1 = (ParkedCall) obj1;
				ParkedCall parkedCall2 = (ParkedCall) obj2;
				if (reverse) {
					return parkedCall2.getNote().compareToIgnoreCase(parkedCall1.getNote());
				} else {
					return parkedCall1.getNote().compareToIgnoreCase(parkedCall2.getNote());
				}
			}
		};
		noteColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if (table.getSortingColumn() == noteColumn && table.isSortReversed()) {
					setSortColumn(ColumnType.NONE);
				} else if (table.getSortingColumn() == noteColumn && !table.isSortReversed()) {
					setSortReversed(true);
				} else {
					setSortColumn(ColumnType.NOTE);
					setSortReversed(false);
				}
			}
		});
		// The edited text is trimmed and sent to the profile with the call's id. The cell changes
		// when the profile's noteUpdated event reaches propertyChange and the row is redrawn.
		noteColumn.addEditAdapter(new CustomTableTextEditAdapter() {
			public void edited(Object obj, String text) {
				ParkedCall parkedCall = (ParkedCall) obj;
				profile.setParkedCallNoteAction(parkedCall.getId(), text.trim());
			}
		});
		noteColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(noteColumnWidthPrefKey, width);
			}
		});
		noteColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if (mouseButton == 3) {
					openTextCopyMenu(noteColumn, obj);
				}
			}
		});
		noteColumn.setDragAdapter(dragAdapter);
		noteColumn.setDropAdapter(dropAdapter);

		width = (preferenceStore.contains(durationColumnWidthPrefKey) ? preferenceStore.getInt(durationColumnWidthPrefKey) : preferenceStore.getDefaultInt(durationColumnWidthPrefKey));
		durationColumn = new CustomTableTextColumn(Messages.ParkedCallTable_duration_label, width, false, true, false, 5, false) {
			public String getText(Object obj) {
				// Park time and the current time are both in milliseconds. The difference is
				// divided by 1000 before the absolute value is taken. Example: a call parked
				// 125,400 ms ago gives -125400 / 1000 = -125, since long division truncates toward
				// zero, and the absolute value 125 seconds goes to Utilities.parseTime.
				return String.valueOf(Utilities.parseTime(Math.abs((((ParkedCall) obj).getParkTime() - new Date().getTime()) / 1000)));
			}

			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				ParkedCall parkedCall1 = (ParkedCall) obj1;
				ParkedCall parkedCall2 = (ParkedCall) obj2;
				if (reverse) {
					// Without reverse, the later park time, meaning the shorter duration, comes
					// first; reverse puts the longest-parked call first. Example: for parkTimes
					// 1000 and 5000, the unreversed compare is 5000 against 1000, which is
					// positive, so the call parked at 5000 sorts first.
					return new Long(parkedCall1.getParkTime()).compareTo(new Long(parkedCall2.getParkTime()));
				} else {
					return new Long(parkedCall2.getParkTime()).compareTo(new Long(parkedCall1.getParkTime()));
				}
			}
		};
		durationColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if (table.getSortingColumn() == durationColumn && table.isSortReversed()) {
					setSortColumn(ColumnType.NONE);
				} else if (table.getSortingColumn() == durationColumn && !table.isSortReversed()) {
					setSortReversed(true);
				} else {
					setSortColumn(ColumnType.DURATION);
					setSortReversed(false);
				}
			}
		});
		durationColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(durationColumnWidthPrefKey, width);
			}
		});
		durationColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if (mouseButton == 3) {
					openTextCopyMenu(durationColumn, obj);
				}
			}
		});
		durationColumn.setDragAdapter(dragAdapter);
		durationColumn.setDropAdapter(dropAdapter);

		// On a system whose lower-cased os.name contains "mac", the table allows multi-row
		// selection and shows selection. Elsewhere selection is switched off. Both cases use the
		// same highlight color.
		if (System.getProperty("os.name").toLowerCase().contains("mac")) { //$NON-NLS-1$ //$NON-NLS-2$
			table = new CustomTable(parent, SWT.NONE, SWT.FULL_SELECTION | SWT.MULTI, contentProvider);
			table.setSelectionEnabled(true);
			table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		} else {
			table = new CustomTable(parent, SWT.NONE, SWT.FULL_SELECTION, contentProvider);
			table.setSelectionEnabled(false);
			table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		}
		
		// The table-level selection adapter supplies the double-click unpark, and the reorder
		// adapter saves the column order.
		table.addSelectionAdapter(selectionAdapter);
		table.addColumnReorderAdapter(columnReorderAdapter);
		// Rows can be dragged out only as ParkedCallTransfer. Drops are accepted for exactly the
		// four call kinds that the drop adapter's branches handle, so a new kind needs an entry
		// both here and in the adapter.
		table.setDragSupport(new Transfer[] { ParkedCallTransfer.getInstance() });
		table.setDropSupport(new Transfer[] { HeldCallTransfer.getInstance(), CallTransfer.getInstance(), QueueCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance() }, dropAdapter);
	}

	/**
	 * Loads table settings:<br>
	 * <ul>
	 * <li>Column order</li>
	 * <li>Column visibility</li>
	 * <li>Sort column</li>
	 * <li>Sort Direction</li>
	 * <li>Table header visibility</li>
	 * <li>Table lines visibility</li>
	 * <li>Alternating row background status</li>
	 * <li>Fit columns to screen status</li>
	 * <li>Font size</li>
	 * <li>Row height</li>
	 * </ul>
	 */
	private void configuerTable() {
		// Registers the remaining defaults: columns in declared order from 0 to 6, all visible,
		// header on, lines off, alternate rows on, fit on, font size 8, row height 20, no sort and
		// not reversed. resetToDefault copies these back as stored values.
		preferenceStore.setDefault(lotColumnIndexPrefKey, 0);
		preferenceStore.setDefault(nameColumnIndexPrefKey, 1);
		preferenceStore.setDefault(numberColumnIndexPrefKey, 2);
		preferenceStore.setDefault(parkedByNameColumnIndexPrefKey, 3);
		preferenceStore.setDefault(parkedByNumberColumnIndexPrefKey, 4);
		preferenceStore.setDefault(noteColumnIndexPrefKey, 5);
		preferenceStore.setDefault(durationColumnIndexPrefKey, 6);
		preferenceStore.setDefault(lotColumnVisiblePrefKey, true);
		preferenceStore.setDefault(nameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(numberColumnVisiblePrefKey, true);
		preferenceStore.setDefault(parkedByNameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(parkedByNumberColumnVisiblePrefKey, true);
		preferenceStore.setDefault(noteColumnVisiblePrefKey, true);
		preferenceStore.setDefault(durationColumnVisiblePrefKey, true);
		preferenceStore.setDefault(tableShowHeaderPrefKey, true);
		preferenceStore.setDefault(tableShowLinesPrefKey, false);
		preferenceStore.setDefault(tableAlternateRowBackgroundPrefKey, true);
		preferenceStore.setDefault(tableFitColumnsPrefKey, true);
		preferenceStore.setDefault(tableFontSizePrefKey, 8);
		preferenceStore.setDefault(tableRowHeightPrefKey, 20);
		preferenceStore.setDefault(sortColumnPrefKey, ColumnType.NONE.toString());
		preferenceStore.setDefault(sortDirectionPrefKey, false);

		// Each column is put into the slot named by its stored index, so the seven stored indexes
		// must be a permutation of 0 to 6. An index outside that range throws
		// ArrayIndexOutOfBoundsException. Two columns with the same index leave only the later one
		// in that slot and another slot null.
		CustomTableColumn[] orderdColumnSet = new CustomTableColumn[7];
	
		orderdColumnSet[preferenceStore.contains(lotColumnIndexPrefKey) ? preferenceStore.getInt(lotColumnIndexPrefKey) : preferenceStore.getDefaultInt(lotColumnIndexPrefKey)] = lotColumn;
		orderdColumnSet[preferenceStore.contains(nameColumnIndexPrefKey) ? preferenceStore.getInt(nameColumnIndexPrefKey) : preferenceStore.getDefaultInt(nameColumnIndexPrefKey)] = nameColumn;
		orderdColumnSet[preferenceStore.contains(numberColumnIndexPrefKey) ? preferenceStore.getInt(numberColumnIndexPrefKey) : preferenceStore.getDefaultInt(numberColumnIndexPrefKey)] = numberColumn;
		orderdColumnSet[preferenceStore.contains(parkedByNameColumnIndexPrefKey) ? preferenceStore.getInt(parkedByNameColumnIndexPrefKey) : preferenceStore.getDefaultInt(parkedByNameColumnIndexPrefKey)] = parkedByNameColumn;
		orderdColumnSet[preferenceStore.contains(parkedByNumberColumnIndexPrefKey) ? preferenceStore.getInt(parkedByNumberColumnIndexPrefKey) : preferenceStore.getDefaultInt(parkedByNumberColumnIndexPrefKey)] = parkedByNumberColumn;
		orderdColumnSet[preferenceStore.contains(noteColumnIndexPrefKey) ? preferenceStore.getInt(noteColumnIndexPrefKey) : preferenceStore.getDefaultInt(noteColumnIndexPrefKey)] = noteColumn;
		orderdColumnSet[preferenceStore.contains(durationColumnIndexPrefKey) ? preferenceStore.getInt(durationColumnIndexPrefKey) : preferenceStore.getDefaultInt(durationColumnIndexPrefKey)] = durationColumn;

		table.setColumns(orderdColumnSet);

		// Only columns stored as hidden are changed. The test negates the stored flag, or the
		// default when nothing is stored. Hiding goes through setColumnVisible, which writes the
		// same false back to the store.
		if (preferenceStore.contains(lotColumnVisiblePrefKey) ? !preferenceStore.getBoolean(lotColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(lotColumnVisiblePrefKey)) {
			setColumnVisible(ColumnType.LOT, false);
		}
		if (preferenceStore.contains(nameColumnVisiblePrefKey) ? !preferenceStore.getBoolean(nameColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey)) {
			setColumnVisible(ColumnType.NAME, false);
		}
		if (preferenceStore.contains(numberColumnVisiblePrefKey) ? !preferenceStore.getBoolean(numberColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(numberColumnVisiblePrefKey)) {
			setColumnVisible(ColumnType.NUMBER, false);
		}
		if (preferenceStore.contains(parkedByNameColumnVisiblePrefKey) ? !preferenceStore.getBoolean(parkedByNameColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(parkedByNameColumnVisiblePrefKey)) {
			setColumnVisible(ColumnType.PARKED_BY_NAME, false);
		}
		if (preferenceStore.contains(parkedByNumberColumnVisiblePrefKey) ? !preferenceStore.getBoolean(parkedByNumberColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(parkedByNumberColumnVisiblePrefKey)) {
			setColumnVisible(ColumnType.PARKED_BY_NUMBER, false);
		}
		if (preferenceStore.contains(noteColumnVisiblePrefKey) ? !preferenceStore.getBoolean(noteColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(noteColumnVisiblePrefKey)) {
			setColumnVisible(ColumnType.NOTE, false);
		}
		if (preferenceStore.contains(durationColumnVisiblePrefKey) ? !preferenceStore.getBoolean(durationColumnVisiblePrefKey) : !preferenceStore.getDefaultBoolean(durationColumnVisiblePrefKey)) {
			setColumnVisible(ColumnType.DURATION, false);
		}

		// The stored name must be one of the ColumnType constant names, or valueOf throws
		// IllegalArgumentException. NONE gives the table a null sort column.
		setSortColumn(ColumnType.valueOf(preferenceStore.contains(sortColumnPrefKey) ? preferenceStore.getString(sortColumnPrefKey) : preferenceStore.getDefaultString(sortColumnPrefKey)));
		setSortReversed(preferenceStore.contains(sortDirectionPrefKey) ? preferenceStore.getBoolean(sortDirectionPrefKey) : preferenceStore.getDefaultBoolean(sortDirectionPrefKey));

		// The remaining settings go through the public setters, which apply each value to the
		// table and write it back to the store.
		setHeaderVisible(preferenceStore.contains(tableShowHeaderPrefKey) ? preferenceStore.getBoolean(tableShowHeaderPrefKey) : preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		setLinesVisible(preferenceStore.contains(tableShowLinesPrefKey) ? preferenceStore.getBoolean(tableShowLinesPrefKey) : preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		setAlternateRowBackgroundEnabled(preferenceStore.contains(tableAlternateRowBackgroundPrefKey) ? preferenceStore.getBoolean(tableAlternateRowBackgroundPrefKey) : preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		setFitColumnsEnabled(preferenceStore.contains(tableFitColumnsPrefKey) ? preferenceStore.getBoolean(tableFitColumnsPrefKey) : preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		setFontSize(preferenceStore.contains(tableFontSizePrefKey) ? preferenceStore.getInt(tableFontSizePrefKey) : preferenceStore.getDefaultInt(tableFontSizePrefKey));
		setRowHeight(preferenceStore.contains(tableRowHeightPrefKey) ? preferenceStore.getInt(tableRowHeightPrefKey) : preferenceStore.getDefaultInt(tableRowHeightPrefKey));
	}

	/**
	 * Creates unique keys to reference table preferences by profile.
	 */
	private void initilizePrefrenceKeys() {
		// Example: for a profile named "Main" the lot width key is "LotColumnWidth.Main", so each
		// profile keeps its own layout in the shared store. Renaming a profile makes a new set of
		// keys, which start from the defaults.
		lotColumnIndexPrefKey = "LotColumnIndex." + profile.getName(); //$NON-NLS-1$
		nameColumnIndexPrefKey = "NameColumnIndex." + profile.getName(); //$NON-NLS-1$
		numberColumnIndexPrefKey = "NumberColumnIndex." + profile.getName(); //$NON-NLS-1$
		parkedByNameColumnIndexPrefKey = "ParkedByNameColumnIndex." + profile.getName(); //$NON-NLS-1$
		parkedByNumberColumnIndexPrefKey = "ParkedByNumberColumnIndex." + profile.getName(); //$NON-NLS-1$
		noteColumnIndexPrefKey = "NoteColumnIndex." + profile.getName(); //$NON-NLS-1$
		durationColumnIndexPrefKey = "DurationColumnIndex." + profile.getName(); //$NON-NLS-1$
		lotColumnVisiblePrefKey = "LotColumnVisible." + profile.getName(); //$NON-NLS-1$
		nameColumnVisiblePrefKey = "NameColumnVisible." + profile.getName(); //$NON-NLS-1$
		numberColumnVisiblePrefKey = "NumberColumnVisible." + profile.getName(); //$NON-NLS-1$
		parkedByNameColumnVisiblePrefKey = "ParkedByNameColumnVisible." + profile.getName(); //$NON-NLS-1$
		parkedByNumberColumnVisiblePrefKey = "ParkedByNumberColumnVisible." + profile.getName(); //$NON-NLS-1$
		noteColumnVisiblePrefKey = "NoteColumnVisible." + profile.getName(); //$NON-NLS-1$
		durationColumnVisiblePrefKey = "DurationColumnVisible." + profile.getName(); //$NON-NLS-1$
		lotColumnWidthPrefKey = "LotColumnWidth." + profile.getName(); //$NON-NLS-1$
		nameColumnWidthPrefKey = "NameColumnWidth." + profile.getName(); //$NON-NLS-1$
		numberColumnWidthPrefKey = "NumberColumnWidth." + profile.getName(); //$NON-NLS-1$
		parkedByNameColumnWidthPrefKey = "ParkedByNameColumnWidth." + profile.getName(); //$NON-NLS-1$
		parkedByNumberColumnWidthPrefKey = "ParkedByNumberColumnWidth." + profile.getName(); //$NON-NLS-1$
		noteColumnWidthPrefKey = "NoteColumnWidth." + profile.getName(); //$NON-NLS-1$
		durationColumnWidthPrefKey = "DurationColumnWidth." + profile.getName(); //$NON-NLS-1$
		tableShowHeaderPrefKey = "TableShowHeader." + profile.getName(); //$NON-NLS-1$
		tableShowLinesPrefKey = "TableShowLines." + profile.getName(); //$NON-NLS-1$
		tableAlternateRowBackgroundPrefKey = "TableAlternateRowBackground." + profile.getName(); //$NON-NLS-1$
		tableFitColumnsPrefKey = "TableFitColumns." + profile.getName(); //$NON-NLS-1$
		tableFontSizePrefKey = "TableFontSize." + profile.getName(); //$NON-NLS-1$
		tableRowHeightPrefKey = "TableRowHeight." + profile.getName(); //$NON-NLS-1$
		sortColumnPrefKey = "TableSortColumn." + profile.getName(); //$NON-NLS-1$
		sortDirectionPrefKey = "TableSortReversed." + profile.getName(); //$NON-NLS-1$
	}

	/**
	 * Shows a pop-up menu that lets the operator copy a cell or row to the
	 * system clipboard.
	 * 
	 * @param column
	 *            the column over which the mouse is hovering
	 * @param obj
	 *            the object at the mouse position
	 */
	private void openTextCopyMenu(final CustomTableTextColumn column, final Object obj) {
		// A new shell is created only to own this pop-up menu. disposeShellWhenHidden disposes it,
		// and the menu with it, after the menu closes.
		Shell shell = new Shell(table.getViewer().getTable().getDisplay());

		Menu menu = new Menu(shell, SWT.POP_UP);

		MenuItem copyCell = new MenuItem(menu, SWT.PUSH);
		copyCell.setText(Messages.ParkedCallView_copy_cell_label);
		copyCell.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				TextTransfer textTransfer = TextTransfer.getInstance();
				// Copies the text the column displays. A number cell therefore gives the masked
				// number, and a duration cell gives the duration at the moment of copying.
				clipboard.setContents(new Object[] { column.getText(obj) }, new Transfer[] { textTransfer });
			}
		});

		MenuItem copyRow = new MenuItem(menu, SWT.PUSH);
		copyRow.setText(Messages.ParkedCallView_copy_row_label);
		copyRow.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Builds "Title:value " for each visible text column in the table's current column
				// order, then trims the final space. For example, with only Lot and Note visible,
				// the result is "Lot:701 Note:callback". Hidden columns are left out.
				String text = ""; //$NON-NLS-1$
				CustomTableColumn[] columns = table.getColumns();
				for (int i = 0; i < columns.length; i++) {
					if (columns[i] instanceof CustomTableTextColumn && table.isColumnVisible(columns[i])) {
						CustomTableTextColumn textColumn = (CustomTableTextColumn) columns[i];
						text += textColumn.getName() + ":" + textColumn.getText(obj) + " "; //$NON-NLS-1$ //$NON-NLS-2$ 
					}
				}

				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[] { text.trim() }, new Transfer[] { textTransfer });
			}
		});

		// The hide listener is attached before the menu becomes visible, so the close that follows
		// a choice, or a click elsewhere, is always caught.
		disposeShellWhenHidden(menu);
		menu.setVisible(true);
	}

	/**
	 * Disposes the pop-up menu's own shell, and the menu with it, once the menu is hidden. The
	 * shell goes after the chosen item has run.
	 * 
	 * @param menu
	 *            a pop-up menu whose parent shell was created for it alone
	 */
	static void disposeShellWhenHidden(Menu menu) {
		// The shell is captured here so the runnable can dispose the shell itself; disposing the
		// shell also disposes the menu that belongs to it.
		final Shell shell = menu.getShell();
		menu.addMenuListener(new MenuAdapter() {
			public void menuHidden(MenuEvent event) {
				// On platforms that report the hide before the selected item's event, disposing
				// directly inside menuHidden would destroy the menu first. asyncExec places the
				// dispose behind the events already queued on the display.
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						shell.dispose();
					}
				});
			}
		});
	}

	/**
	 * Gets the column that corresponds to the given column type.
	 * 
	 * @param type
	 *            the given column type as defined by <code>ColumnType</code>
	 * @see ColumnType
	 */
	private CustomTableColumn getColumnByType(ColumnType type) {
		// NONE, and any type without its own case, returns null. setSortColumn passes that null to
		// the table to clear sorting.
		switch (type) {
			case LOT:
				return lotColumn;
			case NAME:
				return nameColumn;
			case NUMBER:
				return numberColumn;
			case PARKED_BY_NAME:
				return parkedByNameColumn;
			case PARKED_BY_NUMBER:
				return parkedByNumberColumn;
			case NOTE:
				return noteColumn;
			case DURATION:
				return durationColumn;
			default:
				return null;
		}
	}

	/**
	 * Refreshes the row of a parked call so that its duration stays current.
	 */
	private class ParkedCallTimerTask extends TimerTask {

		/**
		 * The call whose row this task redraws; the row is found through this element on each
		 * tick.
		 */
		private ParkedCall parkedCall = null;

		public ParkedCallTimerTask(ParkedCall parkedCall) {
			this.parkedCall = parkedCall;
		}

		/**
		 * Runs on the timer's own thread, where SWT widgets may not be touched, so the redraw is
		 * queued on the default display. asyncExec, unlike syncExec, keeps the timer thread from
		 * waiting on the UI.
		 */
		public void run() {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// A tick queued just before the view closed can run after the table widget is
					// disposed; this check skips the redraw in that case.
					if (!table.getViewer().getTable().isDisposed()) {
						table.refreshItem(parkedCall);
					}
				}
			});
		}
	}
}
