/*
 * Opens the account editing wizard for one account and refreshes the account table when editing
 * finishes. The account is either a bean preset through setAccountBean or, when none is set, the
 * single selected table row. The field is cleared at the end of each run, so the next invocation
 * goes back to the selection.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.views.AccountTableView;
import com.allaren.rcp.passwordmanager.wizards.EditAccountWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EditAccountAction extends ActionSkeleton {
    /**
     * One-shot account to edit; null means the table selection is used.
     */
    private AccountBean accountBean = null;
    
	public EditAccountAction() {
		super();
		setText(Messages.getString("EditAccountAction.0")); //$NON-NLS-1$
	}

	public void run() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		init(window);
		run(null);
	}

	public void run(IAction action) {
        // Without a preset bean, edit the single account selected in the table
        if (accountBean == null) {
    		Object[] selection = ((AccountTableView) window.getActivePage().findView(AccountTableView.ID)).getCurrentSelection();
    		if (selection.length == 0) {
    			MessageDialog.openError(window.getShell(), Messages.getString("EditAccountAction.1"), Messages.getString("EditAccountAction.2")); //$NON-NLS-1$ //$NON-NLS-2$
    			return;
    		}
    
    		if (selection.length > 1) {
    			MessageDialog.openError(window.getShell(), Messages.getString("EditAccountAction.3"), Messages.getString("EditAccountAction.4")); //$NON-NLS-1$ //$NON-NLS-2$
    			return;
    		}
    
            // Both early returns above leave the field null, so an invalid selection leaves no
            // bean behind.
            setAccountBean((AccountBean) selection[0]); 
        }
		EditAccountWizard editWizard = new EditAccountWizard(accountBean);
		WizardDialog dialog = new WizardDialog(window.getShell(), editWizard);
		dialog.setBlockOnOpen(true);
		int returnValue = dialog.open();
		if (returnValue == Window.OK) {
			((AccountTableView) window.getActivePage().findView(AccountTableView.ID)).refresh();
		}
        
        // Cleared whether the wizard was finished or cancelled.
        setAccountBean(null);
	}
	
    /**
     * Lets a caller choose the account before run, which skips the selection checks for that one
     * run.
     */
    public void setAccountBean(AccountBean accountBean) {
        this.accountBean = accountBean;
    }
}
