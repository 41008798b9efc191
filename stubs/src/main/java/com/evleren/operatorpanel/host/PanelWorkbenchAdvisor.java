package com.evleren.operatorpanel.host;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Stand-in for the operator panel's workbench advisor: one window with the panel's perspective,
 * whose open views are saved in the workspace and restored on the next start. File > Exit closes
 * it where no window manager gives the window a close button.
 */
public class PanelWorkbenchAdvisor extends WorkbenchAdvisor {

	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		configurer.setSaveAndRestore(true);
	}

	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			public void preWindowOpen() {
				getWindowConfigurer().setInitialSize(new Point(1100, 600));
				getWindowConfigurer().setTitle("Operator Panel"); //$NON-NLS-1$
			}

			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
				return new ActionBarAdvisor(configurer) {
					private IWorkbenchAction exit = null;

					protected void makeActions(IWorkbenchWindow window) {
						exit = ActionFactory.QUIT.create(window);
						register(exit);
					}

					protected void fillMenuBar(IMenuManager menuBar) {
						MenuManager file = new MenuManager("&File"); //$NON-NLS-1$
						file.add(exit);
						menuBar.add(file);
					}
				};
			}
		};
	}
}
