package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Stand-in for the custom table's text column: each cell shows the text that the subclass gives
 * for its row's object.
 */
public abstract class CustomTableTextColumn extends CustomTableColumn {
	private final boolean editable;
	private final boolean showToolTip;
	private final List<CustomTableTextEditAdapter> editAdapters = new ArrayList<CustomTableTextEditAdapter>();

	/**
	 * @param fitToTable
	 *            true if the column stretches when the table fits its columns to its width
	 * @param moveable
	 *            true if the user can drag the column to another place
	 * @param editable
	 *            true if a left click on a cell opens an editor for its text
	 * @param margin
	 *            the space beside the text; the stand-in leaves it to GTK
	 * @param showToolTip
	 *            true if a cell's whole text shows as its tool tip
	 */
	public CustomTableTextColumn(String name, int width, boolean fitToTable, boolean moveable, boolean editable, int margin, boolean showToolTip) {
		super(name, width, fitToTable, moveable);
		this.editable = editable;
		this.showToolTip = showToolTip;
	}

	public abstract String getText(Object obj);

	public void addEditAdapter(CustomTableTextEditAdapter adapter) {
		editAdapters.add(adapter);
	}

	protected void configure(final TableViewer viewer, TableViewerColumn viewerColumn) {
		viewerColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return CustomTableTextColumn.this.getText(element);
			}

			public String getToolTipText(Object element) {
				return (showToolTip ? CustomTableTextColumn.this.getText(element) : null);
			}
		});
		if (editable) {
			viewerColumn.setEditingSupport(new EditingSupport(viewer) {
				private CellEditor editor = null;

				protected CellEditor getCellEditor(Object element) {
					if (editor == null) {
						editor = new TextCellEditor(viewer.getTable());
					}
					return editor;
				}

				protected boolean canEdit(Object element) {
					return true;
				}

				protected Object getValue(Object element) {
					return CustomTableTextColumn.this.getText(element);
				}

				// The typed text goes to the edit adapters; the cell shows the model's text.
				protected void setValue(Object element, Object value) {
					for (CustomTableTextEditAdapter adapter : editAdapters) {
						adapter.edited(element, (String) value);
					}
				}
			});
		}
	}
}
