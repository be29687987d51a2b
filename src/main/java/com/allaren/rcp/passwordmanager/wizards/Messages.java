/*
 * Looks up localized strings in the wizards message bundle, which is loaded once when the class
 * initializes. A missing key does not throw; it comes back wrapped in exclamation marks, such as
 * !Foo.1!.
 */
package com.allaren.rcp.passwordmanager.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.allaren.rcp.passwordmanager.wizards.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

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
