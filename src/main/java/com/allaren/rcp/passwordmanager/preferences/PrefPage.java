/*
 * Hand-built preference page that binds SWT controls directly to the workbench preference store.
 * It has a group with checkboxes for clear-text passwords and icon loading, a browser-executable
 * field only when not on win32, and a password group with a digits checkbox and a length field.
 * createContents builds the controls and fills them through initializeValues. performOk validates
 * the length, writes through storeValues, refreshes the account table and calls
 * Preferences.doPreferences. performDefaults refills the controls from the store's defaults
 * without saving anything.
 */
package com.allaren.rcp.passwordmanager.preferences;

import com.allaren.rcp.passwordmanager.views.AccountTableView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class PrefPage extends PreferencePage implements IWorkbenchPreferencePage {
	public static final String ID = "com.allaren.rcp.passwordmanager.preferences.PrefPage"; //$NON-NLS-1$
    
	private IWorkbench workbench = null;

    private Button displayPassword;
    private Button alwaysExpanded;
    private Button restoreWindowSettings;
    private Button loadIcons;
    private Text browserExecutable;
    private Text passwordLength;
    private Button allowNumbersInPassword;

    /**
     * Computed once per page instance, it gates both the creation of browserExecutable and each
     * read or write of it, so that field stays null on win32.
     */
    private boolean notWin32 = !Preferences.isWin32();

    protected Control createContents(Composite parent) {
    	// Groups are added straight to parent, each with horizontal-fill GridData; the parent's
    	// own layout is not set here.
    	Group group = new Group(parent, SWT.SHADOW_IN);
        group.setText(Messages.getString("PrefPage.1"));//$NON-NLS-1$

        GridLayout pageLayout = new GridLayout();
        pageLayout.numColumns = 1;
        group.setLayout(pageLayout);
        GridData tabsdata1 = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(tabsdata1);
        
        displayPassword = new Button(group, SWT.CHECK);
        displayPassword
                .setText(Messages.getString("PrefPage.2"));//$NON-NLS-1$
        // Gives the first checkbox keyboard focus when the page opens.
        displayPassword.setFocus();
        
        loadIcons = new Button(group, SWT.CHECK);
        loadIcons
                .setText(Messages.getString("PrefPage.3"));//$NON-NLS-1$
        
        if(notWin32) {
            Group group2 = new Group(parent, SWT.SHADOW_IN);
            group2.setText(Messages.getString("PrefPage.0"));  //$NON-NLS-1$
            
            GridLayout pageLayout2 = new GridLayout();
            // Two columns put the label and the text field side by side, and
            // grabExcessHorizontalSpace stretches the field to the remaining width.
            pageLayout2.numColumns = 2;
            group2.setLayout(pageLayout2);
            GridData tabsdata2 = new GridData(GridData.FILL_HORIZONTAL);
            group2.setLayoutData(tabsdata2);
            
            Label l1 = new Label(group2, SWT.LEFT);
            l1.setText(Messages.getString("PrefPage.4"));//$NON-NLS-1$
            l1.setToolTipText(
                    Messages.getString("PrefPage.5"));//$NON-NLS-1$
            
            browserExecutable = new Text(group2, SWT.SINGLE | SWT.BORDER);
            GridData gData2 = new GridData();
            gData2.horizontalAlignment = GridData.FILL;
            gData2.grabExcessHorizontalSpace = true;
            browserExecutable.setLayoutData(gData2);
        }

        // This group2 is a new local, separate from the one inside the if block, whose scope has
        // ended.
        Group group2 = new Group(parent, SWT.SHADOW_IN);
        group2.setText(Messages.getString("PrefPage.6"));//$NON-NLS-1$        

        GridLayout pageLayout2 = new GridLayout();
        pageLayout2.numColumns = 2;
        group2.setLayout(pageLayout2);
        GridData tabsdata2 = new GridData(GridData.FILL_HORIZONTAL);
        group2.setLayoutData(tabsdata2);
        
        allowNumbersInPassword = new Button(group2, SWT.CHECK);
        allowNumbersInPassword
                .setText(Messages.getString("PrefPage.7"));//$NON-NLS-1$
        
        // The empty label fills the second column beside the checkbox, so the length label and
        // field start a fresh row of the two-column grid.
        Label l2 = new Label(group2, SWT.LEFT);
        l2.setText(""); //$NON-NLS-1$
        
        Label l1 = new Label(group2, SWT.LEFT);
        l1.setText(Messages.getString("PrefPage.9"));//$NON-NLS-1$
        
        passwordLength = new Text(group2, SWT.SINGLE | SWT.BORDER);
        GridData gData3 = new GridData();
        gData3.horizontalAlignment = GridData.FILL;
        gData3.grabExcessHorizontalSpace = true;
        passwordLength.setLayoutData(gData3);
        
        // Must come after all controls exist, because it writes a value into each of them.
        initializeValues();

        return new Composite(group, SWT.NONE);
    }

    protected void performDefaults() {
        // Controls are reset to defaults first; the store keeps its values until performOk runs.
        initializeDefaults();
        super.performDefaults();
    }

    /**
     * Only the length field is checked. "12" passes, while "", "12a" or a number beyond int range
     * makes the page invalid.
     */
    public boolean isValid() {
        try {
            new Integer(passwordLength.getText());
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Blocks leaving the page while the length text is not a whole number.
     */
    public boolean okToLeave() {
        return isValid();
    }

    public boolean performOk() {
        // Checked again here because storeValues parses the length with Integer.parseInt, which
        // throws on the same text.
        if (!isValid()) {
            MessageDialog
                    .openError(
                            getShell(),
                            Messages.getString("PrefPage.10"), //$NON-NLS-1$
                            Messages.getString("PrefPage.11"));//$NON-NLS-1$
            // Returning false keeps the preference dialog open with nothing stored.
            return false;
        }
        // Values are written before the refresh and doPreferences below, so both act on the new
        // settings.
        storeValues();
		
		AccountTableView accountTableView = (AccountTableView) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().findView(
						AccountTableView.ID);
		// A closed table has nothing to refresh.
		if (accountTableView != null) {
			accountTableView.refresh();
		}
		
		// Expands the tree view when DISPLAY_ALWAYS_EXPANDED is set in the store.
		Preferences.doPreferences();

        return super.performOk();
    }

    /**
     * Every read and write on this page goes to the workbench-wide store, the same one the
     * Preferences helpers read.
     */
    protected IPreferenceStore doGetPreferenceStore() {
        return PlatformUI.getPreferenceStore();
    }

    /**
     * Initializes states of the controls from the preference store.
     */
    private void initializeValues() {
        IPreferenceStore store = doGetPreferenceStore();
        displayPassword.setSelection(store
                .getBoolean(Preferences.DISPLAY_CLEAR_TEXT_PASSWORD));
        loadIcons.setSelection(store.getBoolean(Preferences.LOAD_ICONS));
        passwordLength.setText(String.valueOf(store
                .getInt(Preferences.PASSWORD_LENGTH)));
        allowNumbersInPassword.setSelection(store
                .getBoolean(Preferences.ALLOW_NUMBERS_IN_PASSWORD));
        
        if(notWin32) {
            browserExecutable.setText(store
                    .getString(Preferences.BROWSER_EXECUTABLE));
        }
    }

    /**
     * Stores the values of the controls back to the preference store.
     */
    private void storeValues() {
        IPreferenceStore store = doGetPreferenceStore();
         
        store.setValue(Preferences.DISPLAY_CLEAR_TEXT_PASSWORD, displayPassword
                .getSelection());
        store.setValue(Preferences.LOAD_ICONS, loadIcons.getSelection());
        // Parsing cannot fail here, because performOk calls this only after isValid has passed.
        store.setValue(Preferences.PASSWORD_LENGTH, Integer
                .parseInt(passwordLength.getText()));
        store.setValue(Preferences.ALLOW_NUMBERS_IN_PASSWORD,
                allowNumbersInPassword.getSelection());
        
        if(notWin32) {
            store.setValue(Preferences.BROWSER_EXECUTABLE, browserExecutable
                    .getText());
        } 
    }

    /**
     * Mirrors initializeValues but reads the store's default values. The controls show defaults
     * while the stored values stay as they were until OK.
     */
    private void initializeDefaults() {
        IPreferenceStore store = doGetPreferenceStore();

        displayPassword.setSelection(store
                .getDefaultBoolean(Preferences.DISPLAY_CLEAR_TEXT_PASSWORD));
        loadIcons.setSelection(store.getDefaultBoolean(Preferences.LOAD_ICONS));
        passwordLength.setText(String.valueOf(store
                .getDefaultInt(Preferences.PASSWORD_LENGTH)));
        allowNumbersInPassword.setSelection(store
                .getDefaultBoolean(Preferences.ALLOW_NUMBERS_IN_PASSWORD));
        if(notWin32) {
            browserExecutable.setText(store
                    .getDefaultString(Preferences.BROWSER_EXECUTABLE));
        } 
    }

    public void init(IWorkbench workbench) {
    	this.workbench = workbench;
    }
}
