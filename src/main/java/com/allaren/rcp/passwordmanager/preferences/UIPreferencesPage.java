/*
 * A preference page built on PreferencesPageSkeleton that offers two display switches and a
 * default comment string. The editors are placed directly on the field editor parent with no
 * grouping. Storing the values and refreshing the view on OK come from the skeleton.
 */
package com.allaren.rcp.passwordmanager.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;

public class UIPreferencesPage extends PreferencesPageSkeleton {

	public final static String ID = "com.allaren.rcp.passwordmanager.preferences.UIPreferencesPage"; //$NON-NLS-1$
	
	private BooleanFieldEditor displayPassword;
	private BooleanFieldEditor loadIcons;
	private StringFieldEditor defaultComment;
	
	 /**
	   * Constructor
	   */
	  public UIPreferencesPage() {
		 // The localized description goes to the skeleton, which also attaches this page to the
		 // workbench preference store.
		 super (Messages.getString("UIPreferencesPage.1")); //$NON-NLS-1$
	  }

	  /**
	   * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	   */
	  protected void createFieldEditors() 
	  {
	     // The keys match those in PreferencesPage, so both pages read and write the same stored
	     // values.
	     displayPassword = new BooleanFieldEditor("DISPLAY_CLEAR_TEXT_PASSWORD",Messages.getString("UIPreferencesPage.2"),getFieldEditorParent()); //$NON-NLS-1$ //$NON-NLS-2$
	     addField(displayPassword);
	    
	     loadIcons = new BooleanFieldEditor("LOAD_ICONS",Messages.getString("UIPreferencesPage.3"),getFieldEditorParent()); //$NON-NLS-1$ //$NON-NLS-2$
	     addField(loadIcons);
	     
	     defaultComment = new StringFieldEditor("DEFAULT_COMMENT",Messages.getString("UIPreferencesPage.4"),getFieldEditorParent()); //$NON-NLS-1$ //$NON-NLS-2$
	     addField(defaultComment);
	  }
}
