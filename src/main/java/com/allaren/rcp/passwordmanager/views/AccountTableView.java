/*
 * Shows password-manager accounts in a flat JFace table whose columns, rows and status-bar text
 * all depend on a static display mode. Passing a view name through setInput reaches
 * TableViewContentProvider.inputChanged, which maps the name to a VIEW_BY constant, relabels the
 * columns through createTable, drops the sorter and clears the per-parent cache. The viewer then
 * asks getElements for rows from AccountStorage, and ViewLabelProvider maps each column index to
 * an account field for the same mode. The mode, cache, custom-view name and sorter are static, so
 * every instance of this view shares them. The context menu is rebuilt on each opening: actions
 * are enabled by selection, and an open-link action is added for the first selected account.
 */
package com.allaren.rcp.passwordmanager.views;

import com.allaren.rcp.passwordmanager.StatusBarItem;
import com.allaren.rcp.passwordmanager.actions.AddNewAccountAction;
import com.allaren.rcp.passwordmanager.actions.CopyPasswordAction;
import com.allaren.rcp.passwordmanager.actions.CopyUserNameAction;
import com.allaren.rcp.passwordmanager.actions.DeleteAccountAction;
import com.allaren.rcp.passwordmanager.actions.EditAccountAction;
import com.allaren.rcp.passwordmanager.actions.OpenAccountAction;
import com.allaren.rcp.passwordmanager.actions.SearchAction;
import com.allaren.rcp.passwordmanager.preferences.Preferences;
import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;
import com.allaren.rcp.passwordmanager.util.ImageUtil;
import com.allaren.swt.AutoResizeTableLayout;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableTreeViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableTree;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * A table for viewing account information.
 * 
 */
public class AccountTableView extends ViewPart {

    /**
     * Holds the view's identifier string, which is the fully qualified name of this class.
     */
    public static final String ID = "com.allaren.rcp.passwordmanager.views.AccountTableView"; //$NON-NLS-1$

    /**
     * A handle to the system clipboard.
     */
    private Clipboard clipboard = null;

    /**
     * The main viewer.
     */
    private TableViewer viewer;

    /**
     * The context-sensitive menu.
     */
    private Menu popupMenu;

    /**
     * Constant defining the browse by Account Name view.
     */
    private static final int VIEW_BY_ACCOUNT = 0;

    /**
     * Constant defining the browse by Date view.
     */
    private static final int VIEW_BY_DATE = 1;

    /**
     * Constant defining the browse by Last Modified Date view.
     */
    private static final int VIEW_BY_LAST_MODIFIED = 2;

    /**
     * Constant defining the browse by User Name view.
     */
    private static final int VIEW_BY_USER_NAME = 3;

    /**
     * Constant defining the browse by Search Results view.
     */
    private static final int VIEW_BY_SEARCH_RESULTS = 4;

    /**
     * Constant defining the custom views.
     */
    private static final int VIEW_BY_CUSTOM_VIEW = 5;

    /**
     * Sorter for sorting the view.
     */
    public static TableViewSorter sorter = null;

    /**
     * Remembers which view is currently open.
     */
    private static int currentView;

    /**
     * Caches the children of each parent element in the current view.
     */
    private static Map childrenOfCurrentView = new Hashtable();

    /**
     * True if the view has just been changed; false if not.
     */
    private static boolean viewChanged = false;

    /**
     * The name of the currently selected view.
     */
    private static String customViewName = ""; //$NON-NLS-1$

    /**
     * The action for deleting accounts;
     */
    private DeleteAccountAction deleteAction = new DeleteAccountAction();

    /**
     * The action for editing accounts.
     */
    private EditAccountAction editAction = new EditAccountAction();

    /**
     * The action for adding new accounts.
     */
    private AddNewAccountAction addNewAction = new AddNewAccountAction();

    /**
     * The action for searching for accounts.
     */
    private SearchAction searchAction = new SearchAction();

    /**
     * The action for opening a link on the default browser.
     */
    private OpenAccountAction openAction = new OpenAccountAction();

    /**
     * The action for copying a user name to the clipboard.
     */
    private CopyUserNameAction copyUserNameAction = new CopyUserNameAction();

    /**
     * The action for copying a password to the clipboard.
     */
    private CopyPasswordAction copyPasswordAction = new CopyPasswordAction();

    /**
     * Expands all items. Has no effect in the table view.
     */
    public void expandAll() {
    }

    /**
     * Collapses all items. Has no effect in the table view.
     */
    public void collapseAll() {
    }

    /**
     * Refreshes the current view.
     * 
     */
    public void refresh() {
        // The cache is cleared first so getChildren queries storage again instead of returning
        // arrays built before the data changed.
        childrenOfCurrentView.clear();
        // Refreshing makes the viewer call getElements again, which also rewrites the status-bar
        // count.
        viewer.refresh();
        IPreferenceStore prefs = PlatformUI.getPreferenceStore();
        // expandAll is empty in this table, so this preference check changes nothing here.
        if (prefs.getBoolean("DISPLAY_ALWAYS_EXPANDED")) { //$NON-NLS-1$
            expandAll();
        }

        // Returns keyboard focus to the table after the rebuild.
        setFocus();
    }

    /**
     * Returns the list of selected items in the main view as objects.
     * 
     * @return The array of selected items as objects.
     */
    public Object[] getCurrentSelection() {
        // A TableViewer's selection is structured, so this cast holds. The mouse listener and
        // fillContextMenu both read the selection through this method.
        IStructuredSelection selection = (IStructuredSelection) viewer
                .getSelection();
        // When nothing is selected the result is an empty array, not null, so callers can test its
        // length directly.
        return selection.toArray();

    }

    /**
     * Defines the content provider of the table.
     * 
     */
    class TableViewContentProvider implements IStructuredContentProvider {

        /**
         * Returns the children of the parent element.
         * 
         * @param parentElement
         *            The parent element of the children to return.
         * 
         * @return The array of children.
         */
        public Object[] getChildren(Object parentElement) {
            // Only String elements act as category parents. Account beans are leaves and get an
            // empty array.
            if (!(parentElement instanceof String)) {
                return new Object[0];
            }

            // If no need to update the view, return list of children:
            if (!viewChanged
                    && childrenOfCurrentView.get(parentElement) != null) {
                // The cache is used only when the mode has not just changed and this parent was
                // already queried. After inputChanged sets viewChanged and clears the cache, the
                // first call for parent "x" queries storage and resets the flag, and a second call
                // for "x" returns this cached array.
                return (AccountBean[]) childrenOfCurrentView.get(parentElement);
            }

            // Otherwise, we need to generate the selected view all over
            // again:
            viewChanged = false;
            // Each mode runs its own storage query filtered by the parent name. The query result
            // is stored under that name before it is returned.
            switch (currentView) {
            case VIEW_BY_ACCOUNT:
                childrenOfCurrentView
                        .put(
                                parentElement,
                                AccountStorage.getInstance().getAccounts(
                                        (String) parentElement));
                break;
            case VIEW_BY_DATE:
                childrenOfCurrentView
                        .put(
                                parentElement,
                                AccountStorage
                                        .getInstance()
                                        .getAccountsByCreatedDate(
                                                (String) parentElement));
                break;
            case VIEW_BY_LAST_MODIFIED:
                childrenOfCurrentView
                        .put(
                                parentElement,
                                AccountStorage
                                        .getInstance()
                                        .getAccountsByLastModifiedDate(
                                                (String) parentElement));
                break;
            case VIEW_BY_USER_NAME:
                childrenOfCurrentView
                        .put(
                                parentElement,
                                AccountStorage.getInstance().getAccountsByUserName(
                                        (String) parentElement));
                break;
            case VIEW_BY_SEARCH_RESULTS:
                // Search mode reuses the user-name and comment search terms saved in preferences.
                // The parent name stands in for the account-name term.
                IPreferenceStore prefs = PlatformUI.getPreferenceStore();
                childrenOfCurrentView
                        .put(
                                parentElement,
                                AccountStorage
                                        .getInstance()
                                        .searchAccountsByAccountName(
                                                (String) parentElement,
                                                prefs
                                                        .getString("Search_UserName"), //$NON-NLS-1$
                                                prefs
                                                        .getString("Search_Comment"))); //$NON-NLS-1$
                break;
            case VIEW_BY_CUSTOM_VIEW:
                // Custom mode looks up the SQL stored for the selected custom view's name and
                // combines it with the parent name.
                childrenOfCurrentView
                        .put(
                                parentElement,
                                AccountStorage
                                        .getInstance()
                                        .getAccountsBySqlAndAccountName(
                                                (String) parentElement,
                                                (String) Preferences
                                                        .getCustomViews().get(
                                                                customViewName)));
                break;
            default:
                // An unknown mode returns no children and caches nothing, although viewChanged has
                // already been reset above.
                return new AccountBean[0];
            }

            // Returns the array that the matching case has just stored.
            return (AccountBean[]) childrenOfCurrentView.get(parentElement);
        }

        /**
         * Returns the parent of the child element.
         * 
         * @param element
         *            The child element whose parent to return.
         * 
         * @return The parent of the child element.
         */
        public Object getParent(Object element) {
            // Rows form a flat list, so no element reports a parent.
            return null;
        }

        /**
         * Returns whether the element has children.
         * 
         * @param element
         *            The element whose children to find out.
         * 
         * @return True if the element has children; false if not.
         */
        public boolean hasChildren(Object element) {
            // Strings are category nodes and are always reported as having children; account beans
            // never are.
            if (element instanceof String) {
                return true;
            }
            return false;
        }

        /**
         * Returns the array of top-level nodes.
         * 
         * @param inputElement
         *            The object from which to fetch the data.
         * 
         * @return The elements returned as an array of Objects.
         */
        public Object[] getElements(Object inputElement) {
            // Starts as an empty array and an empty status, so an unknown mode shows zero rows and
            // a blank status line.
            Object[] returnValues = new AccountBean[0];
            String status = ""; //$NON-NLS-1$

            switch (currentView) {

            case VIEW_BY_ACCOUNT:
                // Each mode fetches its whole list and builds a status line from a localized
                // prefix plus the row count. For example, 12 accounts give that prefix followed by
                // "12".
                returnValues = AccountStorage
                        .getInstance().getAccountsByAccountName();
                status = Messages.getString("AccountTableView.4") //$NON-NLS-1$
                        + String.valueOf(returnValues.length);
                break;

            case VIEW_BY_DATE:
                // The filter argument is null here, unlike in getChildren, which passes a parent
                // name.
                returnValues = AccountStorage
                        .getInstance().getAccountsByCreatedDate(null);
                status = Messages.getString("AccountTableView.5") //$NON-NLS-1$
                        + String.valueOf(returnValues.length);
                break;

            case VIEW_BY_LAST_MODIFIED:
                returnValues = AccountStorage
                        .getInstance().getAccountsByLastModifiedDate(null);
                status = Messages.getString("AccountTableView.6") //$NON-NLS-1$
                        + String.valueOf(returnValues.length);
                break;

            case VIEW_BY_USER_NAME:
                returnValues = AccountStorage.getInstance()
                        .getAccountsByUserName(null);
                status = Messages.getString("AccountTableView.7") //$NON-NLS-1$
                        + String.valueOf(returnValues.length);
                break;

            case VIEW_BY_SEARCH_RESULTS:
                // Search mode reads all three saved search terms from the preference store and
                // echoes them in the status text between localized separators.
                IPreferenceStore prefs = PlatformUI.getPreferenceStore();
                returnValues = AccountStorage
                        .getInstance()
                        .searchAccounts(
                                prefs
                                        .getString("Search_AccountName"), //$NON-NLS-1$
                                prefs
                                        .getString("Search_UserName"), //$NON-NLS-1$
                                prefs.getString("Search_Comment")); //$NON-NLS-1$

                status = Messages.getString("AccountTableView.11") //$NON-NLS-1$
                        + String.valueOf(returnValues.length)
                        + Messages.getString("AccountTableView.12") //$NON-NLS-1$
                        + prefs.getString("Search_AccountName") //$NON-NLS-1$
                        + Messages.getString("AccountTableView.14") //$NON-NLS-1$
                        + prefs
                                .getString(Messages
                                        .getString("AccountTableView.15")) //$NON-NLS-1$
                        + Messages.getString("AccountTableView.16") //$NON-NLS-1$
                        + prefs.getString("Search_Comment") //$NON-NLS-1$
                        + Messages.getString("AccountTableView.1"); //$NON-NLS-1$
                break;

            case VIEW_BY_CUSTOM_VIEW:
                // The SQL for the selected custom view comes from Preferences, keyed by the name
                // that inputChanged stored.
                String sql = (String) Preferences.getCustomViews().get(
                        customViewName);
                returnValues = AccountStorage.getInstance().getAccountsBySql(
                        sql);

                // The status shows the row count followed by the trimmed text of the SQL that
                // comes after a localized marker, skipped by a fixed offset.
                status = Messages.getString("AccountTableView.19") //$NON-NLS-1$
                        + String.valueOf(returnValues.length)
                        + Messages.getString("AccountTableView.20") //$NON-NLS-1$
                        + sql.substring(
                                sql.indexOf(Messages
                                        .getString("AccountTableView.0")) + 8) //$NON-NLS-1$
                                .trim();
                break;

            default:
                break;
            }

            // The status bar is rewritten on every call, which means each setInput and each
            // refresh.
            StatusBarItem.getInstance().setText(status);
            return returnValues;
        }

        /**
         * Nothing is held that needs releasing; the cache is static and belongs to the view.
         */
        public void dispose() {
            // Empty implementation.
        }

        /**
         * JFace calls this before it refreshes with a new input, so currentView is already set
         * when getElements runs. Only String inputs switch modes. The initial input is the view
         * object itself, so the mode set in createPartControl stays.
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

            if (newInput instanceof String) {
                String viewName = (String) newInput;

                // The name is checked against five localized built-in names in turn. If nothing
                // matches and it is not a custom view, the previous mode stays.
                if (viewName
                        .equals(Messages.getString("AccountTableView.23"))) //$NON-NLS-1$
                    currentView = VIEW_BY_ACCOUNT;

                if (viewName
                        .equals(Messages.getString("AccountTableView.24"))) //$NON-NLS-1$
                    currentView = VIEW_BY_USER_NAME;

                if (viewName
                        .equals(Messages.getString("AccountTableView.25"))) //$NON-NLS-1$
                    currentView = VIEW_BY_DATE;

                if (viewName
                        .equals(Messages.getString("AccountTableView.26"))) //$NON-NLS-1$
                    currentView = VIEW_BY_LAST_MODIFIED;

                if (viewName
                        .equals(Messages.getString("AccountTableView.27"))) //$NON-NLS-1$
                    currentView = VIEW_BY_SEARCH_RESULTS;

                // The custom-view check runs last, so a custom view that shares a built-in view's
                // name takes over the mode.
                Map customViews = Preferences.getCustomViews();
                if (customViews.containsKey(viewName)) {
                    currentView = VIEW_BY_CUSTOM_VIEW;
                    customViewName = viewName;
                }

                // Relabels the existing columns for the new mode before the viewer redraws the
                // rows.
                AccountTableView.this.createTable();
                ((TableViewer) viewer).setSorter(null);
                // Removing the sorter stops the previous column ordering from being applied under
                // the new column layout. The flag and the cleared cache force getChildren to query
                // storage afresh.
                viewChanged = true;
                childrenOfCurrentView.clear();
            }
        }
    }

    /**
     * Provides the labels and images for the table elements.
     * 
     */
    static class ViewLabelProvider extends LabelProvider implements
            ITableLabelProvider {

        /**
         * The AccountTableView whose labels to provide.
         */
        final AccountTableView tableView;

        /**
         * Creates a new label provider instance.
         * 
         * @param v
         *            The view whose labels to provide.
         */
        ViewLabelProvider(AccountTableView v) {
            // Keeps the owning view. The labels themselves depend only on the static mode and the
            // preferences.
            tableView = v;
        }

        /**
         * Column order per mode: account, search and custom show account, user, password, comment,
         * created, modified. Date mode shows created, account, user, password, comment, modified.
         * Last-modified mode shows modified, account, user, password, comment, created. User-name
         * mode shows user, account, password, comment, created, modified. This order must match
         * the headers from createTableColumns.
         */
        public String getColumnText(Object obj, int index) {
            AccountBean pwdBean = (AccountBean) obj;
            // A new formatter is built for each cell from a localized date pattern, so a change to
            // that pattern shows up without a restart.
            SimpleDateFormat formatter = new SimpleDateFormat(Messages
                    .getString("AccountTableView.28")); //$NON-NLS-1$

            switch (index) {

            case 0:
                switch (currentView) {
                case VIEW_BY_ACCOUNT:
                case VIEW_BY_SEARCH_RESULTS:
                case VIEW_BY_CUSTOM_VIEW:
                    return pwdBean.getAccount();

                case VIEW_BY_DATE:
                    Date createdTime = new Date();
                    // Times are stored as epoch milliseconds and wrapped in a Date only for
                    // formatting.
                    createdTime.setTime(pwdBean.getCreatedTime());
                    return formatter.format(createdTime);

                case VIEW_BY_LAST_MODIFIED:
                    Date lastModifiedTime = new Date();
                    lastModifiedTime.setTime(pwdBean.getLastModified());
                    return formatter.format(lastModifiedTime);

                case VIEW_BY_USER_NAME:
                    return pwdBean.getUserName();
                }
                break;

            case 1:
                switch (currentView) {
                case VIEW_BY_ACCOUNT:
                case VIEW_BY_SEARCH_RESULTS:
                case VIEW_BY_CUSTOM_VIEW:
                    return pwdBean.getUserName();

                case VIEW_BY_DATE:
                case VIEW_BY_LAST_MODIFIED:
                case VIEW_BY_USER_NAME:
                    // In the three date and user-name modes, the account name moves to the second
                    // column.
                    return pwdBean.getAccount();
                }
                break;

            case 2:
                switch (currentView) {
                case VIEW_BY_ACCOUNT:
                case VIEW_BY_SEARCH_RESULTS:
                case VIEW_BY_CUSTOM_VIEW:
                    return getPassword(pwdBean);

                case VIEW_BY_DATE:
                case VIEW_BY_LAST_MODIFIED:
                    return pwdBean.getUserName();

                case VIEW_BY_USER_NAME:
                    return getPassword(pwdBean);
                }
                break;

            case 3:
                switch (currentView) {
                case VIEW_BY_ACCOUNT:
                case VIEW_BY_SEARCH_RESULTS:
                case VIEW_BY_CUSTOM_VIEW:
                    return pwdBean.getComment();

                case VIEW_BY_DATE:
                case VIEW_BY_LAST_MODIFIED:
                    return getPassword(pwdBean);

                case VIEW_BY_USER_NAME:
                    return pwdBean.getComment();
                }
                break;

            case 4:
                Date createdTime = new Date();
                createdTime.setTime(pwdBean.getCreatedTime());
                switch (currentView) {
                case VIEW_BY_ACCOUNT:
                case VIEW_BY_SEARCH_RESULTS:
                case VIEW_BY_CUSTOM_VIEW:
                    return formatter.format(createdTime);

                case VIEW_BY_DATE:
                case VIEW_BY_LAST_MODIFIED:
                    return pwdBean.getComment();

                case VIEW_BY_USER_NAME:
                    return formatter.format(createdTime);
                }
                break;

            case 5:
                Date lastModified = new Date();
                lastModified.setTime(pwdBean.getLastModified());
                switch (currentView) {
                case VIEW_BY_ACCOUNT:
                case VIEW_BY_DATE:
                case VIEW_BY_SEARCH_RESULTS:
                case VIEW_BY_CUSTOM_VIEW:
                    return formatter.format(lastModified);

                // Last-modified mode already shows the modification time in column 0, so column 5
                // shows the creation time instead.
                case VIEW_BY_LAST_MODIFIED:
                    Date createdT = new Date();
                    createdT.setTime(pwdBean.getCreatedTime());
                    return formatter.format(createdT);

                case VIEW_BY_USER_NAME:
                    return formatter.format(lastModified);
                }
                break;
            } // End of switch (index)

            // Indexes above 5, or an unhandled mode, fall back to LabelProvider.getText, which
            // returns the element's toString.
            return getText(obj);
        }

        /**
         * Returns the account password depending on the relevant user
         * preference.
         * 
         * @param accountBean
         *            The account item whose password to return.
         * 
         * @return The password in clear text or a placeholder.
         */
        private String getPassword(AccountBean accountBean) {
            IPreferenceStore prefs = PlatformUI.getPreferenceStore();

            // Shows the real password only when the clear-text preference is set; otherwise a
            // localized mask string is shown.
            if (prefs.getBoolean("DISPLAY_CLEAR_TEXT_PASSWORD")) { //$NON-NLS-1$
                return accountBean.getPassword();
            }
            return Messages.getString("AccountTableView.29"); //$NON-NLS-1$
        }

        public Image getColumnImage(Object obj, int index) {
            AccountBean accountBean = (AccountBean) obj;

            // The icon always goes in the account-name column. That is column 0 in account, search
            // and custom modes and column 1 in the other three, so every other cell gets no image.
            switch (index) {
            case 0:
                switch (currentView) {
                case VIEW_BY_ACCOUNT:
                case VIEW_BY_SEARCH_RESULTS:
                case VIEW_BY_CUSTOM_VIEW:
                    return getImage(accountBean);
                default:
                    return null;
                }

            case 1:
                switch (currentView) {
                case VIEW_BY_DATE:
                case VIEW_BY_LAST_MODIFIED:
                case VIEW_BY_USER_NAME:
                    return getImage(accountBean);
                default:
                    return null;
                }

                // no default
            }

            // Reached for column indexes 2 and above.
            return null;
        }

        /**
         * Returns the right image for the relevant account item.
         * 
         * @param accountBean
         *            The account item whose associated image to return.
         * 
         * @return The associated image.
         */
        private Image getImage(AccountBean accountBean) {
            IPreferenceStore store = PlatformUI.getPreferenceStore();
            // Icons are looked up only when LOAD_ICONS is on and the account name contains a dot.
            // For example, "example.com" gets a lookup by its full name, while "Bank" gets none.
            if (store.getBoolean("LOAD_ICONS")) { //$NON-NLS-1$
                String accountName = accountBean.getAccount();

                if (accountName.indexOf(".") > -1) { //$NON-NLS-1$
                    return ImageUtil.getInstance().getImage(accountName);
                }
            }
            return null;
        }
    }

    /**
     * Listens to double clicks in the main table view.
     * 
     */
    class DoubleClickListener implements IDoubleClickListener {

        public void doubleClick(DoubleClickEvent event) {
            // Only the first selected element is acted on, even when several rows are selected.
            StructuredSelection selection = (StructuredSelection) event
                    .getSelection();
            Object obj = selection.getFirstElement();

            // See if the user double-clicked on a category:
            if (obj instanceof String) {
                // A String element is treated as a category: the first selected tree item's
                // expanded state is flipped and the viewer refreshed.
                TableTreeViewer viewer = (TableTreeViewer) event.getViewer();
                TableTree tableTree = viewer.getTableTree();
                tableTree.getSelection()[0].setExpanded(!tableTree
                        .getSelection()[0].getExpanded());
                viewer.refresh();
            } else if (obj instanceof AccountBean) {
                // Run editAction on account:
                EditAccountAction editAccount = new EditAccountAction();
                // An account opens in a fresh edit action bound to the active workbench window,
                // with the clicked bean passed in before run.
                editAccount.init(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow());
                editAccount.setAccountBean((AccountBean) obj);
                editAccount.run(null);
            }
        }
    }

    /**
     * Defines the menu listener of the context-sensitive popup menu.
     * 
     */
    class AccountMenuListener implements MenuListener {

        public void menuHidden(MenuEvent e) {
            // Do nothing.

        }

        /**
         * Rebuilds popupMenu from scratch each time it is shown.
         */
        public void menuShown(MenuEvent event) {

            // Dispose old menu items first:
            MenuItem[] items = popupMenu.getItems();

            // Old items are disposed first so repeated openings do not pile up duplicate entries.
            for (int i = 0; i < items.length; i++) {
                items[i].dispose();
            }

            Object[] selection = getCurrentSelection();

            // Hide the menu unless exactly one item is selected:
            if (selection.length != 1) {
                popupMenu.setVisible(false);
                return;
            }

            // One listener instance is shared by all items created for this showing.
            SelectionListener listener = new MenuItemSelectionListener();

            if (selection[0] instanceof String) {
                // A category gets two entries and an account gets three, all with localized
                // labels.
                createMenuItem(Messages.getString("AccountTableView.31"), listener); //$NON-NLS-1$
                createMenuItem(Messages.getString("AccountTableView.32"), listener); //$NON-NLS-1$

            } else if (selection[0] instanceof AccountBean) {

                createMenuItem(Messages.getString("AccountTableView.33"), listener); //$NON-NLS-1$
                createMenuItem(Messages.getString("AccountTableView.34"), listener); //$NON-NLS-1$
                createMenuItem(Messages.getString("AccountTableView.35"), listener); //$NON-NLS-1$
            }
        }

        /**
         * Creates a new menu item.
         * 
         * @param text
         *            The text to place on the menu.
         * @param listener
         *            The SWT selection listener to register with the menu
         *            item.
         */
        private void createMenuItem(String text, SelectionListener listener) {
            // Push items are appended in call order, so the order of the createMenuItem calls sets
            // the menu order.
            MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
            menuItem.setText(text);
            menuItem.addSelectionListener(listener);
        }
    }

    /**
     * Listens for selections of the popup menu items.
     * 
     */
    class MenuItemSelectionListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent event) {
            // Do nothing.
        }

        public void widgetSelected(SelectionEvent event) {
        }
    }

    /**
     * Class that listens for control events in this view.
     * 
     * 
     */
    class TableControlListener implements ControlListener {

        public void controlMoved(ControlEvent e) {
        }

        public void controlResized(ControlEvent e) {
        }
    }

    /**
     * Class that listens for mouse click events in this viewer.
     * 
     */
    class MouseClickListener implements MouseListener {

        /**
         * Does nothing.
         * 
         * @param e
         *            The mouse event.
         */
        public void mouseDoubleClick(MouseEvent e) {
            // Do nothing.
        }

        public void mouseDown(MouseEvent e) {
            // Do nothing.
        }

        public void mouseUp(MouseEvent e) {
            // Button 1 is the left mouse button.
            if (e.button == 1) {
                // Left mouse click:
                if (AccountTableView.this.getCurrentSelection().length == 0) {
                    // Nothing is selected, so add a new account:
                    AddNewAccountAction addNewAction = new AddNewAccountAction();
                    // When a left click leaves nothing selected, for example on empty space below
                    // the rows, a new-account dialog is started with a fresh action instead of the
                    // field addNewAction.
                    addNewAction.run();

                }
            }
        }

    }

    /**
     * The table view constructor.
     */
    public AccountTableView() {
        // Icons are resolved relative to this class's package through getClass. Only images are
        // set here, because no widgets exist until createPartControl.
        addNewAction
                .setImageDescriptor(ImageDescriptor.createFromFile(
                        getClass(), "id_card_add16.gif")); //$NON-NLS-1$

        searchAction.setImageDescriptor(ImageDescriptor.createFromFile(
                getClass(), "id_card_find16.gif")); //$NON-NLS-1$

        editAction
                .setImageDescriptor(ImageDescriptor.createFromFile(
                        getClass(), "id_card_edit16.gif")); //$NON-NLS-1$

        deleteAction
                .setImageDescriptor(ImageDescriptor.createFromFile(
                        getClass(), "id_card_delete16.gif")); //$NON-NLS-1$

        openAction.setImageDescriptor(ImageDescriptor.createFromFile(
                getClass(), "window_earth16.gif")); //$NON-NLS-1$

        copyUserNameAction.setImageDescriptor(ImageDescriptor.createFromFile(
                getClass(), "copy_username16.gif")); //$NON-NLS-1$

        copyPasswordAction.setImageDescriptor(ImageDescriptor.createFromFile(
                getClass(), "copy_password16.gif")); //$NON-NLS-1$

    }

    public void createPartControl(Composite parent) {
        // MULTI allows several rows to be selected at once, and FULL_SELECTION highlights whole
        // rows.
        viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL
                | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.addDoubleClickListener(new DoubleClickListener());

        // The mode must be set before createTable so the first columns get the account-mode
        // headers.
        currentView = VIEW_BY_ACCOUNT;

        // Must come after the viewer is created, because createTable reads the table from the
        // viewer field.
        Table table = createTable();

        table.addMouseListener(new MouseClickListener());

        // The sorter is built after the columns exist, because it maps columns by their header
        // text.
        createSorter(table);

        viewer.setContentProvider(new TableViewContentProvider());
        viewer.setLabelProvider(new ViewLabelProvider(this));

        createContextMenu();
        // Providers are set before the input, and setting the input triggers inputChanged and then
        // getElements to fill the table.
        viewer.setInput(this);

        Preferences.doPreferences();
    }

    /**
     * Sets up the table of the viewer for the current view. Called again
     * whenever the view changes.
     * 
     * @return The Table.
     */
    private Table createTable() {
        // Runs from createPartControl and again from inputChanged on each mode switch, reusing the
        // same Table.
        Table table = viewer.getTable();

        createTableColumns(table);

        // Set up the column layout on first use:
        AutoResizeTableLayout layout = (AutoResizeTableLayout) table
                .getLayout();

        // The layout is null only on the first call. It gets six weights, one per column from
        // createTableColumns, with the first column weighted 25 against 20 for each of the others.
        if (layout == null) {
            layout = new AutoResizeTableLayout(table);

            layout.addColumnData(new ColumnWeightData(25, true));
            layout.addColumnData(new ColumnWeightData(20, true));
            layout.addColumnData(new ColumnWeightData(20, true));
            layout.addColumnData(new ColumnWeightData(20, true));
            layout.addColumnData(new ColumnWeightData(20, true));
            layout.addColumnData(new ColumnWeightData(20, true));

            table.setLayout(layout);
            table.setHeaderVisible(true);
            table.setLinesVisible(true);
        } else {
            // On later calls the columns already exist and have only been renamed, so a redraw
            // repaints the new headers.
            table.redraw();
        }
        return table;

    }

    /**
     * Creates the table sorter with a comparator for each column.
     * 
     * @param table
     *            The Table to sort.
     */
    private void createSorter(Table table) {
        // Maps each header's text to its column. The texts are captured now, while the headers
        // carry the account-mode labels.
        TableColumn[] columns = table.getColumns();

        Map columnsMap = new Hashtable();

        for (int i = 0; i < columns.length; i++) {
            columnsMap.put(columns[i].getText(), columns[i]);
        }

        // Comparators are keyed by localized column names. The TableViewSorter receives both maps
        // together with the viewer.
        Map comparators = new Hashtable();

        // Compare by name:
        Comparator accountNameComparator = new Comparator() {

            public int compare(Object o1, Object o2) {
                // Accounts compare by name, ignoring case. Any other element is cast to String and
                // compared with case.
                if (o1 instanceof AccountBean) {
                    return ((AccountBean) o1).getAccount().compareToIgnoreCase(
                            ((AccountBean) o2).getAccount());
                }

                return ((String) o1).compareTo((String) o2);
            }
        };
        comparators.put(Messages.getString("AccountTableView.42"), //$NON-NLS-1$
                accountNameComparator);

        // Compare by User Name:
        Comparator userNameComparator = new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 instanceof AccountBean) {
                    // Orders by user name, ignoring case, so "alice" and "Alice" compare equal.
                    return ((AccountBean) o1).getUserName()
                            .compareToIgnoreCase(
                                    ((AccountBean) o2).getUserName());
                }

                return ((String) o1).compareTo((String) o2);
            }
        };
        comparators.put(Messages.getString("AccountTableView.43"), //$NON-NLS-1$
                userNameComparator);

        // Compare by Password:
        Comparator passwordComparator = new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 instanceof AccountBean) {
                    return ((AccountBean) o1).getPassword().compareToIgnoreCase(
                            ((AccountBean) o2).getPassword());
                }

                return ((String) o1).compareTo((String) o2);
            }
        };
        comparators.put(Messages.getString("AccountTableView.44"), //$NON-NLS-1$
                passwordComparator);

        // Compare by Comment:
        Comparator commentComparator = new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 instanceof AccountBean) {
                    return ((AccountBean) o1).getComment().compareToIgnoreCase(
                            ((AccountBean) o2).getComment());
                }

                return ((String) o1).compareTo((String) o2);
            }
        };
        comparators.put(Messages.getString("AccountTableView.45"), //$NON-NLS-1$
                commentComparator);

        // Compare by Created Date:
        Comparator dateComparator = new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 instanceof AccountBean) {
                    long d1 = ((AccountBean) o1).getCreatedTime();
                    long d2 = ((AccountBean) o2).getCreatedTime();

                    // Orders by creation time in milliseconds. For example, 1000 against 2000
                    // gives a negative result, so the older account sorts first.
                    return Long.compare(d1, d2);
                }

                // Non-account elements count as equal, so the date comparators never reorder
                // category strings.
                return 0;
            }
        };
        comparators.put(Messages.getString("AccountTableView.46"), //$NON-NLS-1$
                dateComparator);

        // Compare by Last Modified Date:
        Comparator lastModifiedComparator = new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 instanceof AccountBean) {
                    long d1 = ((AccountBean) o1).getLastModified();
                    long d2 = ((AccountBean) o2).getLastModified();

                    // Works like the creation-date comparator, but on the last-modified time.
                    return Long.compare(d1, d2);
                }

                return 0;
            }
        };
        comparators.put(Messages.getString("AccountTableView.47"), //$NON-NLS-1$
                lastModifiedComparator);

        TableViewSorter sorter = new TableViewSorter(viewer, comparators,
                columnsMap);
        // Publishes the sorter statically. A later createPartControl replaces it.
        AccountTableView.sorter = sorter;
    }

    /**
     * Creates the view popup menu.
     */
    private void createContextMenu() {
        // Create menu manager.
        MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        // Remove-all plus the listener means the menu is emptied and refilled by fillContextMenu
        // each time it opens, so enablement and the link reflect the current selection.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager m) {
                fillContextMenu(m);
            }
        });

        // Create menu.
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        // The menu is attached to the table control, so it opens on right-clicks anywhere in the
        // table.
        viewer.getControl().setMenu(menu);

        // Register menu for extension.
        getSite().registerContextMenu(menuMgr, viewer);
    }

    /**
     * Builds the view popup menu.
     * 
     * @param menuMgr
     *            The menu to construct.
     */
    private void fillContextMenu(IMenuManager menuMgr) {
        // Enablement is recalculated at every opening. The add-new and search actions are not
        // touched here and keep whatever state they already have.
        boolean isEmpty = viewer.getSelection().isEmpty();

        // Actions that need a selection stay disabled when nothing is
        // selected:
        deleteAction.setEnabled(!isEmpty);
        editAction.setEnabled(!isEmpty);
        openAction.setEnabled(!isEmpty);
        copyUserNameAction.setEnabled(!isEmpty);
        copyPasswordAction.setEnabled(!isEmpty);

        // Add all actions:
        menuMgr.add(addNewAction);
        menuMgr.add(deleteAction);
        menuMgr.add(editAction);
        menuMgr.add(searchAction);
        menuMgr.add(new Separator("additions")); //$NON-NLS-1$
        menuMgr.add(copyUserNameAction);
        menuMgr.add(copyPasswordAction);
        menuMgr.add(new Separator("additions")); //$NON-NLS-1$

        // The open action is added only when something is selected. It is bound to the first
        // selected element, read as an AccountBean.
        if (getCurrentSelection().length > 0) {
            AccountBean accountBean = (AccountBean) getCurrentSelection()[0];

            String link = ""; //$NON-NLS-1$
            if (!accountBean.getAccount().startsWith("http")) { //$NON-NLS-1$
                link = "http://" + accountBean.getAccount(); //$NON-NLS-1$
            } else {
                link = accountBean.getAccount();
            }

            openAction.setLinkText(link);
            menuMgr.add(openAction);
        }

    }

    /**
     * Creates the columns of this table based on the current view.
     * 
     * @param table
     *            The table whose columns to initialize.
     */
    private void createTableColumns(Table table) {
        // Each mode has its own six localized headers, in the same order that getColumnText fills
        // the cells. Search and custom views reuse the account-mode layout. An unknown mode leaves
        // the headers unchanged.
        switch (currentView) {
        case VIEW_BY_ACCOUNT:
        case VIEW_BY_SEARCH_RESULTS:
        case VIEW_BY_CUSTOM_VIEW:
            String[] names = new String[] {
                    Messages.getString("AccountTableView.53"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.54"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.55"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.56"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.57"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.58") //$NON-NLS-1$
            };

            createTableColumns(table, names);
            break;

        case VIEW_BY_DATE:
            String[] names2 = new String[] {
                    Messages.getString("AccountTableView.59"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.60"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.61"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.62"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.63"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.64") //$NON-NLS-1$
            };

            createTableColumns(table, names2);
            break;

        case VIEW_BY_LAST_MODIFIED:
            String[] names3 = new String[] {
                    Messages.getString("AccountTableView.65"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.66"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.67"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.68"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.69"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.70") //$NON-NLS-1$
            };

            createTableColumns(table, names3);
            break;

        case VIEW_BY_USER_NAME:
            String[] names4 = new String[] {
                    Messages.getString("AccountTableView.71"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.72"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.73"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.74"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.75"), //$NON-NLS-1$
                    Messages.getString("AccountTableView.76") //$NON-NLS-1$
            };

            createTableColumns(table, names4);
            break;

        default:
            break;
        }

    }

    /**
     * Helper method for creating the columns of this table based on the current
     * view.
     * 
     * @param table
     *            The table whose columns to initialize.
     * 
     * @param columnNames
     *            The array of column names to set.
     */
    private void createTableColumns(Table table, String[] columnNames) {
        // The first call creates one left-aligned column per name. Later calls only rename the
        // existing columns, so the count stays at six and every array passed in needs at least
        // that many names.
        int count = table.getColumnCount();
        if (count == 0) {
            // Create columns for the first time:
            for (int i = 0; i < columnNames.length; i++) {
                TableColumn column = new TableColumn(table, SWT.LEFT);
                column.setText(columnNames[i]);
            }

            return;
        }

        for (int i = 0; i < count; i++) {
            table.getColumn(i).setText(columnNames[i]);
        }
    }

    /**
     * Sets the input of the viewer.
     */
    public void setInput(Object input) {
        // Passing a view name String switches modes through inputChanged. Any other object keeps
        // the current mode.
        viewer.setInput(input);
    }

    /**
     * Creates a new column for the current table.
     * 
     * @param table
     *            The table whose column to create.
     * @param name
     *            The column name.
     * 
     * @return The new Column.
     */
    private TableColumn createColumn(Table table, String name) {
        TableColumn column = new TableColumn(table, SWT.LEFT);
        column.setText(name);

        return column;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    /**
     * Returns a handle to the system clipboard.
     * 
     * @return A clipboard instance.
     */
    public Clipboard getClipboard() {
        // The clipboard is created on first request on the shell's display and reused after that.
        // dispose releases it.
        if (clipboard == null) {
            clipboard = new Clipboard(getSite().getShell().getDisplay());
        }
        return clipboard;
    }

    /**
     * Replaces the clipboard's contents with the text, offered only as text.
     */
    public void copyToClipboard(String text) {
        getClipboard().setContents(new Object[] { text },
                new Transfer[] { TextTransfer.getInstance() });
    }

    /**
     * Disposes the system clipboard when the view is closed. {@inheritDoc}
     */
    public void dispose() {
        // The clipboard exists only if getClipboard was called, so the null check avoids disposing
        // something never created.
        if (clipboard != null) {
            clipboard.dispose();
        }

        // The part's own disposal runs last, after the clipboard has been released.
        super.dispose();
    }
}
