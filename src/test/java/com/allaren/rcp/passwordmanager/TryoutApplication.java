/*
 * Try-out launcher, among the tests alone: it opens the account storage with a fixed password,
 * skipping the boot wizard and its licence check, and then runs the program's own workbench.
 * Started by `start.sh --try` through the fragment in src/test/resources.
 */
package com.allaren.rcp.passwordmanager;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class TryoutApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			return Application.run(display, "tryoutPassword1");
		} finally {
			display.dispose();
		}
	}

	public void stop() {
	}
}
