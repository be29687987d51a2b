/*
 * Preference page for the password generator settings. It has three checkboxes bound to
 * ALLOW_AZ_IN_PASSWORD, ALLOW_az_IN_PASSWORD and ALLOW_NUMBERS_IN_PASSWORD, a text field for
 * OTHER_CHARS_IN_PASSWORD and an integer field for PASSWORD_LENGTH. Each editor is tied to its
 * Preferences key and handed to the base page through addField. The class itself only builds the
 * editors.
 */
package com.allaren.rcp.passwordmanager.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;

public class PasswordGeneratorPreferencesPage extends PreferencesPageSkeleton {
    public static final String ID = "com.allaren.rcp.passwordmanager.preferences.PasswordGeneratorPreferencesPage"; //$NON-NLS-1$
         
    /**
     * IntegerFieldEditor accepts only text that parses as an integer, so a non-numeric length
     * makes the editor report an invalid value.
     */
    private IntegerFieldEditor passwordLength;
    private BooleanFieldEditor allowNumbersInPassword;
    private BooleanFieldEditor allowAZInPassword;
    private BooleanFieldEditor allowazInPassword;
    private StringFieldEditor otherChars;
    
    public PasswordGeneratorPreferencesPage() {
        super(Messages.getString("PasswordGeneratorPreferencesPage.1")); //$NON-NLS-1$
    }

    protected void createFieldEditors() {
        // Editors show on the page in the order they are added, so reordering these lines reorders
        // the page.
        allowAZInPassword = new BooleanFieldEditor(Preferences.ALLOW_AZ_IN_PASSWORD, Messages.getString("PasswordGeneratorPreferencesPage.2"), getFieldEditorParent());//$NON-NLS-1$
        addField(allowAZInPassword);
        allowazInPassword = new BooleanFieldEditor(Preferences.ALLOW_az_IN_PASSWORD, Messages.getString("PasswordGeneratorPreferencesPage.3"), getFieldEditorParent());//$NON-NLS-1$
        addField(allowazInPassword);
        allowNumbersInPassword = new BooleanFieldEditor(Preferences.ALLOW_NUMBERS_IN_PASSWORD, Messages.getString("PasswordGeneratorPreferencesPage.4"), getFieldEditorParent());//$NON-NLS-1$
        addField(allowNumbersInPassword);
        // The extra characters are stored exactly as typed; this page applies no check to them.
        otherChars = new StringFieldEditor(Preferences.OTHER_CHARS_IN_PASSWORD, Messages.getString("PasswordGeneratorPreferencesPage.5"), getFieldEditorParent());//$NON-NLS-1$
        addField(otherChars);
        passwordLength = new IntegerFieldEditor(Preferences.PASSWORD_LENGTH, Messages.getString("PasswordGeneratorPreferencesPage.6"), getFieldEditorParent());//$NON-NLS-1$
        addField(passwordLength);
    }
}
