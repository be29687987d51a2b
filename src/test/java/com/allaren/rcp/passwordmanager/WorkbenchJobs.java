/*
 * The jobs of the workbench window, run through its own actions, wizards, views and preference
 * pages by WorkbenchTestApplication (not by surefire: they need the workbench inside Equinox).
 * A wizard is filled in and finished the way a user would: its text fields in order, then Finish.
 */
package com.allaren.rcp.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableTree;
import org.eclipse.swt.custom.TableTreeItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import com.allaren.rcp.passwordmanager.actions.AddCustomViewAction;
import com.allaren.rcp.passwordmanager.actions.AddNewAccountAction;
import com.allaren.rcp.passwordmanager.actions.CollapseAll;
import com.allaren.rcp.passwordmanager.actions.CopyPasswordAction;
import com.allaren.rcp.passwordmanager.actions.CopyUserNameAction;
import com.allaren.rcp.passwordmanager.actions.DeleteAccountAction;
import com.allaren.rcp.passwordmanager.actions.EditAccountAction;
import com.allaren.rcp.passwordmanager.actions.ExpandAll;
import com.allaren.rcp.passwordmanager.actions.ExportAction;
import com.allaren.rcp.passwordmanager.actions.ImportAction;
import com.allaren.rcp.passwordmanager.actions.OpenAccountAction;
import com.allaren.rcp.passwordmanager.actions.RemoveCustomViews;
import com.allaren.rcp.passwordmanager.actions.RemoveSelectedView;
import com.allaren.rcp.passwordmanager.actions.SearchAction;
import com.allaren.rcp.passwordmanager.preferences.Preferences;
import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;
import com.allaren.rcp.passwordmanager.views.AccountTableTreeView;
import com.allaren.rcp.passwordmanager.views.AccountTableView;
import com.allaren.rcp.passwordmanager.views.ViewSelectView;
import com.allaren.rcp.passwordmanager.wizards.BootPasswordWizard;

/**
 * Tests run on the UI thread with the window open; a dialog opened by an action blocks in its own
 * event loop, so each answer is scheduled with timerExec before the action runs and fires inside
 * that loop. Accounts and preferences stay in the shared storage and preference store from one
 * test to the next, so each test uses its own account names.
 */
public class WorkbenchJobs {

	/**
	 * Texts are read from the program's own bundles, so button lookups and assertions follow the
	 * messages instead of copying them.
	 */
	private static final ResourceBundle WIZARD_TEXTS = ResourceBundle
			.getBundle("com.allaren.rcp.passwordmanager.wizards.messages");

	private static final ResourceBundle VIEW_TEXTS = ResourceBundle
			.getBundle("com.allaren.rcp.passwordmanager.views.messages");

	/** Counts answerNextDialog calls, so that only the latest keeps waiting. */
	private static int dialogGeneration;

	/** True while a file dialog is expected to be open. */
	private static boolean typing;

	/** The error the next wizard showed when its Finish was refused, or null. */
	private String refusal;

	/**
	 * The workbench is asked again on each call, so this returns null when no workbench window is
	 * active and callers then fail with a NullPointerException.
	 */
	private static IWorkbenchWindow window() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * The walk is depth-first and adds each match before descending into it, so the list follows
	 * the widget tree; callers pick controls by that order, e.g. the third Text found is index 2.
	 * The list passed in is the one returned.
	 */
	private static <T extends Control> List<T> find(Composite parent, Class<T> type, List<T> found) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				find((Composite) child, type, found);
			}
		}
		return found;
	}

	/**
	 * Mnemonic ampersands are dropped before comparing, so "&Finish" matches "Finish"; only the
	 * first match gets the Selection event, and no match fails the test.
	 */
	private static void press(Shell shell, String label) {
		for (Button button : find(shell, Button.class, new ArrayList<Button>())) {
			if (button.getText().replace("&", "").equals(label)) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * The first CLabel with text in the window's widget tree is taken as the status line's field,
	 * and a status line with no text gives the empty string.
	 */
	private static String statusText() {
		for (CLabel label : find(window().getShell(), CLabel.class, new ArrayList<CLabel>())) {
			if (label.getText() != null && !label.getText().isEmpty()) {
				return label.getText();
			}
		}
		return "";
	}

	/**
	 * Waits for the next dialog to open, types the texts into its fields in order (null skips
	 * one) and presses the button; if a wizard refuses to finish, keeps its error and cancels.
	 */
	private void answerNextDialog(final String button, final String... texts) {
		// Cleared here so that a wizard that finishes leaves null, and a refusal from an earlier
		// dialog can't reach this call's assertion.
		refusal = null;
		// Kept for the poll below, which compares it with the counter on every tick.
		final int generation = ++dialogGeneration;
		final Display display = Display.getCurrent();
		// Polls every 200 ms for a visible shell whose data is a JFace Dialog, since JFace windows
		// set their shell's data to themselves.
		display.timerExec(200, new Runnable() {
			public void run() {
				if (generation != dialogGeneration) {
					return; // a later call took over; this dialog was answered another way
				}
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof Dialog) {
						List<Text> fields = find(shell, Text.class, new ArrayList<Text>());
						// texts[i] goes to the i-th Text field in tree order; more texts than
						// fields throws IndexOutOfBoundsException inside the timer.
						for (int i = 0; i < texts.length; i++) {
							if (texts[i] != null) {
								fields.get(i).setText(texts[i]);
							}
						}
						press(shell, button);
						// A wizard that accepts Finish closes and disposes its shell, so a shell
						// still there means Finish was refused; its page's error is kept, and
						// Cancel lets the blocked action return.
						if (!shell.isDisposed() && shell.getData() instanceof WizardDialog) {
							refusal = ((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage();
							press(shell, "Cancel");
						}
						return;
					}
				}
				// No dialog yet: the same runnable tries again 200 ms later.
				display.timerExec(200, this);
			}
		});
	}

	/**
	 * A refused Finish leaves the wizard's error in refusal and the wizard cancelled.
	 */
	private void fillNextWizard(String... texts) {
		answerNextDialog("Finish", texts);
	}

	/**
	 * Display.post puts the event into the operating system's input queue, so it also reaches
	 * native dialogs, which notifyListeners can't reach.
	 */
	private static void post(int type, int keyCode, char character) {
		Event event = new Event();
		event.type = type;
		event.keyCode = keyCode;
		event.character = character;
		Display.getCurrent().post(event);
	}

	/**
	 * The modifier goes down before the character and up after it, e.g. Ctrl+a is Ctrl down, a
	 * down, a up, Ctrl up; a zero modifier sends the character alone.
	 */
	private static void key(int modifier, char character) {
		if (modifier != 0) {
			post(SWT.KeyDown, modifier, (char) 0);
		}
		post(SWT.KeyDown, 0, character);
		post(SWT.KeyUp, 0, character);
		if (modifier != 0) {
			post(SWT.KeyUp, modifier, (char) 0);
		}
	}

	/** Presses Enter again, for an open dialog whose first Enter only took a completion. */
	private static final Runnable SECOND_ENTER = new Runnable() {
		public void run() {
			key(0, '\r');
		}
	};

	/**
	 * Types a path into the next native file dialog, as a user at the keyboard would: the key
	 * (with Ctrl) that selects its name (a) or location (l) field, the path, then Enter; again
	 * every few seconds, in case the dialog was not ready, until fileDialogClosed is called.
	 */
	private static void typeIntoNextFileDialog(final char fieldKey, final String path) {
		// Set before the dialog opens and cleared only by fileDialogClosed; every scheduled step
		// checks it, so the attempts stop once the dialog has closed.
		typing = true;
		final Display display = Display.getCurrent();
		// After 1.5 s Ctrl with the field key is sent, 0.5 s later the path and Enter are typed,
		// and each attempt schedules the next one 4 s after that.
		display.timerExec(1500, new Runnable() {
			public void run() {
				if (!typing) {
					return;
				}
				final Runnable again = this;
				key(SWT.CTRL, fieldKey);
				display.timerExec(500, new Runnable() {
					public void run() {
						if (!typing) {
							return;
						}
						for (char c : path.toCharArray()) {
							key(0, c);
						}
						key(0, '\r');
						// For the location field a second Enter follows 0.7 s later.
						if (fieldKey == 'l') {
							display.timerExec(700, SECOND_ENTER);
						}
						display.timerExec(4000, again);
					}
				});
			}
		});
	}

	private static void fileDialogClosed() {
		typing = false;
		// A negative delay cancels the pending SECOND_ENTER, so it can't land in whatever has
		// focus after the dialog; the pending retries return on the flag.
		Display.getCurrent().timerExec(-1, SECOND_ENTER);
	}

	/** Selects the account's row in the account table, as a click would. */
	private static TableItem select(String account) {
		// Every Table of the window is searched, but only rows carrying an AccountBean match, so
		// the view selector's rows are skipped; setSelection sends no Selection event, so only
		// code that reads the table's selection sees the choice.
		for (Table rows : find(window().getShell(), Table.class, new ArrayList<Table>())) {
			for (TableItem item : rows.getItems()) {
				if (item.getData() instanceof AccountBean
						&& ((AccountBean) item.getData()).getAccount().equals(account)) {
					rows.setSelection(item);
					return item;
				}
			}
		}
		throw new AssertionError("no row " + account);
	}

	private static void addAccount(String account, String user) {
		// The constructor sets the created and modified times to now; the password follows from
		// the user, e.g. "ivan" gives "pw-ivan", which the copy and clear-text tests expect; a
		// false return from addAccount fails the test.
		AccountBean bean = new AccountBean();
		bean.setAccount(account);
		bean.setUserName(user);
		bean.setPassword("pw-" + user);
		bean.setComment("");
		assertTrue(AccountStorage.getInstance().addAccount(bean));
	}

	private static void showView(String name) {
		// The account table view must be open, since findView otherwise returns null and the call
		// on it fails; refresh reloads the table for the named view.
		AccountTableView table = (AccountTableView) window().getActivePage().findView(AccountTableView.ID);
		table.setInput(name);
		table.refresh();
	}

	/** Adds the account and selects its row in the account table's view by account. */
	private static void addAndSelect(String account, String user) {
		addAccount(account, user);
		showView(VIEW_TEXTS.getString("AccountTableView.23"));
		select(account);
	}

	@Test
	public void newAccountIsStoredAndCountedButNeedsAName() {
		showView(VIEW_TEXTS.getString("AccountTableView.23"));
		// The texts go to the wizard's fields in order; the assertion after the run shows the
		// second is the user name of the account named by the first.
		fillNextWizard("jobs.example", "alice", "pw123456", "first");
		new AddNewAccountAction().run();
		assertEquals("alice", AccountStorage.getInstance().getAccounts("jobs.example")[0].getUserName());
		// The expected count is read from the storage, so it holds however many accounts earlier
		// tests left.
		assertEquals("Accounts by name: " + AccountStorage.getInstance().getAccountsByAccountName().length,
				statusText());

		// An empty first field must be refused with the wizard's own message, and nothing may be
		// stored for the user.
		fillNextWizard("", "nobody", "pw", "");
		new AddNewAccountAction().run();
		assertEquals(WIZARD_TEXTS.getString("NewAccountWizard.2"), refusal);
		assertEquals(0, AccountStorage.getInstance().getAccountsByUserName("nobody").length);
	}

	@Test
	public void editChangesTheSelectedAccount() {
		addAndSelect("edit.example", "gina");
		// The two nulls leave the first two fields as the edit wizard filled them; only the third
		// and fourth get new values.
		fillNextWizard(null, null, "changed1", "new note");
		new EditAccountAction().run();
		AccountBean edited = AccountStorage.getInstance().getAccounts("edit.example")[0];
		assertEquals("changed1", edited.getPassword());
		assertEquals("new note", edited.getComment());
	}

	@Test
	public void deleteRemovesTheSelectedAccountOnceConfirmed() {
		addAndSelect("delete.example", "hank");
		// Cancel on the confirmation keeps the account; the row is selected again before the
		// second run, which OK confirms.
		answerNextDialog("Cancel");
		new DeleteAccountAction().run();
		assertEquals(1, AccountStorage.getInstance().getAccounts("delete.example").length);
		select("delete.example");
		answerNextDialog("OK");
		new DeleteAccountAction().run();
		assertEquals(0, AccountStorage.getInstance().getAccounts("delete.example").length);
	}

	@Test
	public void copyPutsUserNameAndPasswordOnTheClipboard() {
		addAndSelect("copy.example", "ivan");
		// The clipboard is the system clipboard, so each copy is checked right after its action,
		// and the clipboard is disposed at the end.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		new CopyUserNameAction().run();
		assertEquals("ivan", clipboard.getContents(TextTransfer.getInstance()));
		new CopyPasswordAction().run();
		assertEquals("pw-ivan", clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
	}

	@Test
	public void exportedAccountsComeBackOnImport() throws Exception {
		AccountBean bean = new AccountBean();
		bean.setAccount("export.example");
		bean.setUserName("judy");
		bean.setPassword("p,w");
		// The comma and the line break test the export's escaping: the file holds them as the
		// escaped text asserted below, and the import must turn them back.
		bean.setComment("line one\nline two");
		assertTrue(AccountStorage.getInstance().addAccount(bean));
		// nanoTime in the name gives each run its own file in the temporary folder.
		File file = new File(System.getProperty("java.io.tmpdir"), "pmexport" + System.nanoTime() + ".csv");
		// Both answers are scheduled before the action runs: the path is typed into the native
		// save dialog, and the next JFace dialog gets OK.
		typeIntoNextFileDialog('a', file.getPath());
		answerNextDialog("OK");
		ExportAction export = new ExportAction();
		export.init(window());
		export.run(null);
		// Called once run has returned, so the retries stop.
		fileDialogClosed();
		String csv = new String(Files.readAllBytes(file.toPath()));
		assertTrue(csv, csv.contains("export.example, judy, p0x2cw, line one0x0dline two, "));

		// The account is deleted, so finding it again afterwards proves it came back from the
		// file.
		AccountStorage.getInstance().deleteAccount(AccountStorage.getInstance().getAccounts("export.example")[0]);
		typeIntoNextFileDialog('l', file.getPath());
		ImportAction importAction = new ImportAction();
		importAction.init(window());
		importAction.run(null);
		fileDialogClosed();
		AccountBean imported = AccountStorage.getInstance().getAccounts("export.example")[0];
		assertEquals("p,w", imported.getPassword());
		assertEquals("line one\nline two", imported.getComment());
		file.delete();
	}

	@Test
	public void searchShowsOnlyTheMatchingAccounts() {
		addAccount("alpha.search", "carol");
		addAccount("beta.search", "dave");
		// Only the first of the three fields gets a value.
		fillNextWizard("alpha.search", "", "");
		new SearchAction().run();
		// The space after the 1 keeps a count such as 12 from passing, so beta.search must not be
		// counted.
		assertTrue(statusText(), statusText().startsWith("Search results: 1 "));
	}

	@Test
	public void customViewListsItsAccountsAndRefusesBadSql() {
		addAccount("custom.example", "erin");
		// A custom view is a name and an SQL condition, and the status text repeats the condition.
		fillNextWizard("Erin's", "user_name = 'erin'");
		new AddCustomViewAction().run();
		assertTrue(Preferences.getCustomViews().containsKey("Erin's"));
		showView("Erin's");
		assertEquals("Accounts: 1 in the custom view where user_name = 'erin'", statusText());

		// A condition on an unknown column is refused at Finish, and the view is not saved.
		fillNextWizard("Broken", "no_such_column = 1");
		new AddCustomViewAction().run();
		assertTrue(refusal != null && !refusal.isEmpty());
		assertFalse(Preferences.getCustomViews().containsKey("Broken"));

		String builtIn = VIEW_TEXTS.getString("ViewSelectView.10");
		// Removal is first run with a built-in entry selected and OK scheduled for the dialog it
		// opens; then the custom view is selected and removed.
		selectView(builtIn);
		answerNextDialog("OK");
		new RemoveSelectedView().run();
		selectView(builtIn);
		selectView("Erin's");
		new RemoveSelectedView().run();
		assertFalse(Preferences.getCustomViews().containsKey("Erin's"));

		fillNextWizard("All", "account_name like '%'");
		new AddCustomViewAction().run();
		RemoveCustomViews removeAll = new RemoveCustomViews();
		// This action takes the view selector's view part through init and runs with a null
		// action; afterwards no custom view is left, All included.
		removeAll.init(window().getActivePage().findView(ViewSelectView.ID));
		removeAll.run(null);
		assertTrue(Preferences.getCustomViews().isEmpty());
	}

	/** Selects the view's entry in the view selector, as a click would. */
	private static void selectView(String name) {
		for (Table rows : find(window().getShell(), Table.class, new ArrayList<Table>())) {
			for (TableItem item : rows.getItems()) {
				// notifyListeners sends the Selection event a click would, so the selector's
				// listener switches the account views; setSelection alone sends none.
				if (item.getText().equals(name)) {
					rows.setSelection(item);
					rows.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		throw new AssertionError("no view " + name);
	}

	private static List<String> treeGroups() {
		List<String> groups = new ArrayList<String>();
		// Only the first TableTree of the window is read, and only its top-level items, the
		// groups.
		for (TableTreeItem item : find(window().getShell(), TableTree.class, new ArrayList<TableTree>()).get(0).getItems()) {
			groups.add(item.getText());
		}
		return groups;
	}

	@Test
	public void viewSelectorSwitchesTheAccountTableAndTree() throws Exception {
		addAccount("date.example", "mia");
		// showView opens the tree view if it is closed, so the selector switches it too.
		window().getActivePage().showView(AccountTableTreeView.ID);
		selectView(VIEW_TEXTS.getString("ViewSelectView.12"));
		assertEquals("Accounts by created date: " + AccountStorage.getInstance().getAccountsByCreatedDate(null).length,
				statusText());
		selectView(VIEW_TEXTS.getString("ViewSelectView.11"));
		assertEquals("Accounts by user name: " + AccountStorage.getInstance().getAccountsByUserName(null).length,
				statusText());
		for (Table rows : find(window().getShell(), Table.class, new ArrayList<Table>())) {
			// A TableTree is built on an inner Table, so tables whose parent is a TableTree are
			// skipped and only the account table's header is checked.
			if (rows.getColumnCount() == 6 && !(rows.getParent() instanceof TableTree)) {
				assertEquals(VIEW_TEXTS.getString("AccountTableView.71"), rows.getColumn(0).getText());
			}
		}
		List<String> groups = treeGroups();
		// In the user-name view the tree is grouped by user name, so "mia" is a group and the
		// account name is not.
		assertTrue(groups.toString(), groups.contains("mia") && !groups.contains("date.example"));
		fillNextWizard("Mia's", "user_name = 'mia'");
		new AddCustomViewAction().run();
		// Once the custom view is added the tree has a single group, the name of mia's one
		// account.
		assertEquals(Arrays.asList("date.example"), treeGroups());
		TableTree tree = find(window().getShell(), TableTree.class, new ArrayList<TableTree>()).get(0);
		assertEquals(VIEW_TEXTS.getString("AccountTableTreeView.27"), tree.getTable().getColumn(0).getText());
	}

	@Test
	public void siteIconIsSavedAndShown() throws Exception {
		ImageLoader loader = new ImageLoader();
		// A 16 by 16 image with a 24-bit direct palette, saved as the PNG bytes the server sends.
		loader.data = new ImageData[] { new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		loader.save(png, SWT.IMAGE_PNG);
		final byte[] icon = png.toByteArray();
		// Port 0 lets the system choose a free port, read back below; the handler answers every
		// path with the same icon.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, icon.length);
			exchange.getResponseBody().write(icon);
			exchange.close();
		});
		server.start();
		String account = "127.0.0.1:" + server.getAddress().getPort();
		PlatformUI.getPreferenceStore().setValue(Preferences.LOAD_ICONS, true);
		try {
			addAndSelect(account, "nina");
			assertTrue(select(account).getImage(0) != null);
			// A URL with a path on the same host must get an icon as well.
			addAndSelect("http://" + account + "/login/", "nina");
			assertTrue(select("http://" + account + "/login/").getImage(0) != null);
			File saved = new File(System.getProperty("user.home"), "/.allaren.com/icons/" + account.replaceAll("[.:]", "_") + ".ico");
			// Either the .ico or the .jpg file of that name must have content.
			assertTrue(saved.length() > 0 || new File(saved.getPath().replace(".ico", ".jpg")).length() > 0);
		} finally {
			// Icon loading is turned off and the server stopped even when an assertion fails.
			PlatformUI.getPreferenceStore().setValue(Preferences.LOAD_ICONS, false);
			server.stop(0);
		}
	}

	@Test
	public void generateFillsAPasswordFromTheDefaults() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window().getShell(),
				"com.allaren.rcp.passwordmanager.preferences.PasswordGeneratorPreferencesPage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Restore Defaults and then Apply and Close put the generator's options back to their
		// defaults before the wizard opens.
		press(dialog.getShell(), "Restore Defaults");
		press(dialog.getShell(), "Apply and Close");
		final String[] generated = new String[1];
		// The new-account wizard is polled for as in answerNextDialog; here the button labelled by
		// NewAccountWizardPage.7 is pressed and the third Text field is read before Cancel.
		Display.getCurrent().timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : Display.getCurrent().getShells()) {
					if (shell.isVisible() && shell.getData() instanceof WizardDialog) {
						for (Button button : find(shell, Button.class, new ArrayList<Button>())) {
							if (button.getText().equals(WIZARD_TEXTS.getString("NewAccountWizardPage.7"))) {
								button.notifyListeners(SWT.Selection, new Event());
							}
						}
						generated[0] = find(shell, Text.class, new ArrayList<Text>()).get(2).getText();
						press(shell, "Cancel");
						return;
					}
				}
				Display.getCurrent().timerExec(200, this);
			}
		});
		new AddNewAccountAction().run();
		// The defaults must give twelve letters or digits; the generated text is the failure
		// message.
		assertTrue(generated[0], generated[0].matches("[A-Za-z0-9]{12}"));
	}

	/** Chooses the entry from the tree's popup menu, as a right click and a click on it would. */
	private static void choose(TableTree rows, String key) {
		// Show goes first, so listeners that fill or update the menu run before its items are
		// read; every entry with the label is then selected.
		rows.getMenu().notifyListeners(SWT.Show, new Event());
		for (MenuItem entry : rows.getMenu().getItems()) {
			if (entry.getText().equals(VIEW_TEXTS.getString(key))) {
				entry.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	@Test
	public void treeExpandsCollapsesAndCopiesFromItsMenu() throws Exception {
		addAccount("tree.example", "kate");
		addAccount("other.example", "olga");
		IViewPart tree = window().getActivePage().showView(AccountTableTreeView.ID);
		selectView(VIEW_TEXTS.getString("ViewSelectView.10"));
		ExpandAll expand = new ExpandAll();
		expand.init(tree);
		// ExpandAll takes the tree view part and runs with a null action; every group must be
		// expanded afterwards.
		expand.run(null);
		TableTree rows = find(window().getShell(), TableTree.class, new ArrayList<TableTree>()).get(0);
		for (TableTreeItem item : rows.getItems()) {
			assertTrue(item.getText(), item.getExpanded());
		}
		for (TableTreeItem item : rows.getItems()) {
			if (item.getText().equals("tree.example")) {
				// The first child of the tree.example group is selected in the tree.
				rows.setSelection(new TableTreeItem[] { item.getItems()[0] });
			}
		}
		select("other.example"); // another account stays selected in the account table
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		answerNextDialog(WIZARD_TEXTS.getString("EditAccountWizardPage.6")); // the edit wizard's copy
		// The copy from the tree's menu must use the tree's selection, giving kate's values and
		// not olga's from the table.
		choose(rows, "AccountTableTreeView.18");
		assertEquals("kate", clipboard.getContents(TextTransfer.getInstance()));
		choose(rows, "AccountTableTreeView.20");
		assertEquals("pw-kate", clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
		CollapseAll collapse = new CollapseAll();
		collapse.init(tree);
		collapse.run(null);
		for (TableTreeItem item : rows.getItems()) {
			assertFalse(item.getText(), item.getExpanded());
		}
		// The account table view is shown again, since later tests need it open.
		window().getActivePage().showView(AccountTableView.ID);
	}

	@Test
	public void openHandsTheAccountToTheBrowser() throws Exception {
		File opened = File.createTempFile("opened", ".txt");
		File browser = File.createTempFile("browser", ".sh");
		// The script writes its first argument into the opened file, so the test reads what the
		// program passed to the browser.
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened.getPath() + "\n").getBytes());
		browser.setExecutable(true);
		PlatformUI.getPreferenceStore().setValue(Preferences.BROWSER_EXECUTABLE, browser.getPath());
		addAndSelect("open.example", "liam");
		new OpenAccountAction().run();
		// The script runs as its own process, so the file is polled up to 50 times at 100 ms, five
		// seconds in all.
		for (int i = 0; i < 50 && opened.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("http://open.example\n", new String(Files.readAllBytes(opened.toPath())));
		browser.delete();
		opened.delete();
	}

	@Test
	public void preferencesAreKeptAndShowPasswordsInClear() {
		addAccount("clear.example", "frank");
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window().getShell(),
				"com.allaren.rcp.passwordmanager.preferences.PrefPage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		for (Button button : find(shell, Button.class, new ArrayList<Button>())) {
			// Only the first check box found is set.
			if ((button.getStyle() & SWT.CHECK) != 0) {
				button.setSelection(true); // the first check box: passwords in clear text
				break;
			}
		}
		List<Text> texts = find(shell, Text.class, new ArrayList<Text>());
		// The page's last Text gets 16, and the store must then hold that length.
		texts.get(texts.size() - 1).setText("16");
		press(shell, "Apply and Close");
		assertTrue(PlatformUI.getPreferenceStore().getBoolean(Preferences.DISPLAY_CLEAR_TEXT_PASSWORD));
		assertEquals(16, PlatformUI.getPreferenceStore().getInt(Preferences.PASSWORD_LENGTH));

		showView(VIEW_TEXTS.getString("AccountTableView.23"));
		String shown = "";
		// The first three cells of every row of every table are joined, and the account's row must
		// show the password itself.
		for (Table rows : find(window().getShell(), Table.class, new ArrayList<Table>())) {
			for (TableItem item : rows.getItems()) {
				shown += item.getText(0) + "|" + item.getText(1) + "|" + item.getText(2) + ";";
			}
		}
		assertTrue(shown, shown.contains("clear.example|frank|pw-frank"));
	}

	/** Shows the named page under Password Manager, as a click on it in the dialog's tree would. */
	private static void showPage(PreferenceDialog dialog, String name) {
		// expandAll makes the pages under the first root exist as tree items before they are
		// searched.
		dialog.getTreeViewer().expandAll();
		for (TreeItem item : dialog.getTreeViewer().getTree().getItems()[0].getItems()) {
			if (item.getText().equals(name)) {
				// Selecting the item's data through the viewer makes the dialog show that page.
				dialog.getTreeViewer().setSelection(new StructuredSelection(item.getData()));
			}
		}
	}

	@Test
	public void everyPreferencePageIsKeptWithTheAccountViewsClosed() throws Exception {
		IWorkbenchPage page = window().getActivePage();
		// Both account views are closed; showView first opens the tree view, so hideView gets its
		// part even if it was closed.
		page.hideView(page.findView(AccountTableView.ID));
		page.hideView(page.showView(AccountTableTreeView.ID));
		PlatformUI.getPreferenceStore().setValue(Preferences.DISPLAY_ALWAYS_EXPANDED, true);
		try {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window().getShell(),
					"com.allaren.rcp.passwordmanager.preferences.PrefPage", null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			showPage(dialog, "User Interface");
			showPage(dialog, "Password Generator");
			List<Text> texts = find(dialog.getShell(), Text.class, new ArrayList<Text>());
			// The last Text of the page shown last gets 20.
			texts.get(texts.size() - 1).setText("20");
			press(dialog.getShell(), "Apply and Close");
			assertEquals(20, PlatformUI.getPreferenceStore().getInt(Preferences.PASSWORD_LENGTH));
		} finally {
			// The preference is reset and the account table view reopened even on failure, for the
			// tests that follow.
			PlatformUI.getPreferenceStore().setValue(Preferences.DISPLAY_ALWAYS_EXPANDED, false);
			page.showView(AccountTableView.ID);
		}
	}

	@Test
	public void bootPasswordWizardRules() {
		WizardDialog dialog = new WizardDialog(window().getShell(), new BootPasswordWizard());
		// create builds the dialog's shell without blocking, so the fields can be filled and
		// performFinish called directly.
		dialog.create();
		String[][] cases = {
				{ "me@example.com", "KEY-1", "", "BootPasswordWizard.2" },
				{ "me@example.com", "KEY-1", "abc1", "BootPasswordWizard.3" },
				{ "me@example.com", "KEY-1", "abcdefg!", "BootPasswordWizard.4" },
				{ "", "KEY-1", "abcdefgh", "BootPasswordWizard.6" },
				{ "me@example.com", "", "abcdefgh", "BootPasswordWizard.8" },
				// no key passes the licence check
				{ "me@example.com", "KEY-1", "abcdefgh", "BootPasswordWizard.9" } };
		List<Text> fields = find(dialog.getShell(), Text.class, new ArrayList<Text>());
		// Each case fills the three fields and expects Finish refused with its key's message; the
		// key is also the assertion's message.
		for (String[] c : cases) {
			for (int i = 0; i < 3; i++) {
				fields.get(i).setText(c[i]);
			}
			assertFalse(dialog.getCurrentPage().getWizard().performFinish());
			assertEquals(c[3], WIZARD_TEXTS.getString(c[3]), dialog.getCurrentPage().getErrorMessage());
		}
		dialog.close();
	}
}
