/*
 * Collects a view name and a query from one page, checks them, and appends them to a custom-view
 * list kept in the platform preference store. performFinish reads the page and stops at the first
 * problem: an empty name, an empty query, or error text returned by AccountStorage.checkSql.
 * Returning false keeps the wizard open with the page's error message shown. The preference is
 * written only after every check has passed.
 */
package com.allaren.rcp.passwordmanager.wizards;

import com.allaren.rcp.passwordmanager.storage.AccountStorage;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

public class AddCustomViewWizard extends Wizard {
    private AddCustomViewWizardPage page;

    /**
     * Set from the page at the start of every finish attempt, including attempts that then fail
     * validation.
     */
    private String customViewName = "";
    
    public AddCustomViewWizard() {
        super();
        setWindowTitle(Messages.getString("AddCustomViewWizard.1")); //$NON-NLS-1$
    }
        
    public String getCustomViewName() {
        return this.customViewName;
    }

    public boolean performFinish() {
        
        String viewName =this.page.getViewName();
        this.customViewName = viewName;
        String sql = this.page.getSql();
        if (viewName.equals("")) { //$NON-NLS-1$
            this.page.setErrorMessage(Messages.getString("AddCustomViewWizard.3")); //$NON-NLS-1$
            return false;
        }
        if (sql.equals("")) { //$NON-NLS-1$
            this.page.setErrorMessage(Messages.getString("AddCustomViewWizard.5")); //$NON-NLS-1$
            return false;
        }
        
         // checkSql signals success with an empty string; any other text is shown to the user
         // unchanged as the error.
         String sqlError = AccountStorage.getInstance().checkSql(sql);
         if (!sqlError.equals("")) { //$NON-NLS-1$
             this.page.setErrorMessage(sqlError);
             return false;
         }
         
         IPreferenceStore prefs = PlatformUI.getPreferenceStore();
         
         String customViews = prefs.getString(Messages.getString("AddCustomViewWizard.7")); //$NON-NLS-1$
         // Entries are name:sql pairs joined by semicolons. For example, adding Work with query X
         // to an empty value gives Work:X, and then adding Home with query Y gives Work:X;Home:Y.
         if (customViews.equals("")) //$NON-NLS-1$
             customViews = viewName+":"+sql; //$NON-NLS-1$
         else
             customViews +=";"+viewName+":"+sql; //$NON-NLS-1$ //$NON-NLS-2$
         
         prefs.setValue("CustomView",customViews); //$NON-NLS-1$
         
        return true;
    }

    public void addPages() {
        this.page = new AddCustomViewWizardPage("addCustomView"); //$NON-NLS-1$
        addPage(this.page);
    }
}
