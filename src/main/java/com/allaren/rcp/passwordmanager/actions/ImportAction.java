/*
 * Reads accounts from a CSV file chosen in an open dialog and adds each line to storage as a new
 * account. Each line is split on commas, every field is trimmed and assigned by its column
 * position, and modifyString undoes the export escapes in the text fields. The last two columns
 * are parsed as long timestamps. The account table is refreshed after the whole file is read,
 * while an I/O error is logged and reported in an error dialog.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;
import com.allaren.rcp.passwordmanager.util.LogUtil;
import com.allaren.rcp.passwordmanager.views.AccountTableView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ImportAction implements IWorkbenchWindowActionDelegate {

    public static final String   ID = "com.allaren.rcp.passwordmanager.actions.ImportAction";

    private IWorkbenchWindow     window;

    public ImportAction() {
        super();
    }

    public void run(IAction action) {
        FileDialog fileDialog = new FileDialog(window.getShell(), SWT.OPEN);
        fileDialog.setText(Messages.getString("ImportAction.1")); //$NON-NLS-1$
        String[] extensions = new String[1];
        extensions[0] = "*.csv"; //$NON-NLS-1$

        fileDialog.setFilterExtensions(extensions);
        String filename = fileDialog.open();
        // Null means the dialog was cancelled.
        if (filename == null) {
            return;
        }
        // The reader is closed when the import ends, whether it succeeds or fails.
        try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
            AccountStorage as = AccountStorage.getInstance();
            String currentLine = br.readLine();
            while (currentLine != null) {
                // Splitting on a bare comma works because exported text fields hold no raw commas,
                // and the trim removes the space written after each separator. For example, "site,
                // bob, p0x2cw, note, 1, 2" yields the password "p,w", creation time 1 and
                // last-modified time 2.
                String[] items = currentLine.split(",");
                AccountBean accountBean = new AccountBean();
                // Columns: account, user name, password, comment, created, last modified
                for (int i = 0; i < items.length; i++) {
                    String item = items[i].trim();
                    // Columns beyond the sixth are ignored, and a shorter line leaves the setters
                    // for the missing columns uncalled.
                    switch (i) {
                    case 0:
                        accountBean.setAccount(modifyString(item));
                        break;
                    case 1:
                        accountBean.setUserName(modifyString(item));
                        break;
                    case 2:
                        accountBean.setPassword(modifyString(item));
                        break;
                    case 3:
                        accountBean.setComment(modifyString(item));
                        break;
                    case 4:
                        accountBean.setCreatedTime(Long.parseLong(item));
                        break;
                    case 5:
                        accountBean.setLastModified(Long.parseLong(item));
                        break;
                    }
                }
                // Each line is added through addAccount as its own bean.
                as.addAccount(accountBean);

                currentLine = br.readLine();
            }
            ((AccountTableView) window.getActivePage().findView(
                    AccountTableView.ID)).refresh();
        } catch (IOException | NumberFormatException e) {
            // A timestamp that is not a number, such as a header row's, ends the import with this
            // error too.
            LogUtil.log(e.getMessage(), e);
            MessageDialog.openError(window.getShell(), Messages
                    .getString("ImportAction.4"), //$NON-NLS-1$
                    Messages.getString("ImportAction.5") //$NON-NLS-1$
                            + e.toString());
        }

    }

    // Restores the commas and line breaks escaped on export
    private String modifyString(String string) {
        // Applies the export replacements in reverse and in the same order, so "a0x2cb" becomes
        // "a,b". The markers 0x0a and 0x0d go back to a carriage return and a line feed
        // respectively.
        Pattern p = Pattern.compile("0x2c"); //$NON-NLS-1$
        Matcher m = p.matcher(string);
        string = m.replaceAll(","); //$NON-NLS-1$

        p = Pattern.compile("0x0a"); //$NON-NLS-1$
        m = p.matcher(string);
        string = m.replaceAll("\r"); //$NON-NLS-1$

        p = Pattern.compile("0x0d"); //$NON-NLS-1$
        m = p.matcher(string);
        string = m.replaceAll("\n"); //$NON-NLS-1$

        return string;
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

}
