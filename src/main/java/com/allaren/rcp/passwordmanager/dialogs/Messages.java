/*
 * Looks up localized dialog texts in a resource bundle loaded once at class initialization. A
 * missing key comes back as !key! instead of throwing.
 */
package com.allaren.rcp.passwordmanager.dialogs;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.allaren.rcp.passwordmanager.dialogs.messages"; //$NON-NLS-1$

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
