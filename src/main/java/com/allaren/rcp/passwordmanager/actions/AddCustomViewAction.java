/*
 * Lets the user define a named custom view through a wizard and then shows it in the workbench.
 * The no-argument run looks up the view-selection view, passes it to init and delegates to
 * run(IAction). run(IAction) opens the wizard modally. Only when the wizard is finished does it
 * record the new name in the view-selection view, make that name the input of the account table
 * and refresh the table.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.views.AccountTableView;
import com.allaren.rcp.passwordmanager.views.ViewSelectView;
import com.allaren.rcp.passwordmanager.wizards.AddCustomViewWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class AddCustomViewAction extends Action implements
		IViewActionDelegate {

	public static final String ID = "com.allaren.rcp.passwordmanager.actions.AddCustomViewAction";

	private ViewSelectView view;

	public AddCustomViewAction() {
		super();
		setText(Messages.getString("AddCustomViewAction.1")); //$NON-NLS-1$
	}

	/**
	 * Entry point when the action is invoked directly rather than as a view delegate; it supplies
	 * the view part itself through init.
	 */
	public void run() {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IViewPart part = window.getActivePage().findView(
				ViewSelectView.ID);
		init(part);
		run(null);
	}

	public void init(IViewPart view) {
		this.view = (ViewSelectView) view;
	}

	public void run(IAction action) {
		AddCustomViewWizard wizard = new AddCustomViewWizard();

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.setBlockOnOpen(true);
		int returnValue = dialog.open();
		// WizardDialog.open returns Window.OK when the wizard finishes; cancelling skips every
		// view update below.
		if (returnValue == Window.OK) {
			String customViewName = wizard.getCustomViewName();
			ViewSelectView viewSelectView = (ViewSelectView) window
					.getActivePage().findView(
							ViewSelectView.ID);
			viewSelectView.setCustomView(customViewName);
			AccountTableView tableView = (AccountTableView) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().findView(
							AccountTableView.ID);
			// The table's input is set to the new view name before the refresh below, so the
			// refreshed table reflects that input.
			tableView.setInput(customViewName);
			((AccountTableView) window.getActivePage().findView(
					AccountTableView.ID)).refresh();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
