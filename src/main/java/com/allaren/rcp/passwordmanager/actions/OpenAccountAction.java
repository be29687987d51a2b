/*
 * Opens the account selected in the account table view by handing it to Util.openUrl. As a
 * workbench delegate the entry point is run(IAction). As a plain action, run() first calls init
 * with the active workbench window and then delegates, so the inherited window field is in place
 * when run(IAction) reads it.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.util.Util;
import com.allaren.rcp.passwordmanager.views.AccountTableView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class OpenAccountAction extends ActionSkeleton {

    public OpenAccountAction() {
        super();

        setText(Messages.getString("OpenAccountAction.0"));//$NON-NLS-1$
    }

    /**
     * Sets action text
     * 
     * @param link
     */
    public void setLinkText(String link) {
        // The label is the bundle's prefix text with the link appended unchanged.
        setText(Messages.getString("OpenAccountAction.1") + link);//$NON-NLS-1$
    }

    public void run() {
        init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        run(null);
    }

    /**
     * Only the first selected element is used, and an element that is not an AccountBean is
     * ignored without any message.
     */
    public void run(IAction action) {
        Object[] selections = ((AccountTableView) window
                .getActivePage().findView(
                        AccountTableView.ID))
                .getCurrentSelection();

        // With nothing selected, an error dialog is shown and nothing is opened.
        if (selections.length == 0) {
                MessageDialog
                        .openError(window.getShell(), Messages.getString("OpenAccountAction.2"), //$NON-NLS-1$
                                Messages.getString("OpenAccountAction.3"));//$NON-NLS-1$
            return;
        }

        Object selection = selections[0];

        if (selection instanceof AccountBean) {
            AccountBean accountBean = (AccountBean) selection;
            Util.openUrl(accountBean);
        }
    }
}
