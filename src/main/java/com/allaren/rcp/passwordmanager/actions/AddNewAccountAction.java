/*
 * Opens the new-account wizard from the active workbench window and refreshes the account table
 * once the wizard finishes, so a newly stored account appears without further user action.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.views.AccountTableView;
import com.allaren.rcp.passwordmanager.wizards.NewAccountWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class AddNewAccountAction extends ActionSkeleton {

    public static final String ID = "com.allaren.rcp.passwordmanager.actions.AddNewAccountAction";
    
	public AddNewAccountAction() {
		super();
		setText(Messages.getString("AddNewAccountAction.1")); //$NON-NLS-1$
	}

	/**
	 * Supplies the active window to init before delegating, because run(IAction) reads the
	 * inherited window field for its shell and page.
	 */
	public void run() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        init(window);
        run(null);
	}

	public void run(IAction action) {
		NewAccountWizard wizard = new NewAccountWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.setBlockOnOpen(true);
		int returnValue = dialog.open();
		// Window.OK means the wizard finished; on cancel the table is left as it is.
		if (returnValue == Window.OK) {
			((AccountTableView) window.getActivePage().findView(AccountTableView.ID)).refresh();
		}
	}

}
