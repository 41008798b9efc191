package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Stand-in for the custom table's column: one column of the table's JFace viewer, with its
 * adapters. A hidden column keeps its width, to be shown at it again.
 */
public abstract class CustomTableColumn {
	private final String name;
	private int width;
	private final boolean fitToTable;
	private final boolean moveable;
	private final List<CustomTableHeaderSelectionAdapter> headerSelectionAdapters = new ArrayList<CustomTableHeaderSelectionAdapter>();
	private final List<CustomTableColumnResizeAdapter> resizeAdapters = new ArrayList<CustomTableColumnResizeAdapter>();
	private final List<CustomTableSelectionAdapter> selectionAdapters = new ArrayList<CustomTableSelectionAdapter>();
	private CustomTableDragAdapter dragAdapter = null;
	private CustomTableDropAdapter dropAdapter = null;
	private TableColumn tableColumn = null;
	private boolean visible = true;

	/**
	 * @param fitToTable
	 *            true if the column stretches when the table fits its columns to its width
	 * @param moveable
	 *            true if the user can drag the column to another place
	 */
	protected CustomTableColumn(String name, int width, boolean fitToTable, boolean moveable) {
		this.name = name;
		this.width = width;
		this.fitToTable = fitToTable;
		this.moveable = moveable;
	}

	public String getName() {
		return name;
	}

	public abstract int compareObjectOnSort(Object obj1, Object obj2, boolean reverse);

	public void addHeaderSelectionAdapter(CustomTableHeaderSelectionAdapter adapter) {
		headerSelectionAdapters.add(adapter);
	}

	public void addResizeAdapter(CustomTableColumnResizeAdapter adapter) {
		resizeAdapters.add(adapter);
	}

	public void addSelectionAdapter(CustomTableSelectionAdapter adapter) {
		selectionAdapters.add(adapter);
	}

	public void setDragAdapter(CustomTableDragAdapter adapter) {
		dragAdapter = adapter;
	}

	public CustomTableDragAdapter getDragAdapter() {
		return dragAdapter;
	}

	public void setDropAdapter(CustomTableDropAdapter adapter) {
		dropAdapter = adapter;
	}

	public CustomTableDropAdapter getDropAdapter() {
		return dropAdapter;
	}

	/**
	 * Tells the column's selection adapters that a cell of the column was clicked.
	 */
	public void clicked(Object obj, int mouseButton) {
		for (CustomTableSelectionAdapter adapter : selectionAdapters) {
			adapter.clicked(obj, mouseButton);
		}
	}

	/**
	 * Makes the column's widget, after those already in the viewer's table.
	 */
	public void create(TableViewer viewer) {
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		tableColumn = viewerColumn.getColumn();
		tableColumn.setText(name);
		tableColumn.setWidth(width);
		tableColumn.setMoveable(moveable);
		tableColumn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				for (CustomTableHeaderSelectionAdapter adapter : headerSelectionAdapters) {
					adapter.headerSelected();
				}
			}
		});
		tableColumn.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// The zero width of a hidden column is not its width.
				if (visible) {
					width = tableColumn.getWidth();
					for (CustomTableColumnResizeAdapter adapter : resizeAdapters) {
						adapter.columnResized(width);
					}
				}
			}
		});
		configure(viewer, viewerColumn);
	}

	/**
	 * Gives the new viewer column what shows and edits its cells.
	 */
	protected abstract void configure(TableViewer viewer, TableViewerColumn viewerColumn);

	public TableColumn getTableColumn() {
		return tableColumn;
	}

	public boolean isFitToTable() {
		return fitToTable;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Hides the column, so that it takes no room and cannot be dragged open, or shows it at its
	 * former width.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		tableColumn.setResizable(visible);
		tableColumn.setMoveable(visible && moveable);
		tableColumn.setWidth(visible ? width : 0);
	}
}
