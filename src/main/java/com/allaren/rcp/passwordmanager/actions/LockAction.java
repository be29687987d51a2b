/*
 * Locks the password manager. It shuts down the named embedded database, marks the password as not
 * set and refreshes the account table. It then shows the boot password wizard again and again
 * until the entered credentials reopen the storage connection. The database password is the
 * wizard's email, license key and password joined together and reduced to ASCII letters and
 * digits. On success the password flag is set again and the table is refreshed.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.database.DatabaseManager;
import com.allaren.rcp.passwordmanager.preferences.Preferences;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;
import com.allaren.rcp.passwordmanager.views.AccountTableView;
import com.allaren.rcp.passwordmanager.wizards.BootPasswordWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class LockAction extends ActionSkeleton implements IViewActionDelegate {

    public static final String ID = "com.allaren.rcp.passwordmanager.actions.LockAction";

    public LockAction() {
        super();
    }

    /**
     * Nothing is kept from the view; run reaches the workbench directly.
     */
    public void init(IViewPart view) {
    }

    public void run(IAction action) {
        DatabaseManager.getInstance().shutdown("PasswordManagerEDB");
        // The flag is cleared before the first refresh below.
        Preferences.isPasswordSet = false;
        ((AccountTableView) PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().findView(
                        "com.allaren.rcp.passwordmanager.views.AccountTableView")).refresh();

        // Keep asking until the database can be reopened with the entered credentials
        boolean showError = false;
        boolean returnValue = true;
        // The loop ends only when reopenConnection succeeds; a cancelled wizard leaves returnValue
        // true, so the dialog is shown again.
        while (returnValue) {
            BootPasswordWizard wizard = new BootPasswordWizard();
            WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getShell(), wizard);
            if (showError) {
                showError = false;
            }
            dialog.setBlockOnOpen(true);
            int value = dialog.open();
            if (value == 0) {
                AccountStorage as = AccountStorage.getInstance();
                String password = wizard.getEmail() + wizard.getLicenseKey()
                        + wizard.getPassword();
                password = removeNonAlphaNumeric(password);
                if (as.reopenConnection(password)) {

                    returnValue = false;
                    Preferences.isPasswordSet = true;
                    ((AccountTableView) PlatformUI.getWorkbench()
                            .getActiveWorkbenchWindow().getActivePage()
                            .findView("com.allaren.rcp.passwordmanager.views.AccountTableView")).refresh();

                } else {
                    showError = true;
                }
            }
        }

    }

    // Keeps only the ASCII digits and letters
    public static String removeNonAlphaNumeric(String string) {
        StringBuffer returnString = new StringBuffer();

        // Works on the default-charset bytes and keeps only the values 48-57, 65-90 and 97-122
        // (ASCII digits, upper-case and lower-case letters). Punctuation, spaces and every byte of
        // a non-ASCII character are dropped.
        byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if ((b >= 48 && b <= 57) || (b >= 65 && b <= 90)
                    || (b >= 97 && b <= 122)) {
                returnString.append((char) b);

            }
        }
        return returnString.toString();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

}
