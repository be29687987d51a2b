/*
 * Runs the JUnit classes that need the workbench (WorkbenchJobs) inside Equinox, in the program's own
 * window: it opens the account storage with a fixed password like the try-out launcher, runs the
 * tests once the window is open, closes the workbench and returns 0 only if all passed, the exit
 * code of the process.
 * Started by `start.sh --test`, which Maven calls at package.
 */
package com.allaren.rcp.passwordmanager;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class WorkbenchTestApplication implements IApplication {

	private Result result;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			display.timerExec(1000, this::runTests);
			Thread watchdog = new Thread(() -> {
				try {
					Thread.sleep(15 * 60 * 1000);
				} catch (InterruptedException e) {
					return;
				}
				System.out.println("Workbench tests did not end within 15 minutes");
				System.exit(1);
			});
			watchdog.setDaemon(true);
			watchdog.start();
			Application.run(display, "testPassword1");
		} finally {
			display.dispose();
		}
		if (result == null) {
			return 1;
		}
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
		}
		System.out.println("Workbench tests run: " + result.getRunCount() + ", failed: " + result.getFailureCount());
		return result.wasSuccessful() ? 0 : 1;
	}

	private void runTests() {
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
			Display.getCurrent().timerExec(500, this::runTests);
			return;
		}
		result = new JUnitCore().run(WorkbenchJobs.class);
		PlatformUI.getWorkbench().close();
	}

	public void stop() {
	}
}
