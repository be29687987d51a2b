/*
 * The licence check of the boot wizard. No licence server or key list is part of this program,
 * so no key can be checked here, and every email and key pair is refused.
 */
package com.allaren.rcp.passwordmanager;

public class License {

	private License() {
	}

	/**
	 * @return whether the licence key belongs to the email; always false here
	 */
	public static boolean checkLicense(String email, String licenseKey) {
		return false;
	}
}
