/*
 * Sets the window's title, size and bars, and adds the StatusBarItem to its status line.
 */
package com.allaren.rcp.passwordmanager;

import com.allaren.rcp.passwordmanager.preferences.Preferences;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/**
	 * The workbench asks for one action bar advisor for each window it opens.
	 */
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// 1000 by 700 pixels is only the size the window opens with.
		configurer.setInitialSize(new Point(1000, 700));
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setTitle(Preferences.PRODUCT_NAME);
	}

	/**
	 * The status line exists only once the window is open, so the item is added here; update(true)
	 * rebuilds the line, whose fill then makes the label and shows any text set before.
	 */
	public void postWindowOpen() {
		IStatusLineManager statusLine = getWindowConfigurer().getActionBarConfigurer().getStatusLineManager();
		statusLine.add(StatusBarItem.getInstance());
		statusLine.update(true);
	}
}
