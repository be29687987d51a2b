/*
 * Copies the user name of the single account selected in the account table to the clipboard as
 * plain text. The selection is checked first: no row or several rows produce an error dialog and
 * nothing is copied.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.views.AccountTableView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CopyUserNameAction extends ActionSkeleton {

	public CopyUserNameAction() {
		super();
		setText(Messages.getString("CopyUserNameAction.0")); //$NON-NLS-1$
	}

	/**
	 * Direct invocation path: passes the active window to init so that run(IAction) can find the
	 * shell and the account table.
	 */
	public void run() {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		init(window);
		run(null);
	}

	public void run(IAction action) {
		Object[] selection = ((AccountTableView) window.getActivePage()
				.findView(AccountTableView.ID)).getCurrentSelection();
		if (selection.length == 0) {
			MessageDialog.openError(window.getShell(), Messages
					.getString("CopyUserNameAction.1"), Messages
					.getString("CopyUserNameAction.2"));
			return;
		}

		if (selection.length > 1) {
			MessageDialog.openError(window.getShell(), Messages
					.getString("CopyUserNameAction.3"), Messages
					.getString("CopyUserNameAction.4"));
			return;
		}

		// Exactly one row is selected at this point, and it is treated as an account bean.
		AccountBean accountBean = (AccountBean) selection[0];

		// Uses the clipboard held by the table view and replaces its contents with the user name.
		((AccountTableView) window.getActivePage()
				.findView(AccountTableView.ID)).copyToClipboard(accountBean.getUserName());
	}

}
