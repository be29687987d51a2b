/*
 * Creates a new account from one page. performFinish requires a non-empty account name, builds an
 * AccountBean from the page's four fields, and asks AccountStorage to add it. If adding fails, the
 * wizard stays open and shows an error message.
 */
package com.allaren.rcp.passwordmanager.wizards;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;

import org.eclipse.jface.wizard.Wizard;

public class NewAccountWizard extends Wizard {
    private NewAccountWizardPage page;

    public NewAccountWizard() {
        super();
        setWindowTitle(Messages.getString("NewAccountWizard.0")); //$NON-NLS-1$
    }

    public boolean performFinish() {
        
        String accountName =this.page.getAccountName();
        if (accountName.equals("")) { //$NON-NLS-1$
            this.page.setErrorMessage(Messages.getString("NewAccountWizard.2")); //$NON-NLS-1$
            return false;
        }
        // Only the account name is checked. The user name, password and comment may be empty.
        String userName = this.page.getUserName();
        String password = this.page.getPassword();
        // Clears any message left by an earlier rejected attempt, before the storage call can set
        // a new one.
        this.page.setErrorMessage(null);
                
        AccountBean pwdBean = new AccountBean();
        pwdBean.setAccount(accountName);
        pwdBean.setUserName(userName);
        pwdBean.setPassword(password);
        pwdBean.setComment(this.page.getComment());

        // addAccount's boolean decides the outcome: true closes the wizard, false shows the
        // failure message below.
        boolean successful = AccountStorage.getInstance().addAccount(pwdBean);
        
        if (successful)
            return true;
        
        this.page.setErrorMessage(Messages.getString("NewAccountWizard.7")); //$NON-NLS-1$
        return false;
    }

    public void addPages() {
        this.page = new NewAccountWizardPage("newAccount"); //$NON-NLS-1$
        addPage(this.page);
    }
}
