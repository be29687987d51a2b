/*
 * The window's menus: File with the import and export actions of plugin.xml and Exit, Account
 * from plugin.xml, Window with the preferences and Help with the about dialog.
 */
package com.allaren.rcp.passwordmanager;

import com.allaren.rcp.passwordmanager.dialogs.AboutDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The workbench calls makeActions first and fillMenuBar after it, so the three action fields are
 * set before any menu is filled.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private IAction exitAction;
	private IAction preferencesAction;
	private IAction aboutAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window) {
		// Registering the quit and preferences actions lets the action bar handle their key
		// bindings and dispose of them with the window.
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);
		// The about action is not registered, and each run opens a new AboutDialog.
		aboutAction = new Action("&About") { //$NON-NLS-1$
			public void run() {
				new AboutDialog().open();
			}
		};
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		// Contributions that plugin.xml adds to the File menu's additions group come before Exit.
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		fileMenu.add(exitAction);
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		windowMenu.add(preferencesAction);
		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
		helpMenu.add(aboutAction);
		menuBar.add(fileMenu);
		// Top-level menus that plugin.xml contributes land at this marker, between File and
		// Window.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);
	}
}
