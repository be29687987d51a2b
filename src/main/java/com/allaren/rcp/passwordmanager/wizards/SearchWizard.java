/*
 * Collects account name, user name and comment search strings from one page. On finish, it writes
 * them to the workbench preference store together with a "SearchView" flag set to "true".
 */
package com.allaren.rcp.passwordmanager.wizards;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

public class SearchWizard extends Wizard {
	private SearchWizardPage page;


	public SearchWizard() {
		super();
    setWindowTitle( Messages.getString( "SearchWizard.0" ) ); //$NON-NLS-1$
	}


	/**
	 * Reads the page created by addPages, so that method must run first. Empty fields are stored
	 * as empty strings, and the result is always true so the wizard closes.
	 */
	public boolean performFinish() {
    String s_accountName = this.page.getAccountName();
    String s_userName    = this.page.getUserName();
    String s_comment     = this.page.getComment();
    
    // Clear any error message on the page
    this.page.setErrorMessage( null );
    
    // Store the search strings as preference values and flag the SearchView
    IPreferenceStore prefs = PlatformUI.getPreferenceStore();
    prefs.setValue( "SearchView", "true" );
    prefs.setValue( "Search_AccountName", s_accountName ); 
    prefs.setValue( "Search_UserName", s_userName ); 
    prefs.setValue( "Search_Comment", s_comment ); 
    return true;
	}

  public void addPages() {
      page = new SearchWizardPage( "search" ); //$NON-NLS-1$
      addPage( page );
  }

}
