/*
 * The program's start. It shows the boot password wizard and, like LockAction, opens the account
 * storage with the email, licence key and password joined and reduced to ASCII letters and digits.
 * Only then does the workbench window open.
 */
package com.allaren.rcp.passwordmanager;

import com.allaren.rcp.passwordmanager.actions.LockAction;
import com.allaren.rcp.passwordmanager.preferences.Preferences;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;
import com.allaren.rcp.passwordmanager.wizards.BootPasswordWizard;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			BootPasswordWizard wizard = new BootPasswordWizard();
			if (new WizardDialog(null, wizard).open() != 0) {
				return IApplication.EXIT_OK;
			}
			return run(display, LockAction.removeNonAlphaNumeric(wizard.getEmail()
					+ wizard.getLicenseKey() + wizard.getPassword()));
		} finally {
			display.dispose();
		}
	}

	/**
	 * Opens the storage with the boot password and runs the workbench until it closes.
	 */
	public static Object run(Display display, String bootPassword) throws Exception {
		AccountStorage.getInstance().init(Preferences.DERBY_SYSTEM_HOME, bootPassword);
		Preferences.isPasswordSet = true;
		int code = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
		return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
	}

	public void stop() {
	}
}
