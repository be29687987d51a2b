/*
 * Reuses the new-account form and adds three push buttons to the same grid. One button opens the
 * account through Util.openUrl, and the other two copy its user name and password.
 * After the inherited controls exist, createControl fills the four inherited fields from the bean
 * given to init. init must therefore be called before createControl, or the bean is still null
 * when it is first read.
 */
package com.allaren.rcp.passwordmanager.wizards;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.util.Util;
import com.allaren.rcp.passwordmanager.views.AccountTableView;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class EditAccountWizardPage extends NewAccountWizardPage {
        
    /**
     * Set only by init. It stays null until then, and createControl reads it.
     */
    private AccountBean accountBean=null;
        
    protected EditAccountWizardPage(String pageName) {
        super(pageName);
        setTitle(Messages.getString("EditAccountWizardPage.0")); //$NON-NLS-1$
        setDescription(Messages.getString("EditAccountWizardPage.1")); //$NON-NLS-1$
        setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "id_card_edit32.gif")); //$NON-NLS-1$
    }
    
    public void init(AccountBean accountBean) {
        this.accountBean = accountBean;
    }
    
    public void createControl(Composite parent) {
        // The base method builds the five-column grid and sets the page control, so the buttons
        // below go into that grid after the form's own widgets.
        super.createControl(parent);
        
        final Button openButton= new Button(parent,SWT.PUSH);
        
        String txt = ""; //$NON-NLS-1$
        // Chooses one of two localized prefixes depending on whether the account name starts with
        // "http". In both cases the full account name follows, and the same text becomes the
        // button's label and tooltip.
        if (!this.accountBean.getAccount().startsWith("http")) //$NON-NLS-1$
            txt = Messages.getString("EditAccountWizardPage.2") //$NON-NLS-1$
                +accountBean.getAccount();
        else
            txt = Messages.getString("EditAccountWizardPage.8") //$NON-NLS-1$
                +this.accountBean.getAccount();
        
        openButton.setToolTipText(txt);
        openButton.setText(txt);        
        openButton.setImage(ImageDescriptor.createFromFile(this.getClass(), "window_earth32.gif").createImage()); //$NON-NLS-1$
        openButton.addDisposeListener(BUTTON_IMAGE_DISPOSER);
        openButton.addSelectionListener(new SelectionAdapter() {
            // The action runs when the button is pressed, by mouse or keyboard.
            public void widgetSelected(SelectionEvent e) {
                Util.openUrl(EditAccountWizardPage.this.accountBean);
            }
        });

        final Button copyUserNameButton= new Button(parent,SWT.PUSH);
        copyUserNameButton.setToolTipText(Messages.getString("EditAccountWizardPage.5")); //$NON-NLS-1$
        copyUserNameButton.setText(Messages.getString("EditAccountWizardPage.6")); //$NON-NLS-1$
        copyUserNameButton.setImage(ImageDescriptor.createFromFile(this.getClass(), "copy_username32.gif").createImage()); //$NON-NLS-1$
        copyUserNameButton.addDisposeListener(BUTTON_IMAGE_DISPOSER);
        copyUserNameButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Copies the edited account's user name, whatever row the table has selected, on
                // the table view's clipboard as CopyUserNameAction does.
                ((AccountTableView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AccountTableView.ID))
                        .copyToClipboard(accountBean.getUserName());
            }
        });
        
        final Button copyPasswordButton= new Button(parent,SWT.PUSH);
        copyPasswordButton.setToolTipText(Messages.getString("EditAccountWizardPage.9")); //$NON-NLS-1$
        copyPasswordButton.setText(Messages.getString("EditAccountWizardPage.10")); //$NON-NLS-1$
        copyPasswordButton.setImage(ImageDescriptor.createFromFile(this.getClass(), "copy_password32.gif").createImage()); //$NON-NLS-1$
        copyPasswordButton.addDisposeListener(BUTTON_IMAGE_DISPOSER);
        copyPasswordButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Like the user-name button, this copies the edited account's password.
                ((AccountTableView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AccountTableView.ID))
                        .copyToClipboard(accountBean.getPassword());
            }
        });

        // Filling the fields after super.createControl replaces the default comment that the base
        // form loaded from preferences with the account's own notes.
        this.userNameText.setText(accountBean.getUserName());
        this.accountNameText.setText(accountBean.getAccount());
        this.passwordText.setText(accountBean.getPassword());
        this.notesText.setText(accountBean.getComment());
    }
}
