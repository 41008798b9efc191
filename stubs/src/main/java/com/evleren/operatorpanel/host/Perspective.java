package com.evleren.operatorpanel.host;

import com.evleren.operatorpanel.connectioncoreplugin.views.CallsView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Stand-in for the operator panel's perspective: the calls view on the left, and room on the right
 * for the views that plug-ins open for each profile, such as the Parked Calls views.
 */
public class Perspective implements IPerspectiveFactory {
	public static final String ID = "operatorpanel.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(CallsView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		layout.createPlaceholderFolder("profileViews", IPageLayout.RIGHT, 0.3f, layout.getEditorArea()) //$NON-NLS-1$
				.addPlaceholder("*:*"); //$NON-NLS-1$
	}
}
