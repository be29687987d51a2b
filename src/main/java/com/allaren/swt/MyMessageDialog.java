/*
 * Shows a modal information dialog with a single OK button, parented to the active workbench
 * window's shell. It returns only after the user closes the dialog.
 */
package com.allaren.swt;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * MessageDialog with OK button only.
 */
public class MyMessageDialog {

  public static void openInformation( String title, String message ) {
    MessageDialog dialog;

    // Get the parent shell for this dialog
    Shell parent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

    ImageDescriptor.createFromFile( MyMessageDialog.class, "information.gif" ).createImage();

    // Create the button labels and select one to be the default
    String[] items = new String[]{ "OK" };  
    
    // Create the dialog without a custom title image
    dialog = new MessageDialog( parent, 
                                title, null, message, 
                                MessageDialog.INFORMATION, items, 0 );
    
    // Open modal
    dialog.setBlockOnOpen( true );
    dialog.open();
  }
  
}
