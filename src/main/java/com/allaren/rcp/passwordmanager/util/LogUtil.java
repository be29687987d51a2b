/*
 * Writes a message to standard output and prints the stack trace when an exception is given. When
 * a product is running, it also records the message in the platform log of the product's defining
 * bundle, as INFO, or as ERROR if an exception is present.
 */
package com.allaren.rcp.passwordmanager.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Kezeli a programban eloerjerulo hibak/eseemenyek sztenderd megjelenitesi feladatait
 */
public class LogUtil {
	
	public static void log(String msg) {
		log(msg, null);
	}
	
	public static void log(String msg, Exception exc) {
		System.out.println(msg);
		
		if (null != exc) {
			exc.printStackTrace();
		}
		
		IProduct product = Platform.getProduct();
		if (null != product) {
			
			Bundle bundle = product.getDefiningBundle();
			int statusCode = IStatus.INFO;
			if (null != exc) {
				statusCode = IStatus.ERROR;
			}
			ILog log = Platform.getLog(bundle);
			Status status = new Status(statusCode, "Allaren Password Manager", 0, msg, exc);
			log.log(status);
		}
	}
}
