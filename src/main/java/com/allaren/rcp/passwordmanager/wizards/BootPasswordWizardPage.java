/*
 * Lays out the startup form in a two-column grid: an email field, a masked license-key field and a
 * masked password field, then two full-width text rows and two checkboxes. The email and key
 * fields are pre-filled from remembered preferences, and the checkboxes are restored from stored
 * booleans. First focus goes to the first field still likely to need input: the email when none is
 * remembered, the key when an email is remembered but no key, and otherwise the password.
 * BootPasswordWizard reads the fields and checkbox states through the getters and calls setFocus
 * after each rejected finish.
 */
package com.allaren.rcp.passwordmanager.wizards;

import com.allaren.rcp.passwordmanager.preferences.Preferences;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class BootPasswordWizardPage extends WizardPage {
        
    private Text passwordText;
    private Text licenseKeyText;
    private Text emailText;
    private Button rememberEmail;
    private Button rememberLicense;
    
    BootPasswordWizardPage(String pageName) {
        super(pageName);
        setTitle(Messages.getString("BootPasswordWizardPage.0")); //$NON-NLS-1$
        setDescription(Messages.getString("BootPasswordWizardPage.1")); //$NON-NLS-1$
        setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "wizardIcon.png")); //$NON-NLS-1$
    }

    public void createControl(Composite parent) {
        GridLayout pageLayout = new GridLayout();
        pageLayout.numColumns=2;
        parent.setLayout(pageLayout);
                
        Label label1 =new Label(parent,SWT.NONE);
        label1.setText(Messages.getString("BootPasswordWizardPage.2")); //$NON-NLS-1$
        label1.setToolTipText(Messages.getString("BootPasswordWizardPage.3")); //$NON-NLS-1$

        this.emailText = new Text(parent,SWT.BORDER | SWT.SINGLE);
        GridData gData2 = new GridData();
        gData2.horizontalAlignment = GridData.FILL;
        gData2.grabExcessHorizontalSpace = true;
        this.emailText.setLayoutData(gData2);
        // Reads the key that BootPasswordWizard stores or resets at the end of each successful
        // finish.
        this.emailText.setText(Preferences.getStringPreference("REMEMBER_EMAIL")); //$NON-NLS-1$
        this.emailText.setToolTipText(Messages.getString("BootPasswordWizardPage.4")); //$NON-NLS-1$
        
        if (Preferences.getStringPreference("REMEMBER_EMAIL").equals("")) //$NON-NLS-1$ //$NON-NLS-2$
            this.emailText.setFocus();
        
        Label l1 =new Label(parent,SWT.NONE);
        l1.setText(Messages.getString("BootPasswordWizardPage.6")); //$NON-NLS-1$
        l1.setToolTipText(Messages.getString("BootPasswordWizardPage.7")); //$NON-NLS-1$

        // SWT.PASSWORD masks the license key as well as the password.
        this.licenseKeyText = new Text(parent,SWT.BORDER | SWT.PASSWORD | SWT.SINGLE);
        GridData g2 = new GridData();
        g2.horizontalAlignment = GridData.FILL;
        g2.grabExcessHorizontalSpace = true;
        this.licenseKeyText.setLayoutData(g2);
        this.licenseKeyText.setText(Preferences.getStringPreference("LICENSE_KEY")); //$NON-NLS-1$
        this.licenseKeyText.setToolTipText(Messages.getString("BootPasswordWizardPage.8")); //$NON-NLS-1$
        
        // Each setFocus call in this method comes after an earlier one, but the three conditions
        // cannot be true together, so only one field gets focus. For example, a remembered email
        // with no remembered key focuses this key field.
        if (!Preferences.getStringPreference("REMEMBER_EMAIL").equals("") //$NON-NLS-1$ //$NON-NLS-2$
                && Preferences.getStringPreference("LICENSE_KEY").equals("")) //$NON-NLS-1$ //$NON-NLS-2$
            this.licenseKeyText.setFocus();
        
        Label label =new Label(parent,SWT.NONE);
        label.setText(Messages.getString("BootPasswordWizardPage.11")); //$NON-NLS-1$
        label.setToolTipText(Messages.getString("BootPasswordWizardPage.12")); //$NON-NLS-1$
        this.passwordText = new Text(parent,SWT.BORDER | SWT.PASSWORD | SWT.SINGLE);
        GridData gData3 = new GridData();
        gData3.horizontalAlignment = GridData.FILL;
        gData3.grabExcessHorizontalSpace = true;
        this.passwordText.setLayoutData(gData3);
        this.passwordText.setToolTipText(Messages.getString("BootPasswordWizardPage.13")); //$NON-NLS-1$
        
        if (!Preferences.getStringPreference("REMEMBER_EMAIL").equals("") //$NON-NLS-1$ //$NON-NLS-2$
                && !Preferences.getStringPreference("LICENSE_KEY").equals("")) //$NON-NLS-1$ //$NON-NLS-2$
            this.passwordText.setFocus();

        // A horizontal span of two makes each of these labels fill a whole row, so each checkbox
        // below also starts in the left column.
        Label l2 =new Label(parent,SWT.NONE);
        l2.setText(Messages.getString("BootPasswordWizardPage.16")); //$NON-NLS-1$
        GridData g3=new GridData();
        g3.horizontalSpan=2;
        l2.setLayoutData(g3);
        
        Label label2 =new Label(parent,SWT.NONE);
        label2.setText(Messages.getString("BootPasswordWizardPage.17")); //$NON-NLS-1$
        GridData gData1 = new GridData();
        gData1.horizontalSpan = 2;
        label2.setLayoutData(gData1);
        
        this.rememberEmail = new Button(parent, SWT.CHECK);
        this.rememberEmail.setText(Messages.getString("BootPasswordWizardPage.18")); //$NON-NLS-1$
        GridData gData4 = new GridData();
        gData4.horizontalSpan = 2;
        this.rememberEmail.setLayoutData(gData4);
        // The checkbox states come from booleans the wizard saves on every successful finish, so
        // the user's last choice is restored.
        this.rememberEmail.setSelection(PlatformUI.getPreferenceStore().getBoolean("REMEMBER_EMAIL_CHECKBOX")); //$NON-NLS-1$
        
        this.rememberLicense = new Button(parent, SWT.CHECK);
        this.rememberLicense.setText(Messages.getString("BootPasswordWizardPage.19")); //$NON-NLS-1$
        GridData gData5 = new GridData();
        gData5.horizontalSpan = 2;
        this.rememberLicense.setLayoutData(gData5);
        this.rememberLicense.setSelection(PlatformUI.getPreferenceStore().getBoolean("REMEMBER_LICENSE_CHECKBOX")); //$NON-NLS-1$

        setControl(parent);
    }
    
    /**
     * Called by the wizard after a rejected finish. It works from the current field contents, not
     * from preferences. If either the email or the key is blank, focus goes to the email field.
     * Otherwise the whole password is selected, so the next typing replaces it.
     */
    public void setFocus() {
        if (this.emailText.getText().equals("") || this.licenseKeyText.getText().equals("")){ //$NON-NLS-1$ //$NON-NLS-2$
            this.emailText.setFocus();
        } else {
            this.passwordText.selectAll();
            this.passwordText.setFocus();
        }
    }
        
    /**
     * Like the other getters, this reads a live widget and needs createControl to have run first.
     */
    public String getPassword()
    {
        String pwd = this.passwordText.getText();
        return pwd;
    }
    
    public String getEmail()
    {
        String pwd = this.emailText.getText();
        return pwd;
    }
    
    public String getLicenseKey()
    {
        return this.licenseKeyText.getText();
    }
    
    /**
     * This returns the checkbox state as shown now. The wizard uses it both to store the state and
     * to choose whether to keep or reset the email.
     */
    public boolean rememberEmail()
    {
        return this.rememberEmail.getSelection();
    }
    
    public boolean rememberLicense()
    {
        return this.rememberLicense.getSelection();
    }
}
