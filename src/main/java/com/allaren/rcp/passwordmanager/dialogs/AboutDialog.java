/*
 * Builds a modal about dialog whose parent is the active workbench window's shell. It is titled
 * from the dialogs bundle and holds one multi-line bordered text field in a form layout, plus a
 * single OK button. The JFace Dialog framework calls configureShell, createDialogArea and
 * createButtonsForButtonBar while it opens the dialog.
 */
package com.allaren.rcp.passwordmanager.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class AboutDialog extends Dialog {
    private Shell shell;

    public AboutDialog() {
        super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

        setBlockOnOpen(true);
        // APPLICATION_MODAL blocks input to the application's other windows while the dialog is
        // up, and setBlockOnOpen(true) makes open() return only once it closes.
        setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("AboutDialog.0")); //$NON-NLS-1$
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new FormLayout());

        Text text = new Text(composite, SWT.MULTI | SWT.BORDER);

        FormData formData = new FormData();
        // Only the right edge is attached, 5 pixels inside the composite's right side; the other
        // edges keep FormLayout's defaults.
        formData.right = new FormAttachment(100, -5);

        text.setLayoutData(formData);

        return composite;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // Passing true makes OK the default button, so pressing Enter closes the dialog with
        // OK_ID.
        createButton(parent, IDialogConstants.OK_ID, Messages.getString("AboutDialog.1"), //$NON-NLS-1$
                true);
    }
}
