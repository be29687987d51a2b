/*
 * Asks for a password, email and license key on one page before the program goes further.
 * performFinish checks these in a fixed order and stops at the first failure: it shows an error
 * and calls the page's setFocus, which sends the user back to the field that needs input. When
 * every check passes, it saves both remember-checkbox states and then either stores or resets the
 * remembered email and license key in the platform preference store. The getters give the caller
 * the entered values after the wizard ends; email and licenseKey stay null until their checks are
 * reached.
 */
package com.allaren.rcp.passwordmanager.wizards;

import com.allaren.rcp.passwordmanager.License;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

public class BootPasswordWizard extends Wizard {

    private BootPasswordWizardPage page;
    private String password;
    private String email;
    private String licenseKey;
    
    public BootPasswordWizard() {
        super();
        setWindowTitle(Messages.getString("BootPasswordWizard.0")); //$NON-NLS-1$
    }

    public boolean performFinish() {
        
        // Stored before validation, so getPassword returns the last attempt even when it was
        // rejected.
        this.password = this.page.getPassword();
                
        if (password.equals("")) { //$NON-NLS-1$
            page.setErrorMessage(Messages.getString("BootPasswordWizard.2")); //$NON-NLS-1$
            page.setFocus();
            return false;
        }
        
        // Passwords shorter than eight characters are rejected here, before validPassword checks
        // each character.
        if (password.length()<8) {
            page.setErrorMessage(Messages.getString("BootPasswordWizard.3")); //$NON-NLS-1$
            page.setFocus();
            return false;
        }
        if (!validPassword(password)) {
            page.setErrorMessage(Messages.getString("BootPasswordWizard.4")); //$NON-NLS-1$
            page.setFocus();
            return false;
        }
        this.email = page.getEmail();
        if (email.equals("")) { //$NON-NLS-1$
            page.setErrorMessage(Messages.getString("BootPasswordWizard.6")); //$NON-NLS-1$
            page.setFocus();
            return false;
        }
        this.licenseKey = page.getLicenseKey();
        if (licenseKey.equals("")) { //$NON-NLS-1$     
            page.setErrorMessage(Messages.getString("BootPasswordWizard.8")); //$NON-NLS-1$
            page.setFocus();
            return false;
        }
        // The license key must match the email. Preferences are written only after this check
        // passes.
        if (!License.checkLicense(email,licenseKey)) { 
            page.setErrorMessage(Messages.getString("BootPasswordWizard.9")); //$NON-NLS-1$
            page.setFocus();
            return false;
        }
        
        PlatformUI.getPreferenceStore().setValue("REMEMBER_EMAIL_CHECKBOX",page.rememberEmail()); //$NON-NLS-1$
        PlatformUI.getPreferenceStore().setValue("REMEMBER_LICENSE_CHECKBOX",page.rememberLicense()); //$NON-NLS-1$

        // Unticking the box resets the stored email to its default instead of keeping the last
        // one.
        if (page.rememberEmail())
            PlatformUI.getPreferenceStore().setValue("REMEMBER_EMAIL",this.email); //$NON-NLS-1$
        else
            PlatformUI.getPreferenceStore().setToDefault("REMEMBER_EMAIL"); //$NON-NLS-1$
        
        // The license key follows the same rule: it is stored only while its box is ticked and
        // otherwise reset to its default.
        if (page.rememberLicense())
            PlatformUI.getPreferenceStore().setValue("LICENSE_KEY",this.licenseKey); //$NON-NLS-1$
        else
            PlatformUI.getPreferenceStore().setToDefault("LICENSE_KEY"); //$NON-NLS-1$
        
        return true;
    }
    
    public String getPassword() {
        return password;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getLicenseKey() {
        return licenseKey;
    }

    public void addPages() {
        page = new BootPasswordWizardPage("bootPassword"); //$NON-NLS-1$
        addPage(page);
    }
    
    // Only ASCII digits and letters are accepted.
    private boolean validPassword(String password) {

        // getBytes uses the platform's default charset. With an encoding such as UTF-8, a
        // non-ASCII character becomes bytes with the high bit set. Those bytes are negative as
        // Java bytes, so they fail every range test below.
        byte[] bytes = password.getBytes();
        
        for (int i=0;i<bytes.length;i++) {
            byte b = bytes[i];
            if (((b<'0' || b>'9') && (b<'A' || b>'Z') && (b<'a' || b>'z')))
                return false;
        }
        
        return true;
    }
}
