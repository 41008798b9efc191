/*
 * A push action that opens a pop-up menu of table display settings for a ParkedCallsView, built on
 * the UI thread each time it runs. Each item reads its initial state from the view and calls back
 * into the same view when chosen. The menu holds a cascade of column check items, cascades of
 * radio items for font size and row height, check items for header, lines, alternate row
 * background and column fitting, and push items that normalize columns or reset to defaults. All
 * these listeners share the view passed to the constructor, so it must not be null when run is
 * called.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.parkedcallsplugin.Activator;
import com.evleren.operatorpanel.parkedcallsplugin.views.ParkedCallsView.ColumnType;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class TableSettingsAction extends Action {
	private ParkedCallsView view = null;

	public TableSettingsAction(ParkedCallsView view, String text) {
		super(text, IAction.AS_PUSH_BUTTON);
		
		this.view = view;
		
		setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		// syncExec keeps all widget creation on the UI thread and returns once the menu has been
		// built and made visible.
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				// A new Shell exists only to parent the pop-up menu; it is passed with the menu to
				// disposeShellWhenHidden at the end.
				Shell s = new Shell(Display.getDefault());
				
				Menu m = new Menu(s, SWT.POP_UP);
				
				MenuItem columns = new MenuItem(m, SWT.CASCADE);
				columns.setText(Messages.ParkedCallView_columns_label);
				// Created with m as its parent, the sub-menu is a drop-down child of the pop-up,
				// attached to the cascade item by setMenu.
				Menu columnsMenu = new Menu(m);
				columns.setMenu(columnsMenu);
				MenuItem lotColumn = new MenuItem(columnsMenu, SWT.CHECK);
				lotColumn.setText(Messages.ParkedCallTable_lot_label);
				// Each column item starts checked when the view reports that column visible.
				lotColumn.setSelection(view.isColumnVisible(ColumnType.LOT));
				lotColumn.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Toggles from the view's current state, not from the check item, and
						// every column listener below follows the same pattern, which keeps the
						// view authoritative: a visible LOT column is hidden and a hidden one is
						// shown.
						view.setColumnVisible(ColumnType.LOT, !view.isColumnVisible(ColumnType.LOT));
					}
				});
				MenuItem nameColumn = new MenuItem(columnsMenu, SWT.CHECK);
				nameColumn.setText(Messages.ParkedCallView_caller_id_name_label);
				nameColumn.setSelection(view.isColumnVisible(ColumnType.NAME));
				nameColumn.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setColumnVisible(ColumnType.NAME, !view.isColumnVisible(ColumnType.NAME));
					}
				});
				MenuItem numberColumn = new MenuItem(columnsMenu, SWT.CHECK);
				numberColumn.setText(Messages.ParkedCallView_caller_id_number_label);
				numberColumn.setSelection(view.isColumnVisible(ColumnType.NUMBER));
				numberColumn.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setColumnVisible(ColumnType.NUMBER, !view.isColumnVisible(ColumnType.NUMBER));
					}
				});
				MenuItem parkedByNameColumn = new MenuItem(columnsMenu, SWT.CHECK);
				parkedByNameColumn.setText(Messages.ParkedCallView_parked_by_caller_id_name_label);
				parkedByNameColumn.setSelection(view.isColumnVisible(ColumnType.PARKED_BY_NAME));
				parkedByNameColumn.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setColumnVisible(ColumnType.PARKED_BY_NAME, !view.isColumnVisible(ColumnType.PARKED_BY_NAME));
					}
				});
				MenuItem parkedeByNumberColumn = new MenuItem(columnsMenu, SWT.CHECK);
				parkedeByNumberColumn.setText(Messages.ParkedCallView_parked_by_caller_id_number_label);
				parkedeByNumberColumn.setSelection(view.isColumnVisible(ColumnType.PARKED_BY_NUMBER));
				parkedeByNumberColumn.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setColumnVisible(ColumnType.PARKED_BY_NUMBER, !view.isColumnVisible(ColumnType.PARKED_BY_NUMBER));
					}
				});
				MenuItem noteColumn = new MenuItem(columnsMenu, SWT.CHECK);
				noteColumn.setText(Messages.ParkedCallTable_note_label);
				noteColumn.setSelection(view.isColumnVisible(ColumnType.NOTE));
				noteColumn.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setColumnVisible(ColumnType.NOTE, !view.isColumnVisible(ColumnType.NOTE));
					}
				});
				MenuItem durationColumn = new MenuItem(columnsMenu, SWT.CHECK);
				durationColumn.setText(Messages.ParkedCallTable_duration_label);
				durationColumn.setSelection(view.isColumnVisible(ColumnType.DURATION));
				durationColumn.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setColumnVisible(ColumnType.DURATION, !view.isColumnVisible(ColumnType.DURATION));
					}
				});
				
				new MenuItem(m, SWT.SEPARATOR);
				
				MenuItem fontSize = new MenuItem(m, SWT.CASCADE);
				fontSize.setText(Messages.ParkedCallView_font_size_label);
				Menu fontSizeMenu = new Menu(m);
				fontSize.setMenu(fontSizeMenu);
				// Offers every second size from the view's lower limit to its upper limit,
				// inclusive. With limits 8 and 14 the items are 8, 10, 12 and 14pt; with 8 and 13
				// the last item is 12pt; if the lower limit exceeds the upper, the sub-menu is
				// empty.
				for(int size=view.getFontSizeLowerLimit(); size<=view.getFontSizeUpperLimit(); size+=2) {
					// A final copy of the loop value, so each anonymous listener captures its own
					// size instead of the changing loop variable.
					final int fontSizeValue = size;
					MenuItem fontSizeItem = new MenuItem(fontSizeMenu, SWT.RADIO);
					fontSizeItem.setText(size + "pt"); //$NON-NLS-1$
					// Only the item equal to the current font size is pre-selected; a size outside
					// the generated steps leaves every item unselected.
					fontSizeItem.setSelection(view.getFontSize() == size);
					fontSizeItem.addSelectionListener(new SelectionAdapter() {
						
						@Override
						public void widgetSelected(SelectionEvent e) {
							view.setFontSize(fontSizeValue);
						}
					});
				}
				
				MenuItem rowHeight = new MenuItem(m, SWT.CASCADE);
				rowHeight.setText(Messages.ParkedCallView_row_height_label);
				Menu rowHeightMenu = new Menu(m);
				rowHeight.setMenu(rowHeightMenu);
				// Row heights run from 10 to 50 pixels in steps of 5, giving nine items: 10, 15,
				// ..., 50.
				for(int i=10; i<=50; i+=5) {
					final int rowHeightValue = i;
					MenuItem rowHeightItem = new MenuItem(rowHeightMenu, SWT.RADIO);
					rowHeightItem.setText(i + "px"); //$NON-NLS-1$
					// As with font size, no item is pre-selected when the view's row height is not
					// one of these nine values.
					rowHeightItem.setSelection(view.getRowHeight() == i);
					rowHeightItem.addSelectionListener(new SelectionAdapter() {
						
						@Override
						public void widgetSelected(SelectionEvent e) {
							view.setRowHeight(rowHeightValue);
						}
					});
				}
				
				new MenuItem(m, SWT.SEPARATOR);
				
				// Header, lines, alternate row background and fit columns each follow the column
				// pattern: the initial check comes from the view's getter, and the listener sets
				// the negation of that getter.
				MenuItem showHeader = new MenuItem(m, SWT.CHECK);
				showHeader.setText(Messages.ParkedCallView_show_header_label);
				showHeader.setSelection(view.isHeaderVisible());
				showHeader.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setHeaderVisible(!view.isHeaderVisible());
					}
				});
				MenuItem showLines = new MenuItem(m, SWT.CHECK);
				showLines.setText(Messages.ParkedCallView_show_lines_label);
				showLines.setSelection(view.areLinesVisible());
				showLines.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setLinesVisible(!view.areLinesVisible());
					}
				});
				MenuItem alternateRowBackground = new MenuItem(m, SWT.CHECK);
				alternateRowBackground.setText(Messages.ParkedCallView_alternate_row_background_label);
				alternateRowBackground.setSelection(view.isAlternateRowBackgroundEnabled());
				alternateRowBackground.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setAlternateRowBackgroundEnabled(!view.isAlternateRowBackgroundEnabled());
					}
				});
				MenuItem fitColumns = new MenuItem(m, SWT.CHECK);
				fitColumns.setText(Messages.ParkedCallView_expand_columns_to_fit_table_label);
				fitColumns.setSelection(view.isFitColumnsEnabled());
				fitColumns.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setFitColumnsEnabled(!view.isFitColumnsEnabled());
					}
				});
				
				new MenuItem(m, SWT.SEPARATOR);
				
				// Push items carry no state; they only invoke the matching view operation.
				MenuItem normalizeColumns = new MenuItem(m, SWT.PUSH);
				normalizeColumns.setText(Messages.ParkedCallView_normalize_columns_label);
				normalizeColumns.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.normalizeColumns();
					}
				});
				MenuItem resetToDefaultItem = new MenuItem(m, SWT.PUSH);
				resetToDefaultItem.setText(Messages.ParkedCallView_reset_to_default_label);
				resetToDefaultItem.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.resetToDefault();
					}
				});
				
				// The shell cleanup is registered before the menu is shown.
				ParkedCallsView.disposeShellWhenHidden(m);
				m.setVisible(true);
			}
		});
	}
}
