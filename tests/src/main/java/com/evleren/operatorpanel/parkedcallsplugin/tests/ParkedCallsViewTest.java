/*
 * Tests that drive the Parked Calls views through their SWT table as a user would, feeding PBX
 * event lines to Pbx.apply and then checking cells, the preference stores and the core's Profile
 * model. Every widget access goes through ui, which runs the call on the display thread with
 * syncExec and rethrows on the test thread whatever it threw, while waitFor polls a condition for
 * about five seconds. Helpers find a view by its profile name as the secondary id and read its
 * private table by reflection. They also build mouse and drag-and-drop events at a cell's bounds,
 * and catch pop-up menus with a Show filter. All tests share the Main view, so resetMain and the
 * tests' own cleanup return it to two parked calls, 701 and 702.
 */
package com.evleren.operatorpanel.parkedcallsplugin.tests;

import static org.junit.Assert.*;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Pbx;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.WaitingCall;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.parkedcallsplugin.Activator;
import com.evleren.operatorpanel.parkedcallsplugin.views.ParkedCallsView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * Drives the Parked Calls views that Startup had the core open, as a user does, with the PBX
 * stand-in's lines as the PBX's events.
 */
public class ParkedCallsViewTest {
	/**
	 * View id; each view's secondary id is its profile's name, as findViewReference(VIEW, profile)
	 * uses it.
	 */
	static final String VIEW = "parkedcallsplugin.views.ParkedCallsView";
	static final Display display = Display.getDefault();
	/**
	 * The parked calls plug-in's store, whose keys end in the profile's name, such as
	 * "TableSortColumn.Main".
	 */
	static final IPreferenceStore store = Activator.getDefault().getPreferenceStore();

	/**
	 * Runs after every test: it selects extension 100 in Main and resets the view, so sorting,
	 * columns and fonts that a test changed do not carry over.
	 */
	@After
	public void resetMain() throws Exception {
		pbx("select;Main;100");
		ui(() -> { view("Main").resetToDefault(); return null; });
	}

	@Test
	public void startupOpensOneViewPerProfile() throws Exception {
		assertEquals("Parked Calls (Main)", ui(() -> view("Main").getPartName()));
		assertEquals("Parked Calls (Branch)", ui(() -> view("Branch").getPartName()));
	}

	@Test
	public void rowsShowParkedCallsAndTickingDuration() throws Exception {
		Table t = table("Main");
		assertEquals("Alice Smith", cell(t, "701", "Caller Name"));
		assertEquals("(555) 123-4567", cell(t, "701", "Caller Number"));
		assertEquals("Reception", cell(t, "701", "Parked By Name"));
		assertEquals("100", cell(t, "701", "Parked By Number"));
		assertEquals("Wants billing", cell(t, "701", "Note"));
		assertEquals("204", cell(t, "702", "Caller Number"));
		String duration = cell(t, "701", "Duration");
		// The duration shows as hh:mm:ss, and waitFor then proves it ticks within about five
		// seconds.
		assertTrue(duration, duration.matches("\\d\\d:\\d\\d:\\d\\d"));
		waitFor(() -> !duration.equals(cell(t, "701", "Duration")));
	}

	@Test
	public void pbxEventsChangeTheViewAndDisconnectStopsDurations() throws Exception {
		Table t = table("Main");
		// The park fields are profile, call id, lot, caller name, caller number, parked-by name
		// and parked-by number; row 701 shows 5551234567 as (555) 123-4567.
		pbx("park;Main;p9;709;Zed Zulu;5550000009;Reception;100");
		assertEquals("Zed Zulu", cell(t, "709", "Caller Name"));
		pbx("note;Main;p9;Call back");
		assertEquals("Call back", cell(t, "709", "Note"));
		pbx("unpark;Main;709");
		// cell gives null when no row has the lot, so this shows that the unparked row is gone.
		assertNull(cell(t, "709", "Lot"));
		pbx("disconnect;Main");
		String duration = cell(t, "701", "Duration");
		// Waits over two seconds, long enough for a ticking hh:mm:ss value to change, so an equal
		// value shows that the durations stopped.
		Thread.sleep(2100);
		assertEquals(duration, cell(t, "701", "Duration"));
		// The calls reported again after the disconnect tick again.
		pbx("park;Main;p1;701;Alice Smith;5551234567;Reception;100", "park;Main;p2;702;Bob Jones;204;Sales Desk;101");
		waitFor(() -> !duration.equals(cell(t, "701", "Duration")));
	}

	@Test
	public void leftDoubleClickUnparksToTheSelectedExtension() throws Exception {
		Table t = table("Main");
		pbx("park;Main;p4;704;Carl Doe;5550000004;Reception;100");
		// A right double click, or none selected, unparks nothing.
		ui(() -> { t.notifyListeners(SWT.MouseDoubleClick, mouse(t, "704", "Lot", 3)); return null; });
		// A select line with no extension leaves none selected, so the left double click below
		// must still leave the call parked.
		pbx("select;Main");
		ui(() -> { t.notifyListeners(SWT.MouseDoubleClick, mouse(t, "704", "Lot", 1)); return null; });
		assertEquals("Carl Doe", cell(t, "704", "Caller Name"));
		pbx("select;Main;101");
		ui(() -> { t.notifyListeners(SWT.MouseDoubleClick, mouse(t, "704", "Lot", 1)); return null; });
		// With 101 selected, the double click unparks the call: its row and its model entry p4 are
		// gone.
		assertNull(cell(t, "704", "Lot"));
		assertFalse(profile("Main").getParkedCalls().containsKey("p4"));
	}

	@Test
	public void droppedCallsOfEachKindAreParkedByTheSelectedExtension() throws Exception {
		Table t = table("Main");
		// One waiting call of each kind: a direct call, a held call, a queue call and a MeetMe
		// user.
		pbx("select;Main;101", "call;Main;101;SIP/101-0009;Carol White;5557654321", "held;Main;h9;Dave Brown;5550001111",
				"queue;Main;sales;SIP/trunk-0008;Erin Black;5552223333", "meetme;Main;800;SIP/trunk-0007;Frank Green;5554445555");
		// Transfers, ids and waiting calls are matched by index, so this relies on getWaitingCalls
		// keeping the order in which the calls arrived.
		Transfer[] transfers = { CallTransfer.getInstance(), HeldCallTransfer.getInstance(), QueueCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance() };
		String[] ids = { "SIP/101-0009", "h9", "SIP/trunk-0008", "SIP/trunk-0007" };
		List<WaitingCall> calls = profile("Main").getWaitingCalls();
		for (int i = 0; i < 4; i++) {
			// The drop lands below the rows, where no item is hit, so the table's own drop adapter
			// handles it.
			drop(t, transfers[i], calls.get(i));
			ParkedCall parked = profile("Main").getParkedCalls().get(ids[i]);
			// The parked call is keyed by the dropped call's id, and "Sales Desk" is the name of
			// extension 101, which is selected.
			assertEquals("Sales Desk", parked.getParkedByName());
			assertEquals(parked.getName(), cell(t, parked.getLotNumber(), "Caller Name"));
		}
		assertTrue(profile("Main").getWaitingCalls().isEmpty());
		// Unparks the four calls so that later tests see only lots 701 and 702.
		for (String id : ids) {
			pbx("unpark;Main;" + profile("Main").getParkedCalls().get(id).getLotNumber());
		}
	}

	@Test
	public void dropsFromAnotherProfileOrWithoutAnExtensionParkNothing() throws Exception {
		pbx("call;Branch;200;SIP/200-0009;Henry Ford;5553332222");
		Object branchCall = profile("Branch").getWaitingCalls().get(0);
		Table main = table("Main");
		// asyncExec leaves the test thread free to close the dialog that this drop shows, which
		// the syncExec in ui could not do.
		display.asyncExec(() -> drop(main, CallTransfer.getInstance(), branchCall));
		closeDialog("Cannot Perform Action");
		// Main still holds only its two calls.
		assertEquals(2, profile("Main").getParkedCalls().size());
		pbx("select;Branch");
		// With no extension selected in Branch, dropping Branch's own call must park nothing.
		drop(table("Branch"), CallTransfer.getInstance(), branchCall);
		// Restores Branch's selection so that later tests find it as it was.
		pbx("select;Branch;200");
		assertEquals(1, profile("Branch").getParkedCalls().size());
		assertEquals(1, profile("Branch").getWaitingCalls().size());
	}

	@Test
	public void aRowDragsAsItsParkedCall() throws Exception {
		Table t = table("Main");
		// SWT keeps the DragSource in the table's data under DRAG_SOURCE_KEY; the test calls its
		// listener directly instead of making a real drag.
		DragSource source = ui(() -> (DragSource) t.getData(DND.DRAG_SOURCE_KEY));
		DragSourceEvent event = dndEvent(DragSourceEvent.class, source);
		Rectangle bounds = ui(() -> row(t, "702").getBounds(0));
		// The point lies 5 pixels inside the first cell, so columnAt picks column 0. doit stays
		// true only if that column has a drag adapter that accepts the row.
		event.x = bounds.x + 5;
		event.y = bounds.y + 5;
		ui(() -> { source.getDragListeners()[0].dragStart(event); return null; });
		assertTrue(event.doit);
		assertNotNull(event.image);
		// Uses ParkedCallTransfer's own type, so that the isSupportedType check in dragSetData
		// passes and the data is set.
		event.dataType = ParkedCallTransfer.getInstance().getSupportedTypes()[0];
		// dragFinished disposes the drag image that dragStart made.
		ui(() -> { source.getDragListeners()[0].dragSetData(event); source.getDragListeners()[0].dragFinished(event); return null; });
		assertSame(profile("Main").getParkedCalls().get("p2"), event.data);
	}

	@Test
	public void anEditedNoteIsSentTrimmedAndShown() throws Exception {
		Table t = table("Main");
		// A left MouseDown on the Note cell meets the editor activation strategy's button-1 rule
		// and opens the text editor.
		ui(() -> { t.notifyListeners(SWT.MouseDown, mouse(t, "702", "Note", 1)); return null; });
		ui(() -> {
			// Assumes that the cell editor's Text is the table's first child.
			Text editor = (Text) t.getChildren()[0];
			editor.setText("  Call back at 5  ");
			// DefaultSelection, which Enter sends, applies the typed value; setValue passes it to
			// the edit adapters, and the model keeps it trimmed.
			editor.notifyListeners(SWT.DefaultSelection, new Event());
			return null;
		});
		assertEquals("Call back at 5", profile("Main").getParkedCalls().get("p2").getNote());
		assertEquals("Call back at 5", cell(t, "702", "Note"));
	}

	@Test
	public void rightClickCopiesTheCellOrTheVisibleRow() throws Exception {
		Table t = table("Main");
		// Counts the shells first, because the pop-up menu can add one while it is open.
		int shells = ui(() -> display.getShells().length);
		choose(menu(() -> t.notifyListeners(SWT.MouseDown, mouse(t, "701", "Caller Number", 3))), "Copy Cell");
		assertEquals("(555) 123-4567", clipboard());
		// The closed menu's shell is gone again.
		waitFor(() -> ui(() -> display.getShells().length == shells));
		// Hides Note so that Copy Row leaves it out.
		ui(() -> { view("Main").setColumnVisible(ParkedCallsView.ColumnType.NOTE, false); return null; });
		choose(menu(() -> t.notifyListeners(SWT.MouseDown, mouse(t, "701", "Lot", 3))), "Copy Row");
		// Copy Row joins the visible columns as "Header:value" with spaces. Only the text up to
		// Duration is checked, because the duration ticks.
		assertTrue(clipboard().startsWith("Lot:701 Caller Name:Alice Smith Caller Number:(555) 123-4567 Parked By Name:Reception Parked By Number:100 Duration:"));
	}

	@Test
	public void headerClicksCycleAscendingDescendingUnsorted() throws Exception {
		Table t = table("Main");
		// A third call, lot 700, lets the ascending and descending orders differ from the order in
		// which the rows arrived.
		pbx("park;Main;p3;700;Ann Able;5550000003;Reception;100");
		clickHeader(t, "Lot");
		assertEquals("[700, 701, 702]", lots(t));
		assertEquals("LOT", store.getString("TableSortColumn.Main"));
		clickHeader(t, "Lot");
		assertEquals("[702, 701, 700]", lots(t));
		assertEquals(SWT.DOWN, (int) ui(() -> t.getSortDirection()));
		clickHeader(t, "Lot");
		// The third click on the same header removes sorting, so the table has no sort column.
		assertNull(ui(() -> t.getSortColumn()));
		assertEquals("NONE", store.getString("TableSortColumn.Main"));
		// The duration sort puts the shortest-parked call first when ascending.
		clickHeader(t, "Duration");
		// substring(1, 4) takes the first lot out of "[700, ...]".
		assertEquals("700", lots(t).substring(1, 4));
		pbx("unpark;Main;700");
	}

	@Test
	public void resizedAndMovedColumnsAreKeptAndRestored() throws Exception {
		// Turns off fitting so that the width set below is not spread again over the columns.
		ui(() -> { view("Main").setFitColumnsEnabled(false); return null; });
		Table t = table("Main");
		ui(() -> {
			t.getColumn(column(t, "Lot")).setWidth(150);
			// Each entry is a creation index, so the column created last (Duration) is shown first
			// and Lot second.
			t.setColumnOrder(new int[] { 6, 0, 1, 2, 3, 4, 5 });
			return null;
		});
		// The width and the shown positions are stored as soon as the columns change, through the
		// resize and reorder adapters.
		assertEquals(150, store.getInt("LotColumnWidth.Main"));
		assertEquals(0, store.getInt("DurationColumnIndex.Main"));
		assertEquals(1, store.getInt("LotColumnIndex.Main"));
		// Hides and shows the view again, so the new table is built from the stored settings.
		reopen("Main");
		Table reopened = table("Main");
		assertEquals(150, (int) ui(() -> reopened.getColumn(column(reopened, "Lot")).getWidth()));
		assertEquals("Duration", ui(() -> reopened.getColumn(reopened.getColumnOrder()[0]).getText()));
		assertEquals("Lot", ui(() -> reopened.getColumn(reopened.getColumnOrder()[1]).getText()));
	}

	@Test
	public void tableSettingsMenuChangesTheTableAndResetRestoresDefaults() throws Exception {
		Table t = table("Main");
		choose(menu(() -> toolbarAction("Table Settings").run()), "Show Lines");
		assertTrue(ui(() -> t.getLinesVisible()));
		assertTrue(store.getBoolean("TableShowLines.Main"));
		Menu again = menu(() -> toolbarAction("Table Settings").run());
		// A menu opened again shows the current state as its check marks.
		assertTrue(ui(() -> item(again, "Show Lines").getSelection()));
		choose(again, "12pt");
		assertEquals(12, store.getInt("TableFontSize.Main"));
		choose(menu(() -> toolbarAction("Table Settings").run()), "Caller Name");
		assertFalse(store.getBoolean("NameColumnVisible.Main"));
		// A hidden column has width 0, as CustomTableColumn.setVisible sets it.
		assertEquals(0, (int) ui(() -> t.getColumn(column(t, "Caller Name")).getWidth()));
		choose(menu(() -> toolbarAction("Table Settings").run()), "Reset to Default");
		Table reset = table("Main");
		assertFalse(ui(() -> reset.getLinesVisible()));
		assertTrue(store.getBoolean("NameColumnVisible.Main"));
		assertEquals(8, store.getInt("TableFontSize.Main"));
		assertTrue(ui(() -> reset.getColumn(column(reset, "Caller Name")).getWidth()) > 0);
	}

	@Test
	public void alertsMenuFlipsTheCoreFlags() throws Exception {
		// The alert flags live in the connection core plug-in's store, not in this plug-in's
		// store.
		IPreferenceStore core = com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore();
		boolean before = core.getBoolean("ParkedCallNoteAlertEnabled");
		choose(menu(() -> toolbarAction("Alerts").run()), "Parked Call Note Alert");
		assertEquals(!before, core.getBoolean("ParkedCallNoteAlertEnabled"));
	}

	@Test
	public void aViewForAnUnknownProfileReportsTheError() throws Exception {
		List<String> logged = new ArrayList<String>();
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		// No profile has the name "Nowhere", so this view cannot find its profile.
		ui(() -> page().showView(VIEW, "Nowhere", IWorkbenchPage.VIEW_ACTIVATE));
		closeDialog("Unexpected Error");
		// Activating and closing the broken view logs nothing more.
		ui(() -> { page().activate(view("Main")); page().activate(page().findViewReference(VIEW, "Nowhere").getPart(true)); return null; });
		ui(() -> { page().hideView(page().findViewReference(VIEW, "Nowhere")); return null; });
		Platform.removeLogListener(listener);
		// Exactly one status was logged over the whole sequence.
		assertEquals("[Could not find associated profile]", logged.toString());
	}

	@Test
	public void closingAViewStopsItsTimersAndListeners() throws Exception {
		// Parks p1 again although it is already parked.
		pbx("park;Main;p1;701;Alice Smith;5551234567;Reception;100");
		// Private field read by reflection; the two timers are those of 701 and 702.
		Hashtable<?, ?> timers = (Hashtable<?, ?>) field(view("Main"), "parkedCallTableTimers");
		// A parked call reported twice keeps one timer.
		assertEquals(2, timers.size());
		List<String> logged = new ArrayList<String>();
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		ui(() -> { page().hideView(page().findViewReference(VIEW, "Main")); return null; });
		for (Object timer : timers.values()) {
			try {
				((Timer) timer).schedule(new TimerTask() { public void run() { } }, 0);
				fail("timer still running");
			} catch (IllegalStateException expected) {
			}
		}
		// Events for Main after its view closed must log nothing, so the closed view must no
		// longer be listening.
		pbx("park;Main;p5;705;Eve Ray;5550000005;Reception;100", "note;Main;p5;x", "unpark;Main;705", "disconnect;Main");
		Thread.sleep(1500);
		Platform.removeLogListener(listener);
		assertEquals("[]", logged.toString());
		// Opens Main again for the tests that follow.
		reopen("Main");
	}

	// Helpers.

	static <T> T ui(Callable<T> call) throws Exception {
		// Slot 0 holds the value and slot 1 the throwable, since the Runnable cannot throw checked
		// exceptions out of syncExec.
		Object[] result = new Object[2];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		// Rethrows on the test thread: exceptions as they are, anything else cast to Error.
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		} else if (result[1] != null) {
			throw (Error) result[1];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	static void pbx(String... lines) throws Exception {
		// All lines are applied in order within one syncExec.
		ui(() -> {
			for (String line : lines) {
				Pbx.apply(line);
			}
			return null;
		});
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Tries 50 times, 100 ms apart, which is about five seconds, then fails. The condition
		// runs on the test thread, so a condition that reads widgets wraps itself in ui.
		for (int i = 0; i < 50; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out");
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	static ParkedCallsView view(String profile) throws Exception {
		// Waits for the reference to exist, as after startup or reopen; getView(true) then gives
		// the view, creating it if needed.
		waitFor(() -> ui(() -> page().findViewReference(VIEW, profile) != null));
		return ui(() -> (ParkedCallsView) page().findViewReference(VIEW, profile).getView(true));
	}

	static void reopen(String profile) throws Exception {
		ui(() -> {
			IViewReference reference = page().findViewReference(VIEW, profile);
			// Hides an open view first, so that showView builds a new one.
			if (reference != null) {
				page().hideView(reference);
			}
			return page().showView(VIEW, profile, IWorkbenchPage.VIEW_ACTIVATE);
		});
	}

	static Profile profile(String name) {
		return CoreProxy.getCore().getProfile(name);
	}

	static Object field(ParkedCallsView view, String name) throws Exception {
		// getDeclaredField finds only fields that ParkedCallsView itself declares, including
		// private ones.
		Field field = ParkedCallsView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view);
	}

	static Table table(String profile) throws Exception {
		ParkedCallsView view = view(profile);
		return ui(() -> ((CustomTable) field(view, "table")).getViewer().getTable());
	}

	/**
	 * Gives the creation index of the column with this header text, not its shown position, and
	 * throws AssertionError when no column matches.
	 */
	static int column(Table t, String name) {
		for (int i = 0; i < t.getColumnCount(); i++) {
			if (t.getColumn(i).getText().equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no column " + name);
	}

	static void clickHeader(Table t, String column) throws Exception {
		// A Selection event on the column reaches its header selection adapters, as a header click
		// does.
		ui(() -> { t.getColumn(column(t, column)).notifyListeners(SWT.Selection, new Event()); return null; });
	}

	static TableItem row(Table t, String lot) {
		for (TableItem item : t.getItems()) {
			// Assumes that every row's data is a ParkedCall; returns null when no lot matches.
			if (((ParkedCall) item.getData()).getLotNumber().equals(lot)) {
				return item;
			}
		}
		return null;
	}

	static String cell(Table t, String lot, String column) throws Exception {
		return ui(() -> (row(t, lot) == null ? null : row(t, lot).getText(column(t, column))));
	}

	static String lots(Table t) throws Exception {
		return ui(() -> {
			List<String> lots = new ArrayList<String>();
			for (TableItem item : t.getItems()) {
				// getItems lists the rows in their shown order, so the result shows the sort.
				lots.add(item.getText(column(t, "Lot")));
			}
			return lots.toString();
		});
	}

	static Event mouse(Table t, String lot, String column, int button) {
		Rectangle bounds = row(t, lot).getBounds(column(t, column));
		Event event = new Event();
		// 3 pixels inside the cell's top left corner, so that getItem and columnAt both hit this
		// cell.
		event.x = bounds.x + 3;
		event.y = bounds.y + 3;
		event.button = button;
		return event;
	}

	/**
	 * An event of the type that SWT's drag and drop gives its listeners.
	 */
	static <T> T dndEvent(Class<T> type, Widget widget) throws Exception {
		// DNDEvent is not public in SWT, so it is made by reflection and handed to the public
		// event class's constructor that takes it.
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = widget;
		// doit starts true, so only a listener's veto clears it.
		event.doit = true;
		return type.getConstructor(event.getClass()).newInstance(event);
	}

	/**
	 * Drops the object on the table below its rows, with the transfer's own type.
	 */
	static void drop(Table t, Transfer transfer, Object object) {
		try {
			ui(() -> {
				DropTarget target = (DropTarget) t.getData(DND.DROP_TARGET_KEY);
				DropTargetEvent event = dndEvent(DropTargetEvent.class, target);
				event.currentDataType = transfer.getSupportedTypes()[0];
				event.data = object;
				// Display coordinates, because the table's drop listener converts them with
				// toControl; 5 pixels above the bottom of the client area, which lies below the
				// rows while they are few.
				event.x = t.toDisplay(5, t.getClientArea().height - 5).x;
				event.y = t.toDisplay(5, t.getClientArea().height - 5).y;
				target.getDropListeners()[0].drop(event);
				return null;
			});
		} catch (Exception e) {
			// Wraps checked exceptions so that drop can run inside an asyncExec lambda.
			throw new AssertionError(e);
		}
	}

	static org.eclipse.jface.action.IAction toolbarAction(String text) throws Exception {
		for (IContributionItem item : view("Main").getViewSite().getActionBars().getToolBarManager().getItems()) {
			// Assumes that every toolbar item is an ActionContributionItem.
			if (((ActionContributionItem) item).getAction().getText().equals(text)) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		throw new AssertionError("no action " + text);
	}

	interface Opener {
		void open() throws Exception;
	}

	/**
	 * Opens a pop-up menu and returns it once SWT shows it.
	 */
	static Menu menu(Opener opener) throws Exception {
		Menu[] shown = new Menu[1];
		// Keeps the first Menu that fires Show and ignores any later ones.
		Listener filter = event -> shown[0] = (shown[0] == null && event.widget instanceof Menu ? (Menu) event.widget : shown[0]);
		ui(() -> { display.addFilter(SWT.Show, filter); return null; });
		ui(() -> { opener.open(); return null; });
		// Waits because the menu can show after the opening call returns.
		waitFor(() -> shown[0] != null);
		ui(() -> { display.removeFilter(SWT.Show, filter); return null; });
		return shown[0];
	}

	static MenuItem item(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(text)) {
				return item;
			} else if (item.getMenu() != null && item(item.getMenu(), text) != null) {
				return item(item.getMenu(), text);
			}
		}
		return null;
	}

	/**
	 * Chooses the item, as a click does, and closes the menu.
	 */
	static void choose(Menu menu, String text) throws Exception {
		ui(() -> {
			MenuItem item = item(menu, text);
			// Imitates a click: a check item flips, and a radio item always ends up selected.
			item.setSelection(!item.getSelection() || (item.getStyle() & SWT.RADIO) != 0);
			item.notifyListeners(SWT.Selection, new Event());
			// The chosen action may already have disposed the menu.
			if (!menu.isDisposed()) {
				menu.setVisible(false);
			}
			return null;
		});
	}

	static String clipboard() throws Exception {
		return ui(() -> {
			Clipboard clipboard = new Clipboard(display);
			// Gives the clipboard's text, or null when it holds no text.
			String text = (String) clipboard.getContents(TextTransfer.getInstance());
			clipboard.dispose();
			return text;
		});
	}

	static void closeDialog(String title) throws Exception {
		waitFor(() -> ui(() -> {
			for (Shell shell : display.getShells()) {
				// Closes the first shell whose title matches exactly; waitFor retries until the
				// dialog appears.
				if (title.equals(shell.getText())) {
					shell.close();
					return true;
				}
			}
			return false;
		}));
	}
}
