/*
 * Helpers for generating random passwords and opening an account's site in a browser.
 * generatePassword draws each character with SecureRandom from a pool built from the chosen
 * character classes plus any extra characters. openUrl turns the account into an http URL and
 * either passes it to the platform's default program launcher or runs a configured browser command
 * on its own thread.
 */
package com.allaren.rcp.passwordmanager.util;

import com.allaren.rcp.passwordmanager.preferences.Preferences;
import com.allaren.rcp.passwordmanager.storage.AccountBean;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import org.eclipse.swt.program.Program;

/**
 * Sokfele "nemfelfogelhato" muveletet/szamitast
 * valosit meg a feladata elvegzesehez
 * 
 */
public class Util {
	public static long mask = 0;

	/**
	 * Jelszo generlas
	 * 
	 * @param length
	 * 			a jelszo hossza
	 * @param numbers
	 * 			a szamokat is beveszi
	 * @param AZ
	 * 			nagybetuket beveszi
	 * @param az
	 * 			kisbetuket beveszi
	 * @param other
	 * 			egyeb karaktereket belevesz
	 * @return generalt jelszo
	 */
	public static String generatePassword(int length, boolean numbers, boolean AZ, boolean az, String other) {
		
		Random rnd0 = new Random();
		long t = System.currentTimeMillis() << rnd0.nextInt(32);
		
		String tString = Long.toString(t, 2);
		String mString = Long.toString(mask, 2);
		
		while (tString.length() < mString.length()) {
			tString = new StringBuffer("0").append(tString).toString();
		}
		
		SecureRandom rnd = new SecureRandom();
		
		StringBuffer pwd = new StringBuffer();
		
		StringBuffer allowedChars = new StringBuffer();
		if (numbers) {
			allowedChars.append("1234567890");
		}
		
		if (AZ) {
			allowedChars.append("QWERTYUIOPLKJHGFDSAZXCVBNM");
		}
		
		if (az) {
			allowedChars.append("poiuytrewqasdfghjklmnbvcxz");
		}
		
		if (!other.equals("")) {
			allowedChars.append(other);
		}
		
		// If no class is chosen and other is empty, the pool is empty and nextInt(0) throws
		// IllegalArgumentException when length is positive; a length of zero or less gives an
		// empty string.
		int totalChars = allowedChars.length();
		
		for (int i = 0 ; i<length ; i++) {
			// Each position is picked uniformly from the pool, so a character listed twice (for
			// example repeated in other) is more likely. With numbers only, the pool has 10
			// characters and each digit has a 1/10 chance.
			pwd.append(allowedChars.charAt(rnd.nextInt(totalChars)));
		}
		
		return pwd.toString();
	}

	/**
	 * Megnyitja az accounthoz tartozo oldalt a bongeszoben.
	 * 
	 * @param accountBean
	 * 			a megnyitando account
	 */
	public static void openUrl(AccountBean accountBean) {
		
		String url = accountBean.getAccount();
		
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		
		String exe = url;
		
		// The external browser command is used on every non-Windows platform, and on Windows
		// unless the default-browser preference is set. The command is the configured executable,
		// a space, then the URL.
		if (!Preferences.isWin32() || !Preferences.getBooleanPreference("USE_DEFAULT_BROWSER")) {
			exe = Preferences.getStringPreference("BROWSER_EXECUTABLE") + " " + url;
			
			openBrowser(exe);
		} else {
			Program.launch(exe);
		}
	}

	private static void openBrowser(final String exe) {
		// The process is started on a separate thread so the caller does not wait on exec; an
		// IOException is logged, not rethrown.
		Thread t = new Thread("Browser launcher") {
			public void run() {
				try {
					Runtime.getRuntime().exec(exe);
				} catch (IOException ioE) {
					LogUtil.log(ioE.getMessage(), ioE);
				}
			}
		};
		t.start();
	}
}
