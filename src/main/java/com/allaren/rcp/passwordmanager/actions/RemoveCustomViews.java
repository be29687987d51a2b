/*
 * Deletes every stored custom view by resetting the CustomView preference to its default. It then
 * asks the ViewSelectView it was attached to to reload its input. The workbench must call init
 * before run, because run uses the stored view.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.views.ViewSelectView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class RemoveCustomViews implements IViewActionDelegate {
	public static final String ID = "com.allaren.rcp.passwordmanager.actions.RemoveCustomViews"; //$NON-NLS-1$

	private ViewSelectView view;

	public void init(IViewPart view) {
		this.view = (ViewSelectView) view;
	}

	public void run(IAction action) {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		// Preferences reads this same key as a list of name:settings entries separated by ';'.
		prefs.setToDefault("CustomView"); //$NON-NLS-1$
		view.refreshInput();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
