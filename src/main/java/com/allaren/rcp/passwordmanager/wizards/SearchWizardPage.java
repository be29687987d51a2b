/*
 * Builds a two-column form of labels beside text fields for account name, user name and a
 * multi-line comment. Getters expose each field's current text, which the search wizard reads when
 * it finishes. createControl must run before any getter, because the Text fields stay null until
 * then.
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

public class SearchWizardPage extends WizardPage {
	protected Text accountNameText;
  protected Text userNameText;
  protected Text commentText;
  
	public SearchWizardPage( String pageName ) {
		super( pageName );
		setTitle( Messages.getString( "SearchWizardPage.0" ) ); //$NON-NLS-1$
		setDescription( Messages.getString( "SearchWizardPage.1" ) ); //$NON-NLS-1$
		setImageDescriptor( ImageDescriptor.createFromFile( getClass(), "id_card_find32.gif" ) ); //$NON-NLS-1$
	}

	/**
	 * Sets the grid layout on the given parent itself rather than on a new child composite. It
	 * then registers that same parent as the page control.
	 */
	public void createControl( Composite parent ) {
		// Lay out the page in two columns.
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		parent.setLayout( gl );
		parent.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		// Account Name
		Label label = new Label( parent, SWT.NONE);
		label.setText( Messages.getString( "SearchWizardPage.3" ) ); //$NON-NLS-1$
		this.accountNameText = new Text( parent, SWT.BORDER );
		this.accountNameText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
    // Putting focus in the first field lets the user start typing the account name at once.
    this.accountNameText.setFocus();

		// User Name
    label = new Label( parent, SWT.NONE);
    label.setText( Messages.getString( "SearchWizardPage.4" ) ); //$NON-NLS-1$
    this.userNameText = new Text( parent, SWT.BORDER);
    this.userNameText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		// Comment
    label = new Label( parent, SWT.NONE);
    label.setText( Messages.getString( "SearchWizardPage.5" ) ); //$NON-NLS-1$
    GridData gd = new GridData( GridData.FILL_BOTH );
    // A 15-row span with FILL_BOTH gives the multi-line comment box more height than the
    // single-line fields above it.
    gd.verticalSpan = 15;
    this.commentText = new Text( parent, SWT.BORDER | SWT.MULTI );
    this.commentText.setLayoutData( gd );

    // Set the control.
		setControl( parent );
	}

  /**
   * Returns the widget's text at the time of the call, so an untouched field yields an empty
   * string.
   */
  public String getAccountName() {
  	return accountNameText.getText();
  }
  
  public String getUserName() {
    return userNameText.getText();
  }

  public String getComment() {
    return commentText.getText();
  }

}
