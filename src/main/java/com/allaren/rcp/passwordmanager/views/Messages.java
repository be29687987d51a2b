/*
 * Looks up localized view texts in a resource bundle that is loaded once, when the class
 * initializes. A missing key does not throw; it comes back wrapped as !key!, so the gap shows up
 * on screen.
 */
package com.allaren.rcp.passwordmanager.views;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.allaren.rcp.passwordmanager.views.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
