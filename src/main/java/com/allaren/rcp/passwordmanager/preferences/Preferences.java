/*
 * Static helpers over the workbench preference store: key names for the settings, typed getters, a
 * routine that applies settings to open views, and the encoding of custom views. All custom views
 * live in one string under the CustomView key, as name:settings entries joined by ';'.
 * getCustomViewNames and getCustomViews parse that string and setCustomViews writes it back, so
 * names and settings must not contain ':' or ';'. isWin32 decides which platform-specific controls
 * the preference pages build.
 */
package com.allaren.rcp.passwordmanager.preferences;

import com.allaren.rcp.passwordmanager.views.AccountTableTreeView;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;

public class Preferences {
	public static final boolean SECURITY = true;
    
    /**
     * Mutable static flag shared by every caller; unlike the keys below, it is a plain field and
     * not a store entry.
     */
    public static boolean isPasswordSet = false;
    
    public static final String DISPLAY_CLEAR_TEXT_PASSWORD = "DISPLAY_CLEAR_TEXT_PASSWORD"; //$NON-NLS-1$
    public static final String DISPLAY_ALWAYS_EXPANDED = "DISPLAY_ALWAYS_EXPANDED"; //$NON-NLS-1$
    public static final String RESTORE_WINDOW_SETTINGS = "RESTORE_WINDOW_SETTINGS"; //$NON-NLS-1$
    public static final String PASSWORD_IS_SET = "PASSWORD_IS_SET"; //$NON-NLS-1$
    /**
     * Built once at class load from the user.home system property with a bundle string appended,
     * so a missing bundle key would put the !key! form into the path.
     */
    public static final String DERBY_SYSTEM_HOME = System
    		.getProperty("user.home"  )//$NON-NLS-1$
			+ Messages.getString("Preferences.5");//$NON-NLS-1$
    public static final String REMEMBER_EMAIL = "REMEMBER_EMAIL"; //$NON-NLS-1$
    public static final String REMEMBER_EMAIL_CHECKBOX = "REMEMBER_EMAIL_CHECKBOX"; //$NON-NLS-1$
    public static final String REMEMBER_LICENSE_CHECKBOX = "REMEMBER_LICENSE_CHECKBOX"; //$NON-NLS-1$
    public static final String LICENSE_KEY = "LICENSE_KEY"; //$NON-NLS-1$
    public static final String LOAD_ICONS = "LOAD_ICONS"; //$NON-NLS-1$
    public static final String PRODUCT_NAME = "Allaren Password Manager"; //$NON-NLS-1$
    public static final String BROWSER_EXECUTABLE = "BROWSER_EXECUTABLE"; //$NON-NLS-1$
    public static final String PASSWORD_LENGTH = "PASSWORD_LENGTH"; //$NON-NLS-1$
    public static final String ALLOW_NUMBERS_IN_PASSWORD = "ALLOW_NUMBERS_IN_PASSWORD"; //$NON-NLS-1$
    public static final String USE_DEFAULT_BROWSER = "USE_DEFAULT_BROWSER"; //$NON-NLS-1$
    public static final String OTHER_CHARS_IN_PASSWORD = "OTHER_CHARS_IN_PASSWORD"; //$NON-NLS-1$
    public static final String ALLOW_AZ_IN_PASSWORD = "ALLOW_AZ_IN_PASSWORD"; //$NON-NLS-1$
    public static final String ALLOW_az_IN_PASSWORD = "ALLOW_az_IN_PASSWORD"; //$NON-NLS-1$
    public static final String DEFAULT_COMMENT = "DEFAULT_COMMENT"; //$NON-NLS-1$

	/**
	 * Returns String value of the given preference in preference store
	 * 
	 * @param prefName
	 * @return  preference value 
	 */
	public static String getStringPreference(String prefName) {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		// A key with neither a stored nor a default value reads back as the store's string
		// fallback, an empty string.
		return prefs.getString(prefName);		
	}
	
	/**
	 * Returns boolean value of the given preference in preference store
	 * 
	 * @param prefName
	 * @return  preference value 
	 */
	public static boolean getBooleanPreference(String prefName) {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		// A key with neither a stored nor a default value reads as false.
		return prefs.getBoolean(prefName);
	}
	
	/**
	 * Does those actions which settings were chosen in preferences page
	 *
	 */
	public static void doPreferences() {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		
		boolean alwaysExpanded = prefs.getBoolean(DISPLAY_ALWAYS_EXPANDED);
		// The tree is only ever expanded, and only while it is open; with the setting off it is left
		// as it is.
		if(alwaysExpanded) {
			AccountTableTreeView tree = (AccountTableTreeView) PlatformUI.getWorkbench()
		            .getActiveWorkbenchWindow().getActivePage().findView(
		                    AccountTableTreeView.ID);
			if (tree != null) {
				tree.expandAll();
			}
		}
	}
	
	/**
	 * Returns list of custom view names
	 * 
	 * @return list of custom views names
	 */
	public static List getCustomViewNames() {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		
		List list = new Vector();
		String customViews = prefs.getString("CustomView"); //$NON-NLS-1$
		
		// No stored views gives an empty list, so callers never receive null.
		if(!customViews.equals("")) { //$NON-NLS-1$
    		// Example: "Work:a;Home:b" splits into "Work:a" and "Home:b", and the names "Work" and
    		// "Home" are collected in stored order.
    		String[] views = customViews.split(";"); //$NON-NLS-1$
    		
    		for (int i = 0; i < views.length; i++) {
                String view = views[i];
                String[] elements = view.split(":"); //$NON-NLS-1$
                
                // Only the text before the first ':' is kept; an entry without ':' yields its
                // whole text as the name.
                list.add(elements[0]);
            }
            
    		return list;
    	}
		
		return list;
	}
	
	/**
	 * Returns map of custom view names as keys and the stored settings 
	 * strings of those views as values.
	 * 
	 * @return
	 */
	public static Map getCustomViews() {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		
		// A later entry with the same name replaces an earlier one, and Hashtable rejects null
		// keys and values.
		Map map = new Hashtable();
		String customViews = prefs.getString("CustomView"); //$NON-NLS-1$
		
		if(!customViews.equals("")) { //$NON-NLS-1$
    		String[] views = customViews.split(";"); //$NON-NLS-1$
    		
    		for (int i = 0; i < views.length; i++) {
                String view = views[i];
                String[] elements = view.split(":", -1); //$NON-NLS-1$
                
                // Settings are the text between the first and second ':'; for "Work:a:b" the
                // stored settings are "a".
                map.put(elements[0], elements[1]);
            }
            
    		return map;
    	}
		
		return map;
	}
	
	/**
	 * Sets custom view names and their settings
	 * 
	 * @param customViews - map with names as keys and view settings 
	 * 						as values
	 */
	public static void setCustomViews(Map customViews) {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		
		// Entries are written in the iteration order of the given map's key set, so names may read
		// back in a different order than they were added.
		Set set = customViews.keySet();
		
		StringBuffer views = new StringBuffer();
		
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			String element = (String) iter.next();
			
			views.append(element);
			views.append(":"); //$NON-NLS-1$
			// The value is appended in its string form, so any object value is stored as its
			// toString text.
			views.append(customViews.get(element));
			
			// The separator goes only between entries, so {Work=a, Home=b} becomes "Work:a;Home:b"
			// in the map's order. An empty map stores an empty string, which reads back as no
			// views.
			if(iter.hasNext()) {
				views.append(";"); //$NON-NLS-1$
			}
		}
		
		prefs.setValue("CustomView", views.toString()); //$NON-NLS-1$
	}
	
	/**
	 * Returns whether we use win32 platform  
	 * 
	 * @return
	 */
	public static boolean isWin32() {
	    // Compares against the platform name reported by the loaded SWT library, so the answer is
	    // fixed for the whole run.
	    return SWT.getPlatform().equals("win32"); //$NON-NLS-1$
	}
}
