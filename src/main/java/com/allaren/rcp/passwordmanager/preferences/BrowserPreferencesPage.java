/*
 * Preference page that chooses the browser used to open account links. On win32 it adds a checkbox
 * for using the system default browser; on every platform it adds a text field for a browser
 * executable. checkState disables the executable field while that checkbox is ticked.
 * propertyChange re-runs checkState whenever the checkbox's value changes, which keeps the two
 * editors in step.
 */
package com.allaren.rcp.passwordmanager.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;

public class BrowserPreferencesPage extends PreferencesPageSkeleton {
    public static final String ID = "com.allaren.rcp.passwordmanager.preferences.BrowserPreferencesPage"; //$NON-NLS-1$
    
    private StringFieldEditor browserExecutable;
    /**
     * Stays null off win32, and checkState relies on that null to skip the enabling logic.
     */
    private BooleanFieldEditor useWindowsDefaultBrowser = null;

    public BrowserPreferencesPage() {
        super(Messages.getString("BrowserPreferencesPage.1")); //$NON-NLS-1$
    }

    protected void createFieldEditors() {
        if (Preferences.isWin32()) {
            useWindowsDefaultBrowser = new BooleanFieldEditor(
                    Preferences.USE_DEFAULT_BROWSER,
                    Messages.getString("BrowserPreferencesPage.2"), //$NON-NLS-1$
                    getFieldEditorParent());
            addField(useWindowsDefaultBrowser);
        }
        
        browserExecutable = new StringFieldEditor(Preferences.BROWSER_EXECUTABLE,
                Messages.getString("BrowserPreferencesPage.3"), getFieldEditorParent());//$NON-NLS-1$
        addField(browserExecutable);
        
        // Applies the enabled state once, as soon as both editors exist.
        checkState();
    }

    protected void checkState() {
    	super.checkState();
    	
		// Enabled state simply follows the checkbox: ticked disables the executable field and
		// unticked enables it again.
		if (useWindowsDefaultBrowser != null) {//only created on win32
            if (useWindowsDefaultBrowser.getBooleanValue()) {
                browserExecutable.setEnabled(false, getFieldEditorParent());
            } else {
                browserExecutable.setEnabled(true, getFieldEditorParent());
            }
        }
    }

    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);

        // Only VALUE changes coming from the checkbox matter; changes from the executable field
        // get just the superclass handling.
        if (event.getProperty().equals(FieldEditor.VALUE)
                && (event.getSource() == useWindowsDefaultBrowser)) {
            checkState();
        }
    }
}
