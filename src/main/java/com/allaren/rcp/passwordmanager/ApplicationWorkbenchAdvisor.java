/*
 * Opens the workbench window on the password manager's perspective.
 */
package com.allaren.rcp.passwordmanager;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return "com.allaren.rcp.passwordmanager.Perspective"; //$NON-NLS-1$
	}

	/**
	 * The workbench window is built around its shell the first time it is asked for, which a
	 * window manager does when it activates the shell; without one (a bare X server) nothing
	 * would ask, so it is asked for here.
	 */
	public void postStartup() {
		getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow();
	}
}
