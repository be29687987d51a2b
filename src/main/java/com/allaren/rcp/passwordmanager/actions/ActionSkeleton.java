/*
 * Common base of the account actions: a JFace action that the views put in their menus, and a
 * workbench window action delegate that plugin.xml hands the window to through init.
 */
package com.allaren.rcp.passwordmanager.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class ActionSkeleton extends Action implements IWorkbenchWindowActionDelegate {

	protected IWorkbenchWindow window;

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}
}
