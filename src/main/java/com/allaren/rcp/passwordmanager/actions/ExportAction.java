/*
 * Writes all stored accounts to a CSV file chosen in a save dialog. Accounts are read from storage
 * ordered by account name, and each becomes one line. A line holds the account, user name,
 * password, comment, creation time and last-modified time, separated by ", ". The four text fields
 * are escaped first, so embedded commas or line breaks cannot split a record; ImportAction
 * reverses these replacements. An information dialog reports the file on success, while an I/O
 * error is logged and shown in an error dialog.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;
import com.allaren.rcp.passwordmanager.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ExportAction implements IWorkbenchWindowActionDelegate {

    public static final String ID = "com.allaren.rcp.passwordmanager.actions.ExportAction";

    /**
     * Set by the workbench through init and used as the parent shell for every dialog.
     */
    private IWorkbenchWindow window;

    public ExportAction() {
        super();
    }

    public void run(IAction action) {
        FileDialog fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
        fileDialog.setText(Messages.getString("ExportAction.1")); //$NON-NLS-1$
        // The suggested file name is a message prefix, then the current day, month and four-digit
        // year with no separators, then ".csv".
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy"); //$NON-NLS-1$
        String[] extensions = new String[1];
        extensions[0] = "*.csv"; //$NON-NLS-1$
        fileDialog.setFilterExtensions(extensions);
        fileDialog.setFileName(Messages.getString("ExportAction.4") //$NON-NLS-1$
                + sdf.format(new Date()) + ".csv"); //$NON-NLS-1$
        String filename = fileDialog.open();
        // Null means the user cancelled the dialog, so nothing is written.
        if (filename == null) {
            return;
        }
        // The stream is closed on a write error too.
        try (BufferedOutputStream os = new BufferedOutputStream(
                    new FileOutputStream(filename))) {
            AccountBean[] beans = AccountStorage.getInstance()
                    .getAccountsByAccountName();
            for (int i = 0; i < beans.length; i++) {
                StringBuffer line = new StringBuffer();
                AccountBean bean = beans[i];
                String account = bean.getAccount();
                line.append(modifyString(account));
                line.append(", "); //$NON-NLS-1$
                String userName = bean.getUserName();
                line.append(modifyString(userName));
                line.append(", "); //$NON-NLS-1$
                String password = bean.getPassword();
                line.append(modifyString(password));
                line.append(", "); //$NON-NLS-1$
                String comment = bean.getComment();
                line.append(modifyString(comment));
                line.append(", "); //$NON-NLS-1$
                long createdTime = bean.getCreatedTime();
                // Timestamps are written as plain decimal long values without escaping; import
                // parses them back with Long.parseLong.
                line.append(String.valueOf(createdTime));
                line.append(", "); //$NON-NLS-1$
                long lastModified = bean.getLastModified();
                line.append(String.valueOf(lastModified));
                // Each record ends with the platform line separator, and getBytes encodes the line
                // in the platform default charset.
                line.append(System.getProperty("line.separator")); //$NON-NLS-1$
                os.write(line.toString().getBytes());
            }
            // The buffered bytes are flushed and the file closed before success is reported.
            os.flush();
            os.close();
            MessageDialog.openInformation(window.getShell(), Messages
                    .getString("ExportAction.12"), //$NON-NLS-1$
                    Messages.getString("ExportAction.13") + filename + "."); //$NON-NLS-1$
        } catch (IOException e) {
            LogUtil.log(e.getMessage(), e);
            MessageDialog
                    .openError(window.getShell(), Messages
                            .getString("ExportAction.15"), //$NON-NLS-1$
                            Messages.getString("ExportAction.16") //$NON-NLS-1$
                                    + e.toString());
        }
    }

    // Escapes commas and line breaks so that each account stays on one CSV line
    private String modifyString(String string) {
        // Commas become the literal text 0x2c, so "a,b" becomes "a0x2cb". Carriage returns and
        // line feeds are then each replaced by their own literal marker, so the result holds no
        // comma or line break.
        Pattern p = Pattern.compile(","); //$NON-NLS-1$
        Matcher m = p.matcher(string);
        string = m.replaceAll("0x2c"); //$NON-NLS-1$

        p = Pattern.compile("\r"); //$NON-NLS-1$
        m = p.matcher(string);
        string = m.replaceAll("0x0a"); //$NON-NLS-1$

        p = Pattern.compile("\n"); //$NON-NLS-1$
        m = p.matcher(string);
        string = m.replaceAll("0x0d"); //$NON-NLS-1$

        return string;
    }

    /**
     * Left empty, so the action does not react to selection changes.
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

}
