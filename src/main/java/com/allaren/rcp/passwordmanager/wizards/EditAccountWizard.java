/*
 * Edits an existing account in place, using one page filled in from the given AccountBean. If the
 * account, user name, password and comment are all unchanged, performFinish closes without
 * touching storage. Otherwise it copies the new values into the same bean and asks AccountStorage
 * to save it, keeping the wizard open with an error message if the save fails.
 */
package com.allaren.rcp.passwordmanager.wizards;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;

import org.eclipse.jface.wizard.Wizard;

public class EditAccountWizard extends Wizard {
    private EditAccountWizardPage page;
    private AccountBean accountBean;

    public EditAccountWizard(AccountBean accountBean) {
        super();
        this.accountBean = accountBean;
        setWindowTitle(Messages.getString("EditAccountWizard.0")); //$NON-NLS-1$
    }

    public boolean performFinish() {
        
        String accountName =this.page.getAccountName();
        String userName = this.page.getUserName();
        String password = this.page.getPassword();
        String notes= this.page.getComment();
        
        // Each of the four values is compared with equals, so unchanged input returns true with no
        // editAccount call.
        if (this.accountBean.getAccount().equals(accountName) && 
                this.accountBean.getUserName().equals(userName) &&
                this.accountBean.getPassword().equals(password) &&
                this.accountBean.getComment().equals(notes)) {
            return true;
        }
                    
        // The bean from the constructor is changed before the save, so the caller's object holds
        // the new values even if editAccount fails.
        this.accountBean.setAccount(accountName);
        this.accountBean.setUserName(userName);
        this.accountBean.setPassword(password);
        this.accountBean.setComment(notes);

        boolean successful = AccountStorage.getInstance().editAccount(this.accountBean);
        
        if (successful)
            return true;
        
        this.page.setErrorMessage(Messages.getString("EditAccountWizard.2")); //$NON-NLS-1$
        
        return false;
    }

    public void addPages() {
        this.page = new EditAccountWizardPage("editAccount"); //$NON-NLS-1$
        // init must run before the page's createControl, which reads the bean to fill its fields.
        this.page.init(this.accountBean);
        addPage(this.page);
    }
}
