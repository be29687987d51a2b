/*
 * Builds a workbench preference page whose values live in the platform-wide preference store, with
 * field editors placed inside titled SWT groups. There is a group for display options, a group for
 * password-generator options, and a browser-executable group that appears only when
 * Preferences.isWin32() returns false. Each editor is registered through addField, so
 * FieldEditorPreferencePage loads its value from the store and writes it back under its key when
 * the page is applied.
 */
package com.allaren.rcp.passwordmanager.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class PreferencesPage extends FieldEditorPreferencePage 
                             implements IWorkbenchPreferencePage {

  public final static String ID = "com.allaren.rcp.passwordmanager.preferences.PreferencesPage";
  private BooleanFieldEditor displayPassword;
  private BooleanFieldEditor loadIcons;
  private StringFieldEditor  browserExecutable;
  private IntegerFieldEditor passwordLength;
  private BooleanFieldEditor allowNumbersInPassword;
  /**
   * Computed once when the page object is created, so whether the browser group exists is fixed
   * for the page's lifetime.
   */
  private boolean notWin32 = !Preferences.isWin32();
	
	  /**
	   * Constructor
	   */
	  public PreferencesPage() {
		  super(FieldEditorPreferencePage.GRID);
		  // The workbench store is shared, and UIPreferencesPage edits the same
		  // DISPLAY_CLEAR_TEXT_PASSWORD and LOAD_ICONS keys, so a change made on either page shows
		  // up on the other.
		  setPreferenceStore(PlatformUI.getPreferenceStore());
		  setDescription(Messages.getString("PreferencesPage.1")); //$NON-NLS-1$
	  }

	  /**
	   * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	   */
	  protected void createFieldEditors() 
	  {
	    // Groups are children of getFieldEditorParent(). The one-column GridLayout stacks the
	    // editors vertically, and FILL_HORIZONTAL stretches each group across the page width.
	    Group uiSettings = new Group(getFieldEditorParent(),SWT.SHADOW_IN);
	    uiSettings.setText(Messages.getString("PreferencesPage.2")); //$NON-NLS-1$
	    GridLayout pageLayout = new GridLayout();
	    pageLayout.numColumns = 1;
	    uiSettings.setLayout(pageLayout);
	    uiSettings.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    // The key string is what other code must use to read this setting from the store, so
	    // renaming it here detaches the page from those readers.
	    displayPassword = new BooleanFieldEditor("DISPLAY_CLEAR_TEXT_PASSWORD",Messages.getString("PreferencesPage.3"),uiSettings); //$NON-NLS-1$ //$NON-NLS-2$
	    addField(displayPassword);
	    
	    loadIcons = new BooleanFieldEditor("LOAD_ICONS",Messages.getString("PreferencesPage.4"),uiSettings); //$NON-NLS-1$ //$NON-NLS-2$
	    addField(loadIcons);
	    //not win32, have to display extra field
	    if (notWin32)
	    {
		    // This branch runs only off Windows, so on Windows browserExecutable stays null and
		    // any code touching that field must allow for it.
		    Group browserSettings = new Group(getFieldEditorParent(),SWT.SHADOW_IN);
		    browserSettings.setText(Messages.getString("PreferencesPage.5")); //$NON-NLS-1$
		    GridLayout pageLayout2 = new GridLayout();
		    pageLayout2.numColumns = 1;
		    browserSettings.setLayout(pageLayout2);
		    browserSettings.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));    
		
		    browserExecutable = new StringFieldEditor("BROWSER_EXECUTABLE",Messages.getString("PreferencesPage.6"),browserSettings); //$NON-NLS-1$ //$NON-NLS-2$
		    addField(browserExecutable);
	    }
	    
	    //generator settings
	    Group passwordGeneratorSettings = new Group(getFieldEditorParent(),SWT.SHADOW_IN);
	    passwordGeneratorSettings.setText(Messages.getString("PreferencesPage.7")); //$NON-NLS-1$
	    GridLayout pageLayout3 = new GridLayout();
	    pageLayout3.numColumns = 1;
	    passwordGeneratorSettings.setLayout(pageLayout3);
	    passwordGeneratorSettings.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    allowNumbersInPassword = new BooleanFieldEditor("ALLOW_NUMBERS_IN_PASSWORD",Messages.getString("PreferencesPage.8"),passwordGeneratorSettings); //$NON-NLS-1$ //$NON-NLS-2$
	    addField(allowNumbersInPassword);
	    
	    // No setValidRange call is made, so the integer editor's own default range decides which
	    // lengths are accepted before a value is stored.
	    passwordLength = new IntegerFieldEditor("PASSWORD_LENGTH",Messages.getString("PreferencesPage.9"),passwordGeneratorSettings); //$NON-NLS-1$ //$NON-NLS-2$
	    addField(passwordLength);
	    
	  }

  /**
   * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
   */
  public void init(IWorkbench workbench) {
    //nothing to do
  }

}
