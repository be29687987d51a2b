/*
 * Builds a two-column form with a view-name field and a query field, and hands their text to
 * AddCustomViewWizard. getSql does not return the query field as typed: it puts a localized prefix
 * in front of it, so callers always get the combined text. The getters read live Text widgets, so
 * they work only after createControl has created them.
 */
package com.allaren.rcp.passwordmanager.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddCustomViewWizardPage extends WizardPage {
        
    private Text viewNameText;
    private Text sqlWhereText;
        
    public AddCustomViewWizardPage(String pageName) {
        super(pageName);
        setTitle(Messages.getString("AddCustomViewWizardPage.0")); //$NON-NLS-1$
        setDescription(Messages.getString("AddCustomViewWizardPage.1")); //$NON-NLS-1$
        setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "window_add32.gif")); //$NON-NLS-1$
    }

    public void createControl(Composite parent) {
        GridLayout pageLayout = new GridLayout();
        pageLayout.numColumns=2;
        parent.setLayout(pageLayout);
        parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label serviceLabel =new Label(parent,SWT.NONE);
        serviceLabel.setText(Messages.getString("AddCustomViewWizardPage.3")); //$NON-NLS-1$
        this.viewNameText = new Text(parent,SWT.BORDER);
        this.viewNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.viewNameText.setFocus();
        
        Label sqlLabel =new Label(parent,SWT.NONE);
        sqlLabel.setText(Messages.getString("AddCustomViewWizardPage.4")); //$NON-NLS-1$
        // This empty label fills the second column, so the next label starts a new row in the
        // two-column grid instead of sitting beside the query label.
        Label sqlLabel2 =new Label(parent,SWT.NONE);
        sqlLabel2.setText(""); //$NON-NLS-1$

        Label selectLabel =new Label(parent,SWT.NONE);
        selectLabel.setText(Messages.getString("AddCustomViewWizardPage.6")); //$NON-NLS-1$
        // Created after the label above, so in the two-column grid this field sits to its right on
        // the same row.
        this.sqlWhereText = new Text(parent,SWT.BORDER);
        // Pre-filled with localized text, so the field is not blank when the page opens.
        this.sqlWhereText.setText(Messages.getString("AddCustomViewWizardPage.7")); //$NON-NLS-1$
        this.sqlWhereText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        setControl(parent);               
    }
    
    public String getViewName() {
        return this.viewNameText.getText();
    }
    
    public String getSql() {
        // The field's text is joined straight onto the localized prefix with no separator, so any
        // spacing must come from the prefix or from what the user typed.
        return Messages.getString("AddCustomViewWizardPage.8") +this.sqlWhereText.getText(); //$NON-NLS-1$
    }
}
