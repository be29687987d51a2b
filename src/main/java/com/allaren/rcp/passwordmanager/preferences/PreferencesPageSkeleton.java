/*
 * Base for field-editor preference pages that bind to the workbench preference store and take
 * their description from the subclass. When OK is pressed, it stores the values, refreshes the
 * account table view if it is open and then calls Preferences.doPreferences so that the new
 * settings are applied. Subclasses only supply createFieldEditors.
 */
package com.allaren.rcp.passwordmanager.preferences;

import com.allaren.rcp.passwordmanager.views.AccountTableView;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract skeleton for preferences 
 *
 */
public abstract class PreferencesPageSkeleton 
  extends FieldEditorPreferencePage implements IWorkbenchPreferencePage 
	{
	public PreferencesPageSkeleton (String description)
	{
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(PlatformUI.getPreferenceStore());		
		setDescription(description);
	}
	/**
	* @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	*/
	public void init(IWorkbench workbench) {
		//nothing to do	
	}	
	public boolean performOk()
	{
		// The superclass stores the editor values first, so the view refresh and doPreferences
		// read the new settings; its result is returned even though the later steps always run.
		boolean superOk = super.performOk();
		// Looks up the account table by view ID on the active page of the active window.
		AccountTableView accountTableView = (AccountTableView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AccountTableView.ID);
		// A closed table has nothing to refresh.
		if (accountTableView != null) {
			accountTableView.refresh();
		}
		Preferences.doPreferences();		
		return superOk;
	}	
}
