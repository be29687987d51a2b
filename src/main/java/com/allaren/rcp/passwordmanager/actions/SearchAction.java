/*
 * Runs the search wizard in a modal dialog. Only when the user finishes it with OK does it switch
 * the view selector to its search entry, set the account table's input to a localized search
 * string and refresh the table. As in the other actions, run() binds the active workbench window
 * first so that run(IAction) can reach the pages through window.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.views.AccountTableView;
import com.allaren.rcp.passwordmanager.views.ViewSelectView;
import com.allaren.rcp.passwordmanager.wizards.SearchWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

public class SearchAction extends ActionSkeleton {
	public static final String ID = "com.allaren.rcp.passwordmanager.actions.SearchAction"; //$NON-NLS-1$

	public SearchAction() {
        super();

        setText(Messages.getString("SearchAction.1"));//$NON-NLS-1$
    }

    public void run() {
	    init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	    run(null);
	}

    public void run(IAction action) {
		SearchWizard wizard = new SearchWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		// Blocking makes open() return only after the wizard has closed, so the return code
		// reflects what the user chose.
		dialog.setBlockOnOpen(true);
		int returnCode = dialog.open();

		// A cancelled wizard leaves both views unchanged.
		if (returnCode == Window.OK) {
			((ViewSelectView) window.getActivePage().findView(
					ViewSelectView.ID)).setSearchView();

            AccountTableView tableView = (AccountTableView) PlatformUI
                    .getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .findView(
                            AccountTableView.ID);
            // The input is replaced first and the table is refreshed afterwards, so the refresh
            // shows the new input.
            tableView.setInput(Messages.getString("SearchAction.2"));//$NON-NLS-1$

			((AccountTableView) window
					.getActivePage()
					.findView(
							AccountTableView.ID)).refresh();
		}
	}
}
