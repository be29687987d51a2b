/*
 * Builds the account form used for new accounts and, through EditAccountWizardPage, for editing
 * existing ones. It holds name, user-name and password fields, a tall multi-line notes field in a
 * five-column grid, and a button that puts a generated password into the password field. The Text
 * fields are protected so the subclass can fill them after calling this createControl. Generation
 * settings are read from the platform preference store on every click, so preference changes take
 * effect without reopening the page.
 */
package com.allaren.rcp.passwordmanager.wizards;

import com.allaren.rcp.passwordmanager.preferences.Preferences;
import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.util.Util;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class NewAccountWizardPage extends WizardPage {
        
    /**
     * The four Text fields are created by createControl and are null before it runs, so the
     * getters below must not be called earlier.
     */
    protected Text accountNameText;
    protected Text userNameText;
    protected Text passwordText;
    protected Text notesText;
    
    protected AccountBean passwordBean;
    
    /**
     * Disposes the image of each button it is added to when that button is disposed.
     */
    protected static final DisposeListener BUTTON_IMAGE_DISPOSER = new DisposeListener() {
        public void widgetDisposed(DisposeEvent e) {
            ((Button) e.widget).getImage().dispose();
        }
    };
        
    public NewAccountWizardPage(String pageName) {
        super(pageName);
        setTitle(Messages.getString("NewAccountWizardPage.0")); //$NON-NLS-1$
        setDescription(Messages.getString("NewAccountWizardPage.1")); //$NON-NLS-1$
        setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "id_card_add32.gif")); //$NON-NLS-1$
    }

    public void createControl(Composite parent) {
        GridLayout pageLayout = new GridLayout();
        // One column holds the labels and the other four are spanned by each field, so every row
        // holds one label and its field.
        pageLayout.numColumns=5;
        parent.setLayout(pageLayout);
        parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label serviceLabel =new Label(parent,SWT.NONE);
        serviceLabel.setText(Messages.getString("NewAccountWizardPage.3")); //$NON-NLS-1$
        this.accountNameText = new Text(parent,SWT.BORDER);
        GridData gd1=new GridData(GridData.FILL_HORIZONTAL);
        gd1.horizontalSpan=4;
        gd1.grabExcessHorizontalSpace = true;
        this.accountNameText.setLayoutData(gd1);
        this.accountNameText.setFocus();
        
        Label userNameLabel =new Label(parent,SWT.NONE);
        userNameLabel.setText(Messages.getString("NewAccountWizardPage.4")); //$NON-NLS-1$
        this.userNameText = new Text(parent,SWT.BORDER);
        GridData gd2=new GridData(GridData.FILL_HORIZONTAL);
        gd2.horizontalSpan=4;
        gd2.grabExcessHorizontalSpace = true;
        this.userNameText.setLayoutData(gd2);
        
        Label passwordLabel =new Label(parent,SWT.NONE);
        passwordLabel.setText(Messages.getString("NewAccountWizardPage.5")); //$NON-NLS-1$
        // The password field is created without SWT.PASSWORD, so a generated password is visible
        // as soon as the button fills it in.
        this.passwordText = new Text(parent,SWT.BORDER);
        GridData gd3=new GridData(GridData.FILL_HORIZONTAL);
        gd3.horizontalSpan=4;
        gd3.grabExcessHorizontalSpace = true;
        this.passwordText.setLayoutData(gd3);

        Label descriptionLabel =new Label(parent,SWT.NONE);
        descriptionLabel.setText(Messages.getString("NewAccountWizardPage.6")); //$NON-NLS-1$

        // The notes cell spans fifteen rows and four columns and fills in both directions, which
        // gives the multi-line field its height.
        GridData gridData= new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.FILL_BOTH);
        gridData.verticalSpan = 15;
        gridData.horizontalSpan = 4;

        this.notesText = new Text(parent,SWT.MULTI | SWT.BORDER);                
        this.notesText.setLayoutData(gridData);
        // A new account starts with the DEFAULT_COMMENT preference as its notes;
        // EditAccountWizardPage replaces this with the account's own comment.
        this.notesText.setText(Preferences.getStringPreference("DEFAULT_COMMENT")); //$NON-NLS-1$

        // An empty spacer spanning fifteen rows. It takes grid cells in the first column, so the
        // generate button is placed after the notes area instead of beside the description label.
        Label l2 =new Label(parent,SWT.NONE);
        l2.setText(""); //$NON-NLS-1$
        GridData gd4=new GridData();
        gd4.verticalSpan = 15;
        l2.setLayoutData(gd4);

        Button generateButton= new Button(parent,SWT.NONE);
        generateButton.setToolTipText(Messages.getString("NewAccountWizardPage.2")); //$NON-NLS-1$
        generateButton.setText(Messages.getString("NewAccountWizardPage.7")); //$NON-NLS-1$
        generateButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                IPreferenceStore prefs = PlatformUI.getPreferenceStore();
            
                // The length and character-class settings are read on each click. What happens
                // with a length of zero, or with every class turned off, depends on
                // Util.generatePassword.
                String pwd = Util.generatePassword(
                        prefs.getInt("PASSWORD_LENGTH"), //$NON-NLS-1$
                        prefs.getBoolean("ALLOW_NUMBERS_IN_PASSWORD"), //$NON-NLS-1$
                        prefs.getBoolean("ALLOW_AZ_IN_PASSWORD"), //$NON-NLS-1$
                        prefs.getBoolean("ALLOW_az_IN_PASSWORD"), //$NON-NLS-1$
                        prefs.getString("OTHER_CHARS_IN_PASSWORD")); //$NON-NLS-1$

                // Overwrites whatever the user had typed in the password field.
                NewAccountWizardPage.this.passwordText.setText(pwd);
            }
        });
        generateButton.setImage(ImageDescriptor.createFromFile(this.getClass(), "password_generate32.gif").createImage()); //$NON-NLS-1$
        generateButton.addDisposeListener(BUTTON_IMAGE_DISPOSER);

        setControl(parent);
    }
    
    public String getAccountName() {
        return this.accountNameText.getText();
    }
    
    public String getUserName() {
        return this.userNameText.getText();
    }
    
    public String getPassword() {
        return this.passwordText.getText();
    }
    
    /**
     * The getters return the widgets' current text without trimming, so leading or trailing spaces
     * reach the wizard as typed.
     */
    public String getComment() {
        return this.notesText.getText();
    }
}
