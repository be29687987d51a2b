/*
 * Shows a modal information dialog with a single OK button, parented to the active workbench
 * window's shell. It returns only after the user closes the dialog. A class reference used to load
 * the icon file is looked up once and kept in a static field.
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
  static Class cachedClass;


  public static void openInformation( String title, String message ) {
    MessageDialog dialog;

    // Get the parent shell for this dialog
    Shell parent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

    // The lookup runs on the first call only. If the class is missing, the exception is rethrown
    // as NoClassDefFoundError.
    if( cachedClass == null ) {
      try {
          cachedClass = Class.forName( "com.allaren.swt.MyMessageDialog" ); //$NON-NLS-1$
      }
      catch( ClassNotFoundException ex ) {
          throw new NoClassDefFoundError( ex.getMessage() );
      }
    }
    ImageDescriptor.createFromFile( cachedClass, "information.gif" ).createImage();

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
