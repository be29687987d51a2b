/*
 * An Eclipse view part that shows stored accounts as a two-level table tree. Top rows are String
 * group keys and their children are AccountBean rows. The grouping mode lives in static fields, so
 * the nested providers and every instance share it. inputChanged sets the mode when a view-name
 * String is passed as input, then rebuilds the column headers and drops the cached children. The
 * content provider asks AccountStorage for groups and children according to that mode, and the
 * label provider places bean fields into columns according to the same mode.
 */
package com.allaren.rcp.passwordmanager.views;

import com.allaren.rcp.passwordmanager.actions.EditAccountAction;
import com.allaren.rcp.passwordmanager.preferences.Preferences;
import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;
import com.allaren.swt.AutoResizeTableLayout;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableTreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableTree;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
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
 * Tree table view that groups accounts by account name, date, user name,
 * search results or a custom view.
 */
public class AccountTableTreeView extends ViewPart
{

	/**
	 * Identifier under which the workbench knows this view part.
	 */
	public static final String    ID = "com.allaren.rcp.passwordmanager.views.AccountTableTreeView";
	private TableTreeViewer       viewer;
	private Menu                  popupMenu;

	
	/**
	 * Mode codes switched on by getElements, getChildren, getColumnText and createTableColumns;
	 * any other value yields no rows and unchanged headers.
	 */
	private static final int VIEW_BY_ACCOUNT = 0;
	private static final int VIEW_BY_DATE = 1;
	private static final int VIEW_BY_LAST_MODIFIED = 2;
	private static final int VIEW_BY_USER_NAME = 3;
    private static final int VIEW_BY_SEARCH_RESULTS = 4;
    private static final int VIEW_BY_CUSTOM_VIEW = 5;
	/**
	 * Static, so the static ViewLabelProvider can read it; createPartControl resets it to
	 * VIEW_BY_ACCOUNT and inputChanged changes it.
	 */
	private static int currentView;
    /**
     * Cache from group key to its AccountBean[] children. Hashtable rejects null keys and values,
     * so a null array from storage makes put throw NullPointerException.
     */
    private static Map childrenOfCurrentView = new Hashtable();
    /**
     * Set by inputChanged and cleared by the next getChildren call, which then skips the cache
     * lookup once.
     */
    private static boolean viewChanged = false;
    /**
     * Key into Preferences.getCustomViews(); read only while currentView is VIEW_BY_CUSTOM_VIEW.
     */
    private static String customViewName = "";

    public void expandAll() {
        viewer.expandAll();
    }
    
    public void collapseAll() {
        viewer.collapseAll();
    }

    /**
     * Clearing the cache before viewer.refresh makes every expanded group refetch its children
     * from storage, so edits show up.
     */
    public void refresh() {
        childrenOfCurrentView.clear();
        viewer.refresh();
        IPreferenceStore prefs = PlatformUI.getPreferenceStore();
        // Re-expansion is needed because refresh alone keeps only the expansion state the viewer
        // already had.
        if (prefs.getBoolean("DISPLAY_ALWAYS_EXPANDED")) {
            expandAll();
        }
    }
    
    /**
     * Returns every selected element, which may mix group Strings and AccountBeans; with nothing
     * selected the array is empty.
     */
    public Object[] getCurrentSelection() {
        IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
        return selection.toArray(); 
    }
    
	/**
	 * Supplies group keys as root elements and fetches each group's accounts from AccountStorage,
	 * using currentView to choose the query.
	 */
	class TableTreeViewContentProvider implements ITreeContentProvider {

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object parentElement) {
		    // AccountBean rows are leaves, so only String group keys can have children.
		    if (!(parentElement instanceof String)) return new Object[0];
		    
		    // children are cached per group until the view changes
		    if (!viewChanged && childrenOfCurrentView.get(parentElement) != null) {
		        return (AccountBean[])childrenOfCurrentView.get(parentElement);
		    } else {
                // Only the first group fetched after a mode switch bypasses the cache here;
                // inputChanged also empties the map, so the other groups miss anyway.
                viewChanged = false;
    		    
    			// Each case stores the storage result under the group key and then returns it from
    			// the map.
    			switch (currentView) {
    			    case VIEW_BY_ACCOUNT:
    			        childrenOfCurrentView.put(parentElement, AccountStorage.getInstance().getAccounts((String)parentElement));
    			        break;
    			    case VIEW_BY_DATE:
    			        childrenOfCurrentView.put(parentElement, AccountStorage.getInstance().getAccountsByCreatedDate((String)parentElement));
    			        break;
    			    case VIEW_BY_LAST_MODIFIED:
    			        childrenOfCurrentView.put(parentElement, AccountStorage.getInstance().getAccountsByLastModifiedDate((String)parentElement));
    			        break;
    			    case VIEW_BY_USER_NAME:
    			        childrenOfCurrentView.put(parentElement, AccountStorage.getInstance().getAccountsByUserName((String)parentElement));
    			        break;
                    case VIEW_BY_SEARCH_RESULTS:
                        // In search mode the group key is an account name, and the user name and
                        // comment filters come from the Search_ preference strings.
                        IPreferenceStore prefs = PlatformUI.getPreferenceStore();
                        childrenOfCurrentView.put(parentElement, AccountStorage.getInstance().searchAccountsByAccountName((String)parentElement, prefs.getString("Search_UserName"), prefs.getString("Search_Comment")));
                        break;
                    case VIEW_BY_CUSTOM_VIEW:
                        // The custom view's SQL text is looked up by customViewName and narrowed
                        // to the group's account name.
                        childrenOfCurrentView.put(parentElement, AccountStorage.getInstance().getAccountsBySqlAndAccountName((String)parentElement, (String)Preferences.getCustomViews().get(customViewName)));
                        break;
    			    default:
    			        // An unknown mode returns an empty array and caches nothing.
    			        return new AccountBean[0];
    			}	
			    
			    return (AccountBean[])childrenOfCurrentView.get(parentElement);
		    }
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
		 */
		public Object getParent(Object element) {
			// Parents are not tracked; every element reports null.
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
		 */
		public boolean hasChildren(Object element) {
		    // Every group String reports children even if its query later returns none, so each
		    // group shows an expand marker until it is opened.
		    if (element instanceof String) {
		    	return true;
		    } else {
		    	return false;
		    }
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement) {
		    // Root elements depend only on currentView; the viewer's input object is ignored.
		    switch (currentView) {
			    case VIEW_BY_ACCOUNT:
			    	return AccountStorage.getInstance().getAccountNames();
			    case VIEW_BY_DATE:
			    	return AccountStorage.getInstance().getCreatedDates();
			    case VIEW_BY_LAST_MODIFIED:
			    	return AccountStorage.getInstance().getLastModifiedDates();
			    case VIEW_BY_USER_NAME:
			    	return AccountStorage.getInstance().getUserNames();
			    case VIEW_BY_SEARCH_RESULTS:
                    IPreferenceStore prefs = PlatformUI.getPreferenceStore();
                    // Search groups are filtered by all three Search_ preferences, while their
                    // children are filtered by user name and comment only.
                    return AccountStorage.getInstance().searchAccountNames(prefs.getString("Search_AccountName"),  prefs.getString("Search_UserName"), prefs.getString("Search_Comment"));
			    case VIEW_BY_CUSTOM_VIEW:
                    // The custom view's SQL text selects which account names appear as groups.
                    String sql = (String)Preferences.getCustomViews().get(customViewName);
                    return AccountStorage.getInstance().getAccountNamesBySql(sql);
			    default:
			    	return new String[0];
		    }
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		    // Only String input switches mode; the view object passed by createPartControl leaves
		    // currentView unchanged. The checks are not exclusive, so a later match overwrites an
		    // earlier one. If no name matches, the previous mode stays.
		    if (newInput instanceof String) {
		    	String viewName = (String)newInput;
		    	if (viewName.equals(Messages.getString("AccountTableTreeView.0"))) {
		    	    
		    		currentView = VIEW_BY_ACCOUNT;
		    	}
		    	if (viewName.equals(Messages.getString("AccountTableTreeView.8"))) {
		    		currentView = VIEW_BY_USER_NAME;
		    	}
		    	if (viewName.equals(Messages.getString("AccountTableTreeView.9"))) {
		    		currentView = VIEW_BY_DATE;
		    	}
		    	if (viewName.equals(Messages.getString("AccountTableTreeView.10"))) {
		    		currentView = VIEW_BY_LAST_MODIFIED;
		    	}
                if (viewName.equals(Messages.getString("AccountTableTreeView.11"))) {
                    currentView = VIEW_BY_SEARCH_RESULTS;
                }
                // Custom views are checked last, so a custom view whose name equals a built-in
                // label takes precedence.
                Map customViews = Preferences.getCustomViews();
                if (customViews.containsKey(viewName)) {
                    currentView = VIEW_BY_CUSTOM_VIEW;
                    customViewName = viewName;
                }
		    	// createTable relabels the existing columns for the new mode; VIEW_BY_CUSTOM_VIEW
		    	// has no header case, so its headers keep their previous text.
		    	createTable();
		    	viewChanged = true;
		    	// The viewer calls inputChanged before refreshing with the new input, so clearing
		    	// the cache here forces every child list to be fetched under the new mode.
		    	childrenOfCurrentView.clear();
		    }
		}
		
	}
	 
	/**
	 * Maps each row and column to text using the shared currentView. Group rows fill only column
	 * 0, and account rows leave column 0 blank beneath their group key.
	 */
	static class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {

        final AccountTableTreeView owner;
        
        ViewLabelProvider(AccountTableTreeView view) {
            super();
            this.owner = view;
        }
        
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object obj, int index) {
		    // A group key shows in column 0, and the rest of its row is blank.
		    if (obj instanceof String && index == 0) {
		    	return (String)obj;
		    } else if(obj instanceof String) {
		    	return "";
		    } else {
		    	AccountBean pwdBean = (AccountBean) obj;
		    	// Dates render as day.month.year, each separated by a dot.
		    	SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		    	
		    	// Column order per mode. In account, search and custom modes the columns are user,
		    	// password, comment, created, modified. In date mode they are account, user,
		    	// password, comment, modified. In user name mode they are account, password,
		    	// comment, created, modified. Example: in date mode column 3 goes to the
		    	// VIEW_BY_DATE case and returns getPassword(bean).
		    	switch (index)
		        {
		        case 0:
		            return "";
		        case 1:
		        	switch (currentView) {
		        	case VIEW_BY_ACCOUNT:
					case VIEW_BY_SEARCH_RESULTS:
					case VIEW_BY_CUSTOM_VIEW:
		        		return pwdBean.getUserName();
		        	case VIEW_BY_DATE:
		        	case VIEW_BY_LAST_MODIFIED:
		        	case VIEW_BY_USER_NAME:
			        	return pwdBean.getAccount();
		        	}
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
		        case 4:
		        	{
		  	    	// The stored creation time is taken as epoch milliseconds and wrapped in a
		  	    	// Date for formatting.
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
		        	}
		        case 5:
		        	{
		  	    	Date lastModified = new Date();
		  	    	lastModified.setTime(pwdBean.getLastModified());
		        	switch (currentView) {
		        	case VIEW_BY_ACCOUNT:
					case VIEW_BY_SEARCH_RESULTS:
					case VIEW_BY_CUSTOM_VIEW:
		        	case VIEW_BY_DATE:
		        		return formatter.format(lastModified);
		        	// In last-modified mode column 5 shows the creation date, and the modification
		        	// date is left to the group key.
		        	case VIEW_BY_LAST_MODIFIED:
			  	    	Date createdTime = new Date();
			  	    	createdTime.setTime(pwdBean.getCreatedTime());
		        		return formatter.format(createdTime);
		        	case VIEW_BY_USER_NAME:
	  	    			return formatter.format(lastModified);
		        	}
		        	}
		        // LabelProvider.getText returns the element's toString, or an empty string for
		        // null.
		        default:
		            return getText(obj);
		        }
		    }
		}

		/**
		 * Unless DISPLAY_CLEAR_TEXT_PASSWORD is true, the mask is always eight asterisks, so the
		 * shown length does not reveal the password length.
		 */
		private String getPassword(AccountBean accountBean) {
            IPreferenceStore prefs = PlatformUI.getPreferenceStore();
            if (prefs.getBoolean("DISPLAY_CLEAR_TEXT_PASSWORD")) {
        		return accountBean.getPassword();
            } else {
        		return "********";
        	}
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object obj, int index) {
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
		 */
		public Image getImage(Object obj) {
			return null;
		}
	}
	
	/**
	 * Double-clicking a group toggles its expansion, and double-clicking an account opens the edit
	 * action for it.
	 */
	class DoubleClickListener implements IDoubleClickListener {

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
		 */
		public void doubleClick(DoubleClickEvent event) {
		    StructuredSelection selection = (StructuredSelection)event.getSelection();
		    
		    Object obj = selection.getFirstElement();
		    if (obj instanceof String) {
			    TableTreeViewer viewer = (TableTreeViewer)event.getViewer();
			    TableTree tableTree = viewer.getTableTree();
			    // Acts on the first selected tree item and inverts its current expanded state.
			    tableTree.getSelection()[0].setExpanded(!tableTree.getSelection()[0].getExpanded());
			    viewer.refresh();
		    } else if (obj instanceof AccountBean) {
		        // A new action is built per double-click and bound to the active workbench window;
		        // it must get the bean before run.
		        EditAccountAction editAccount = new EditAccountAction();
		        editAccount.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		        editAccount.setAccountBean((AccountBean)obj);
		        editAccount.run(null);
		        
		    }
		}
	}
	
	class MenuItemSelectionListener implements SelectionListener {
		 
        public void widgetDefaultSelected(SelectionEvent e)
        {
        }
        
        /**
         * Expands or collapses the selected group, or edits or copies from the selected account.
         */
        public void widgetSelected(SelectionEvent e)
        {
            String text = ((MenuItem) e.widget).getText();
            Object selected = getCurrentSelection()[0];
            boolean expand = text.equals(Messages.getString("AccountTableTreeView.16"));
            if (expand || text.equals(Messages.getString("AccountTableTreeView.17"))) {
                viewer.setExpandedState(selected, expand);
            } else if (text.equals(Messages.getString("AccountTableTreeView.18"))) {
                EditAccountAction editAccount = new EditAccountAction();
                editAccount.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
                editAccount.setAccountBean((AccountBean) selected);
                editAccount.run(null);
            } else {
                String copied = text.equals(Messages.getString("AccountTableTreeView.19"))
                        ? ((AccountBean) selected).getUserName() : ((AccountBean) selected).getPassword();
                ((AccountTableView) getSite().getPage().findView(AccountTableView.ID)).copyToClipboard(copied);
            }
        }
	}
	
	class AccountMenuListener implements  MenuListener
	{
        public void menuHidden(MenuEvent e)
        {
        }
        
        /**
         * The menu is rebuilt on every show, so its items always match the current selection.
         */
        public void menuShown(MenuEvent event)
        {
            // remove the items of the previous popup
            MenuItem[] items = AccountTableTreeView.this.popupMenu.getItems();
            for (int i = 0; i < items.length; i ++)
            {
                items[i].dispose();
            }
            
            Object[] selection = getCurrentSelection();
            // With zero or several rows selected the menu is hidden and left empty.
            if (selection.length != 1)
            {
                AccountTableTreeView.this.popupMenu.setVisible(false);
                return;
            }
            SelectionListener listener = new MenuItemSelectionListener();
            // Group rows get two items and account rows get three, with labels from the message
            // bundle.
            if (selection[0] instanceof String) {
            	createMenuItem(Messages.getString("AccountTableTreeView.16"), listener);
            	createMenuItem(Messages.getString("AccountTableTreeView.17"), listener);
            } else if (selection[0] instanceof AccountBean) {
            	createMenuItem(Messages.getString("AccountTableTreeView.18"), listener);
            	createMenuItem(Messages.getString("AccountTableTreeView.19"), listener);
            	createMenuItem(Messages.getString("AccountTableTreeView.20"), listener);
            }
        }
        
        private void createMenuItem(String text, SelectionListener listener)
        {
            // Each item is a push item appended to the end of popupMenu.
            MenuItem menuItem = new MenuItem(AccountTableTreeView.this.popupMenu, SWT.PUSH);
            menuItem.setText(text);
            menuItem.addSelectionListener(listener);
        }
	}

	class TableControlListener implements ControlListener
	{
        public void controlMoved(ControlEvent e)
        {
        }
        
        public void controlResized(ControlEvent e)
        {
        }
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		// SWT.MULTI allows several rows to be selected, which is why getCurrentSelection returns
		// an array.
		viewer = new TableTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		viewer.setContentProvider(new TableTreeViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider(this));
    
        viewer.addDoubleClickListener(new DoubleClickListener());
        popupMenu = new Menu(viewer.getControl());
        popupMenu.addMenuListener(new AccountMenuListener());
        viewer.getControl().setMenu(popupMenu);
        
        // The mode is set before createTable so the first headers are the account-mode ones;
        // setInput(this) is not a String and leaves the mode as set.
        currentView = VIEW_BY_ACCOUNT;
		createTable();
        viewer.setInput(this);
		
		Preferences.doPreferences();
	}
	
	/**
	 * Safe to call repeatedly. The columns are relabeled each time, while the sorter and layout
	 * are built only while still absent, guarded by the null checks.
	 */
	private Table createTable() {
	    TableTree tableTree = viewer.getTableTree();
        Table table = tableTree.getTable();
        createTableColumns(table);

        if (viewer.getSorter() == null) {
        	TableColumn[] columns = table.getColumns();
        	// Maps header text to column, using the texts present on the first call only.
        	Map columnsMap = new Hashtable();
        	for (int i = 0; i < columns.length; i++) {
        		columnsMap.put(columns[i].getText(), columns[i]);
			}
        	Map comparators = new Hashtable();
		    // Siblings are either all group Strings or all AccountBeans, so checking only o1
		    // decides the type of both; otherwise the String cast fails.
		    Comparator accountNameComparator = new Comparator() {

				public int compare(Object o1, Object o2) {
				    if (o1 instanceof AccountBean) {
				    	return ((AccountBean)o1).getAccount().compareTo(((AccountBean)o2).getAccount());
				    } else {
				    	return ((String)o1).compareTo(((String)o2));
				    }
				}
		    	
			};
            comparators.put("Account", accountNameComparator);
		    Comparator userNameComparator = new Comparator() {

				public int compare(Object o1, Object o2) {
				    if (o1 instanceof AccountBean) {
				    	return ((AccountBean)o1).getUserName().compareTo(((AccountBean)o2).getUserName());
				    } else {
				    	return ((String)o1).compareTo(((String)o2));
				    }
				}
		    	
			};
            comparators.put(Messages.getString("AccountTableTreeView.24"), userNameComparator);
		    Comparator passwordComparator = new Comparator() {

				public int compare(Object o1, Object o2) {
				    if (o1 instanceof AccountBean) {
				    	return ((AccountBean)o1).getPassword().compareTo(((AccountBean)o2).getPassword());
				    } else {
				    	return ((String)o1).compareTo(((String)o2));
				    }
				}
		    	
			};
            comparators.put(Messages.getString("AccountTableTreeView.25"), passwordComparator);
		    Comparator commentComparator = new Comparator() {

				public int compare(Object o1, Object o2) {
				    if (o1 instanceof AccountBean) {
				    	return ((AccountBean)o1).getComment().compareTo(((AccountBean)o2).getComment());
				    } else {
				    	return ((String)o1).compareTo(((String)o2));
				    }
				}
		    	
			};
            comparators.put(Messages.getString("AccountTableTreeView.26"), commentComparator);
		    
		    // The sorter receives the comparators keyed by name together with the columns keyed by
		    // header text.
		    TableTreeViewSorter sorter = new TableTreeViewSorter(viewer, comparators, columnsMap);
			viewer.setSorter(sorter);
        }
        
		// The cast expects the table's layout to be either unset or an AutoResizeTableLayout.
		AutoResizeTableLayout layout = (AutoResizeTableLayout) table.getLayout();
		if (layout == null) {
			layout = new AutoResizeTableLayout(table);
			// The six weights total 125, so the first column gets 25/125 = 20% of the width and
			// each of the others gets 20/125 = 16%.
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
			// On later calls the layout already exists, so a redraw is enough to show the new
			// header texts.
			table.redraw();
		}
		return table;
	}

	private void createTableColumns(Table table) {

		// Search results and custom views reuse the account-mode headers, as their rows use the
		// account-mode columns.
		switch (currentView) {
    	case VIEW_BY_ACCOUNT:
    	case VIEW_BY_SEARCH_RESULTS:
    	case VIEW_BY_CUSTOM_VIEW:
			createTableColumns(table, new String[] {
                    Messages.getString("AccountTableTreeView.27"),
                    Messages.getString("AccountTableTreeView.28"),
                    Messages.getString("AccountTableTreeView.29"),
                    Messages.getString("AccountTableTreeView.30"),
                    Messages.getString("AccountTableTreeView.31"),
                    Messages.getString("AccountTableTreeView.32")
    		});
			break;
    	case VIEW_BY_DATE:
			createTableColumns(table, new String[] {
                    Messages.getString("AccountTableTreeView.33"),
                    Messages.getString("AccountTableTreeView.34"),
                    Messages.getString("AccountTableTreeView.35"),
                    Messages.getString("AccountTableTreeView.36"),
                    Messages.getString("AccountTableTreeView.37"),
                    Messages.getString("AccountTableTreeView.38")
    		});
			break;
    	case VIEW_BY_LAST_MODIFIED:
			createTableColumns(table, new String[] {
                    Messages.getString("AccountTableTreeView.39"),
                    Messages.getString("AccountTableTreeView.40"),
                    Messages.getString("AccountTableTreeView.41"),
                    Messages.getString("AccountTableTreeView.42"),
                    Messages.getString("AccountTableTreeView.43"),
                    Messages.getString("AccountTableTreeView.44")
    		});
			break;
    	case VIEW_BY_USER_NAME:
			createTableColumns(table, new String[] {
                    Messages.getString("AccountTableTreeView.45"),
                    Messages.getString("AccountTableTreeView.46"),
                    Messages.getString("AccountTableTreeView.47"),
                    Messages.getString("AccountTableTreeView.48"),
                    Messages.getString("AccountTableTreeView.49"),
                    Messages.getString("AccountTableTreeView.50")
    		});
			break;
    	default:
    		break;
    	}
	}

	/**
	 * The first call creates one column per name. Later calls only relabel the existing columns,
	 * so columnNames needs at least as many entries as the table has columns; every caller passes
	 * six.
	 */
	private void createTableColumns(Table table, String[] columnNames) {
		int columnsCount = table.getColumnCount();
		if (columnsCount == 0) {
			for (int i = 0; i < columnNames.length; i++) {
				TableColumn column = new TableColumn(table, SWT.NONE);
				column.setText(columnNames[i]);
			}
		} else {
			for (int i = 0; i < columnsCount; i++) {
				table.getColumn(i).setText(columnNames[i]);
			}
		}
	}
	
	/**
	 * Passing a String that matches a view name switches the grouping through inputChanged.
	 */
	public void setInput(Object input) {
		viewer.setInput(input);
	}
	
	/**
	 * Creates a left-aligned column with the given header text.
	 */
	private TableColumn createColumn(Table table, String name) {
		TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setText(name);
		return column;
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}
	
}
