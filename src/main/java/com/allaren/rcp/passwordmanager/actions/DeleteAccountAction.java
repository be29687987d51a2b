/*
 * Deletes the accounts selected in the account table after the user confirms. A selected row is
 * either an account bean, which is deleted directly, or a grouping string, which is deleted only
 * when storage holds a single user name under it. A failure on one row shows an error dialog, and
 * the loop continues with the next row. The table is refreshed once, after all rows are processed.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;
import com.allaren.rcp.passwordmanager.views.AccountTableView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DeleteAccountAction extends ActionSkeleton {

	public DeleteAccountAction() {
		super();
		setText(Messages.getString("DeleteAccountAction.0")); //$NON-NLS-1$
	}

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
					.getString("DeleteAccountAction.1"), Messages
					.getString("DeleteAccountAction.2"));
			return;
		}
		// The confirmation text gets a plural "s" when more than one row is selected; for example,
		// two rows give the message text followed by "s?".
		boolean returnValue = MessageDialog.openConfirm(window.getShell(),
				Messages.getString("DeleteAccountAction.3"), Messages
						.getString("DeleteAccountAction.4")
						+ (selection.length == 1 ? "" : "s") + "?");

		if (returnValue) {

			for (int i = 0; i < selection.length; i++) {
				Object o = selection[i];
				if (o instanceof AccountBean) {
					// A false result from storage reports this account by its name but does not
					// stop the remaining deletions.
					if (!AccountStorage.getInstance().deleteAccount(
							(AccountBean) o)) {
						MessageDialog.openError(window.getShell(), Messages
								.getString("DeleteAccountAction.8"), Messages
								.getString("DeleteAccountAction.9")
								+ ((AccountBean) o).getAccount()
								+ Messages
										.getString("DeleteAccountAction.10"));
					}
				} else if (o instanceof String) {
					// A grouped row can only be deleted when it holds a single user name
					if (AccountStorage.getInstance().hasMoreThanOneUserNames(
							(String) o)) {
						MessageDialog.openError(window.getShell(), Messages
								.getString("DeleteAccountAction.11"), Messages
								.getString("DeleteAccountAction.12")
								+ o
								+ Messages
										.getString("DeleteAccountAction.13"));
						// Skips the delete for this group and moves on to the next selected row.
						continue;
					} else if (!AccountStorage.getInstance()
							.deleteAccount(
									AccountStorage.getInstance().getAccounts(
											(String) o)[0])) {
						// Reached when deleting the first account returned for this name fails;
						// the group name is reported and processing continues.
						MessageDialog.openError(window.getShell(), Messages
								.getString("DeleteAccountAction.14"), Messages
								.getString("DeleteAccountAction.15")
								+ o
								+ Messages
										.getString("DeleteAccountAction.16"));
					}
				}

			}
			((AccountTableView) window.getActivePage().findView(
					AccountTableView.ID)).refresh();
		}
	}

}
