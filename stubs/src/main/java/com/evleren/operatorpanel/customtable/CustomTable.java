package com.evleren.operatorpanel.customtable;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Stand-in for the operator panel's custom table: a JFace TableViewer whose columns, sorting, row
 * colours, sizes, clicks, drags and drops are set through the calls that the panel's views make.
 */
public class CustomTable {
	private final Composite composite;
	private final TableViewer viewer;
	private final Table table;
	private CustomTableColumn[] columns = new CustomTableColumn[0];
	private final List<CustomTableSelectionAdapter> selectionAdapters = new ArrayList<CustomTableSelectionAdapter>();
	private final List<CustomTableColumnReorderAdapter> columnReorderAdapters = new ArrayList<CustomTableColumnReorderAdapter>();
	private CustomTableColumn sortingColumn = null;
	private boolean reverseSort = false;
	private Color alternatingRowColor = null;
	private Color highlightColor = null;
	private Object highlighted = null;
	private boolean selectionEnabled = true;
	private boolean fitColumnsEnabled = false;
	private Font font = null;
	private int rowHeight;

	/**
	 * @param style
	 *            the style of the composite that holds the table
	 * @param tableStyle
	 *            the style of the table
	 */
	public CustomTable(Composite parent, int style, int tableStyle, IStructuredContentProvider provider) {
		composite = new Composite(parent, style);
		composite.setLayout(new FillLayout());
		viewer = new TableViewer(composite, tableStyle);
		viewer.setContentProvider(provider);
		table = viewer.getTable();
		rowHeight = table.getItemHeight();
		ColumnViewerToolTipSupport.enableFor(viewer);
		TableViewerEditor.create(viewer, new ColumnViewerEditorActivationStrategy(viewer) {
			// A left click opens an editable cell's editor; other buttons are left to the adapters.
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				return (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION && ((MouseEvent) event.sourceEvent).button == 1)
						|| event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
						|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
			}
		}, ColumnViewerEditor.DEFAULT);

		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MeasureItem:
						event.height = rowHeight;
						break;
					case SWT.MouseDown:
					case SWT.MouseDoubleClick:
						mouseClicked(event);
						break;
					case SWT.MouseMove:
					case SWT.MouseExit:
						TableItem item = (event.type == SWT.MouseMove ? table.getItem(new Point(event.x, event.y)) : null);
						Object under = (item == null ? null : item.getData());
						if (under != highlighted) {
							highlighted = under;
							paintRows();
						}
						break;
					case SWT.Selection:
						if (!selectionEnabled) {
							table.deselectAll();
						}
						break;
					case SWT.Resize:
						if (fitColumnsEnabled) {
							fitColumns();
						}
						break;
				}
			}
		};
		for (int type : new int[] { SWT.MeasureItem, SWT.MouseDown, SWT.MouseDoubleClick, SWT.MouseMove, SWT.MouseExit, SWT.Selection, SWT.Resize }) {
			table.addListener(type, listener);
		}
	}

	public TableViewer getViewer() {
		return viewer;
	}

	public void dispose() {
		composite.dispose();
		if (font != null) {
			font.dispose();
		}
	}

	public void setInput(Object input) {
		viewer.setInput(input);
		paintRows();
	}

	public void refresh() {
		viewer.refresh();
		paintRows();
	}

	public void refreshItem(Object obj) {
		viewer.update(obj, null);
	}

	/**
	 * Makes the table's columns, in the order given.
	 */
	public void setColumns(CustomTableColumn[] columns) {
		this.columns = columns;
		for (CustomTableColumn column : columns) {
			column.create(viewer);
			column.getTableColumn().addListener(SWT.Move, new Listener() {
				public void handleEvent(Event event) {
					for (CustomTableColumnReorderAdapter adapter : columnReorderAdapters) {
						adapter.columnsReorderd(getColumns());
					}
				}
			});
		}
	}

	/**
	 * @return the columns in the order shown now
	 */
	public CustomTableColumn[] getColumns() {
		int[] order = table.getColumnOrder();
		CustomTableColumn[] shown = new CustomTableColumn[order.length];
		for (int i = 0; i < order.length; i++) {
			shown[i] = columns[order[i]];
		}
		return shown;
	}

	public void addSelectionAdapter(CustomTableSelectionAdapter adapter) {
		selectionAdapters.add(adapter);
	}

	public void addColumnReorderAdapter(CustomTableColumnReorderAdapter adapter) {
		columnReorderAdapters.add(adapter);
	}

	public void showColumn(CustomTableColumn column) {
		column.setVisible(true);
		if (fitColumnsEnabled) {
			fitColumns();
		}
	}

	public void hideColumn(CustomTableColumn column) {
		column.setVisible(false);
		if (fitColumnsEnabled) {
			fitColumns();
		}
	}

	public boolean isColumnVisible(CustomTableColumn column) {
		return column.isVisible();
	}

	/**
	 * Orders the rows by the column, or in the content provider's order for null.
	 */
	public void setSortingColumn(CustomTableColumn column) {
		sortingColumn = column;
		sort();
	}

	public CustomTableColumn getSortingColumn() {
		return sortingColumn;
	}

	public void setReverseSort(boolean reverse) {
		reverseSort = reverse;
		sort();
	}

	public boolean isSortReversed() {
		return reverseSort;
	}

	private void sort() {
		if (sortingColumn == null) {
			viewer.setComparator(null);
		} else {
			viewer.setComparator(new ViewerComparator() {
				public int compare(Viewer v, Object e1, Object e2) {
					return sortingColumn.compareObjectOnSort(e1, e2, reverseSort);
				}
			});
		}
		table.setSortColumn(sortingColumn == null ? null : sortingColumn.getTableColumn());
		table.setSortDirection(reverseSort ? SWT.DOWN : SWT.UP);
		paintRows();
	}

	public void setHeaderVisible(boolean visible) {
		table.setHeaderVisible(visible);
	}

	public boolean isHeaderVisible() {
		return table.getHeaderVisible();
	}

	public void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
	}

	public boolean areLinesVisible() {
		return table.getLinesVisible();
	}

	/**
	 * @param color
	 *            the background of every other row, or null for none
	 */
	public void setAlternatingRowColor(Color color) {
		alternatingRowColor = color;
		paintRows();
	}

	public Color getAlternatingRowColor() {
		return alternatingRowColor;
	}

	/**
	 * @param color
	 *            the background of the row under the pointer
	 */
	public void setHighlightColor(Color color) {
		highlightColor = color;
	}

	/**
	 * @param enabled
	 *            false to keep rows from showing as selected
	 */
	public void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
	}

	/**
	 * @param enabled
	 *            true to have the visible columns share the table's whole width as it resizes
	 */
	public void setFitColumnsEnabled(boolean enabled) {
		fitColumnsEnabled = enabled;
		if (enabled) {
			fitColumns();
		}
	}

	public boolean isFitColumnsEnabled() {
		return fitColumnsEnabled;
	}

	/**
	 * Gives the visible columns equal widths that together fill the table.
	 */
	public void normalizeColumns() {
		List<CustomTableColumn> visible = new ArrayList<CustomTableColumn>();
		for (CustomTableColumn column : columns) {
			if (column.isVisible()) {
				visible.add(column);
			}
		}
		share(visible, table.getClientArea().width, true);
	}

	/**
	 * Stretches the visible columns that fit to the table over the room that the others leave.
	 */
	private void fitColumns() {
		List<CustomTableColumn> fitting = new ArrayList<CustomTableColumn>();
		int room = table.getClientArea().width;
		for (CustomTableColumn column : columns) {
			if (column.isVisible() && column.isFitToTable()) {
				fitting.add(column);
			} else if (column.isVisible()) {
				room -= column.getTableColumn().getWidth();
			}
		}
		share(fitting, room, false);
	}

	/**
	 * Shares the room among the columns, equally or each in proportion to its width. The last
	 * column takes what rounding leaves.
	 */
	private void share(List<CustomTableColumn> sharing, int room, boolean equally) {
		int total = 0;
		for (CustomTableColumn column : sharing) {
			total += (equally ? 1 : column.getTableColumn().getWidth());
		}
		if (total <= 0 || room <= 0) {
			return;
		}
		int left = room;
		for (int i = 0; i < sharing.size(); i++) {
			int part = (equally ? 1 : sharing.get(i).getTableColumn().getWidth());
			int width = (i == sharing.size() - 1 ? left : room * part / total);
			sharing.get(i).getTableColumn().setWidth(width);
			left -= width;
		}
	}

	public void setFontSize(int size) {
		FontData[] fontData = table.getFont().getFontData();
		for (FontData data : fontData) {
			data.setHeight(size);
		}
		Font old = font;
		font = new Font(table.getDisplay(), fontData);
		table.setFont(font);
		if (old != null) {
			old.dispose();
		}
	}

	public int getFontSize() {
		return table.getFont().getFontData()[0].getHeight();
	}

	public int getFontSizeLowerLimit() {
		return 8;
	}

	public int getFontSizeUpperLimit() {
		return 16;
	}

	/**
	 * @param height
	 *            the height of each row, in pixels
	 */
	public void setRowHeight(int height) {
		rowHeight = height;
		// Setting the font again has GTK measure the rows again.
		table.setFont(table.getFont());
		viewer.refresh();
	}

	public int getRowHeight() {
		return rowHeight;
	}

	/**
	 * Rows drag with the drag adapter of the column under the pointer.
	 */
	public void setDragSupport(Transfer[] transfers) {
		DragSource source = new DragSource(table, DND.DROP_MOVE | DND.DROP_COPY);
		source.setTransfer(transfers);
		source.addDragListener(new DragSourceAdapter() {
			private CustomTableDragAdapter adapter = null;
			private Object dragObject = null;
			private Image image = null;

			public void dragStart(DragSourceEvent event) {
				Point point = new Point(event.x, event.y);
				TableItem item = table.getItem(point);
				CustomTableColumn column = (item == null ? null : columnAt(item, point));
				adapter = (column == null ? null : column.getDragAdapter());
				if (adapter == null || !adapter.canDrag(item.getData())) {
					event.doit = false;
					return;
				}
				dragObject = adapter.getDragObject(item.getData());
				event.image = image = adapter.getDragImage(item.getData());
				Point offset = adapter.getDragImageOffset(item.getData(), image);
				event.offsetX = offset.x;
				event.offsetY = offset.y;
			}

			public void dragSetData(DragSourceEvent event) {
				if (adapter.getTransferType(dragObject).isSupportedType(event.dataType)) {
					event.data = dragObject;
				}
			}

			public void dragFinished(DragSourceEvent event) {
				if (image != null) {
					image.dispose();
				}
			}
		});
	}

	/**
	 * A drop goes to the drop adapter of the column under the pointer, or else to this one.
	 */
	public void setDropSupport(Transfer[] transfers, final CustomTableDropAdapter dropAdapter) {
		DropTarget target = new DropTarget(table, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
		target.setTransfer(transfers);
		target.addDropListener(new DropTargetAdapter() {
			public void drop(DropTargetEvent event) {
				Point point = table.toControl(event.x, event.y);
				TableItem item = table.getItem(point);
				CustomTableColumn column = (item == null ? null : columnAt(item, point));
				CustomTableDropAdapter adapter = (column != null && column.getDropAdapter() != null ? column.getDropAdapter() : dropAdapter);
				adapter.drop(event.currentDataType, (item == null ? null : item.getData()), event.data);
			}
		});
	}

	/**
	 * @return a picture of the object's row as shown
	 */
	public Image getRowImage(Object obj) {
		TableItem item = (TableItem) viewer.testFindItem(obj);
		Rectangle bounds = item.getBounds();
		Image image = new Image(table.getDisplay(), Math.max(table.getClientArea().width, 1), Math.max(bounds.height, 1));
		GC gc = new GC(table);
		gc.copyArea(image, 0, bounds.y);
		gc.dispose();
		return image;
	}

	private void mouseClicked(Event event) {
		Point point = new Point(event.x, event.y);
		TableItem item = table.getItem(point);
		if (item == null) {
			return;
		}
		for (CustomTableSelectionAdapter adapter : selectionAdapters) {
			if (event.type == SWT.MouseDoubleClick) {
				adapter.doubleClicked(item.getData(), event.button);
			} else {
				adapter.clicked(item.getData(), event.button);
			}
		}
		CustomTableColumn column = columnAt(item, point);
		if (column != null && event.type == SWT.MouseDown) {
			column.clicked(item.getData(), event.button);
		}
	}

	/**
	 * The column of the row's cell under the point. Only x is compared: GTK gives cells their
	 * natural height, whatever the row's height.
	 */
	private CustomTableColumn columnAt(TableItem item, Point point) {
		for (int i = 0; i < columns.length; i++) {
			Rectangle bounds = item.getBounds(i);
			if (point.x >= bounds.x && point.x < bounds.x + bounds.width) {
				return columns[i];
			}
		}
		return null;
	}

	/**
	 * Colours the row under the pointer, and every other row where alternating is on.
	 */
	private void paintRows() {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			if (highlighted != null && items[i].getData() == highlighted) {
				items[i].setBackground(highlightColor);
			} else {
				items[i].setBackground(i % 2 == 1 ? alternatingRowColor : null);
			}
		}
	}
}
