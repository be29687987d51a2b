/*
 * Tests the account storage against one store opened once per class in a fresh temporary directory
 * with a fixed password. Both tests share that store and run in no set order, so counts are taken
 * relative to what was there before.
 */
package com.allaren.rcp.passwordmanager.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.allaren.database.DatabaseManager;

public class AccountStorageTest {

	private static AccountStorage storage;

	@BeforeClass
	public static void open() throws Exception {
		storage = AccountStorage.getInstance();
		storage.init(Files.createTempDirectory("pm").toString(), "secretPassword1");
	}

	private static AccountBean add(String account, String user, String comment) {
		long now = System.currentTimeMillis();
		assertTrue(storage.addAccount(new AccountBean(0, account, user, "pw", comment, now, now)));
		AccountBean[] beans = storage.getAccounts(account);
		// Takes the last bean for the name as the one just added, giving the test the stored bean
		// rather than the one it passed in.
		return beans[beans.length - 1];
	}

	@Test
	public void addEditDeleteAndSearch() {
		// The other test may already have added "Lock".
		int before = storage.getAccounts().length;
		// The apostrophe checks that quoted names are stored and found intact.
		AccountBean bean = add("O'Mail", "alice", "work box");
		add("Bank", "bob", "home");
		assertEquals(before + 2, storage.getAccounts().length);
		assertEquals("alice", storage.getAccounts("O'Mail")[0].getUserName());

		bean.setPassword("changed");
		assertTrue(storage.editAccount(bean));
		assertEquals("changed", storage.getAccounts("O'Mail")[0].getPassword());

		assertArrayEquals(new String[] {"O'Mail"}, storage.searchAccountNames("Mail", "ali", "work"));
		// "alice" exists only under "O'Mail", so no "Bank" row matches.
		assertEquals(0, storage.searchAccounts("Bank", "alice", null).length);

		assertTrue(storage.deleteAccount(bean));
		assertFalse(storage.hasUserNames("O'Mail"));
		assertTrue(storage.hasUserNames("Bank"));
	}

	@Test
	public void reopensOnlyWithTheBootPassword() {
		add("Lock", "carol", "");
		// Closes the database so that each reopen must connect anew.
		DatabaseManager.getInstance().shutdown("PasswordManagerEDB");
		assertFalse(storage.reopenConnection("wrongPassword1"));
		assertTrue(storage.reopenConnection("secretPassword1"));
		assertTrue(storage.hasUserNames("Lock"));
	}
}
