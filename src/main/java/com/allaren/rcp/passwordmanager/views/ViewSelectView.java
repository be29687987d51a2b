/*
 * Lists the views the user can pick and hands the chosen name to the account table and, where it
 * is open, the account tree. The content provider ignores the input and builds four fixed
 * entries, a search entry when the SearchView preference is non-empty, and the sorted custom view
 * names from Preferences, so each setInput(this) call rereads them. Selecting an entry, either by
 * click or through setSelection in the public methods, runs ViewSelectionListener, which passes
 * the name to AccountTableView and AccountTableTreeView and calls Preferences.doPreferences. A
 * context menu offers adding and removing custom views, adding an account and searching.
 */
package com.allaren.rcp.passwordmanager.views;

import com.allaren.rcp.passwordmanager.actions.AddCustomViewAction;
import com.allaren.rcp.passwordmanager.actions.AddNewAccountAction;
import com.allaren.rcp.passwordmanager.actions.RemoveSelectedView;
import com.allaren.rcp.passwordmanager.actions.SearchAction;
import com.allaren.rcp.passwordmanager.preferences.Preferences;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * 
 * Contains the list of views the user can select from.
 */

public class ViewSelectView extends ViewPart {

	public static final String ID = "com.allaren.rcp.passwordmanager.views.ViewSelectView";
	
	private TableViewer viewer;
	
	private RemoveSelectedView removeViewAction = new RemoveSelectedView();
	private AddCustomViewAction addCustomViewAction = new AddCustomViewAction();
	private SearchAction searchAction = new SearchAction();
	private AddNewAccountAction addNewAction = new AddNewAccountAction();

	public void removeSelectedView()
	{
		// Each selected entry is handled on its own, so a multi-selection can remove several
		// custom views in one call.
		TableItem[] items = viewer.getTable().getSelection();
		for(int i = 0; i < items.length; i++)
		{
			TableItem item = items[i];
			String selectedText = item.getText();
			IPreferenceStore prefs = PlatformUI.getPreferenceStore();

			// Entries whose text equals any of the four messages ViewSelectView.0 to .3 are never
			// removed. Every other selected name is deleted from the custom view map, which is
			// then written back with setCustomViews.
			if (!(selectedText.equals(Messages.getString("ViewSelectView.0"))) && //$NON-NLS-1$
					!(selectedText.equals(Messages.getString("ViewSelectView.1"))) && //$NON-NLS-1$
						!(selectedText.equals(Messages.getString("ViewSelectView.2"))) && //$NON-NLS-1$
							!(selectedText.equals(Messages.getString("ViewSelectView.3")))) //$NON-NLS-1$
			{
				// Removing the entry named by ViewSelectView.6 also resets the preference named by
				// ViewSelectView.7 to its default.
				if (selectedText.equals(Messages.getString("ViewSelectView.6"))) //$NON-NLS-1$
				{
					//Set prefs to defaults
					prefs.setToDefault(Messages.getString("ViewSelectView.7")); //$NON-NLS-1$
				}

				//delete view
				@SuppressWarnings("unchecked")
				Map customViews = Preferences.getCustomViews();
				customViews.remove(selectedText);
				Preferences.setCustomViews(customViews);
			}
			else if(items.length == 1)
			{
				// The dialog appears only when the single selected entry is protected, and the
				// early return skips the refresh. With several entries selected, protected ones
				// are skipped without a message.
				MessageDialog.openInformation(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("ViewSelectView.4"), Messages.getString("ViewSelectView.5")); //$NON-NLS-1$ //$NON-NLS-2$
				return;		
			}
			
		}
		//sets viewer information to force a repaint
		viewer.setInput(this);
		// Rereading the list drops the removed names, and selecting the ViewSelectView.8 entry
		// makes the account table show that view.
		viewer.setSelection(new StructuredSelection(Messages.getString("ViewSelectView.8")), true); 	 //$NON-NLS-1$
	}
	
	public void setCustomView(String customViewName)
	{
		viewer.setInput(this);			
		// The input is reset first so that a newly stored custom view is in the list before it is
		// selected.
		viewer.setSelection(new StructuredSelection(customViewName), true); 	
	}
	
	public void setSearchView()
	{
		viewer.setInput(this);			
		// Rereading is needed because the search entry only appears once the SearchView preference
		// is non-empty.
		viewer.setSelection(new StructuredSelection(Messages.getString("ViewSelectView.9")), true);  //$NON-NLS-1$
	}
	
	public void refreshInput()
	{
		viewer.setInput(this);	
	}

	/*
	 * The content provider class is responsible for providing objects to the 
	 * view. It can wrap existing objects in adapters or simply return objects 
	 * as-is. These objects may be sensitive to the current input of the view, 
	 * or ignore it and always show the same content (like Task List, for 
	 * example).
	 */

	class ViewContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object parent) {

			Vector<Object> list = new Vector<Object>(); 

			list.addElement(Messages.getString("ViewSelectView.10")); //$NON-NLS-1$
			list.addElement(Messages.getString("ViewSelectView.11")); //$NON-NLS-1$
			list.addElement(Messages.getString("ViewSelectView.12")); //$NON-NLS-1$
			list.addElement(Messages.getString("ViewSelectView.13")); //$NON-NLS-1$

			//the search view is only listed when one has been stored
			IPreferenceStore prefs = PlatformUI.getPreferenceStore(); 
			if (!prefs.getString("SearchView").equals("")) //$NON-NLS-1$ //$NON-NLS-2$
				list.addElement(Messages.getString("ViewSelectView.16")); //$NON-NLS-1$

			//custom views are stored in the prefs
			java.util.List viewNames = Preferences.getCustomViewNames();
			// Arrays.sort uses the natural ordering, which for Strings is case-sensitive: "Zeta"
			// sorts before "alpha".
			Object[] array = viewNames.toArray();

			//sorts the list of views so they appear in order
			Arrays.sort(array);

			for (int i=0; i < array.length; i++ ) 
				list.addElement(array[i]); 

			// copyInto a String[] requires every entry, including each custom view name, to be a
			// String; anything else throws ArrayStoreException.
			String[] items = new String[list.size()];
			list.copyInto(items);

			return items;
		}
	}

	static class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {
		final ViewSelectView view;
		
		ViewLabelProvider(ViewSelectView view)
		{
			this.view = view;
		}
		
		/**
		 * Every column shows LabelProvider.getText, which is the element's toString and for these
		 * String entries is the name itself.
		 */
		public String getColumnText(Object obj, int index) {
			return getText(obj);
		}

		public Image getColumnImage(Object obj, int index) {
			return null;
		}

		public Image getImage(Object obj) {
			return null;
		}
	}

	class ViewSelectionListener implements ISelectionChangedListener 
	{
		public void selectionChanged(SelectionChangedEvent event) 
		{
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();

			// Only the first element of the selection is used; an empty selection gives null.
			String viewName = (String)selection.getFirstElement();

			// findView returns null when the account table view is not open in the active page, so
			// that view must be open here.
			AccountTableView tableView = 
				(AccountTableView)PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.findView(AccountTableView.ID);

			tableView.setInput(viewName);
			tableView.setFocus();

			// the account tree, where it is open, groups by the same view
			AccountTableTreeView treeView = (AccountTableTreeView)PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().findView(AccountTableTreeView.ID);
			if (treeView != null)
				treeView.setInput(viewName);

			//update current view
			Preferences.doPreferences();  
		}	
	}

	/**
	 * The constructor.
	 */
	public ViewSelectView() {	
		// Each icon is loaded by createFromFile relative to this class's package.
		addNewAction.setImageDescriptor( 
			ImageDescriptor.createFromFile(this.getClass(), "id_card_add16.gif")); 		 //$NON-NLS-1$	

		searchAction.setImageDescriptor( 
			ImageDescriptor.createFromFile(this.getClass(), "id_card_find16.gif")); 	 //$NON-NLS-1$	

		addCustomViewAction.setImageDescriptor( 
			ImageDescriptor.createFromFile(this.getClass(), "window_add.gif")); 	 //$NON-NLS-1$			

		removeViewAction.setImageDescriptor( 
			ImageDescriptor.createFromFile(this.getClass(), "window_delete.gif")); 		//$NON-NLS-1$	

	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		// MULTI lets several rows be selected at once for removeSelectedView.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);		
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider(this));		
		// The listener is attached before the initial setSelection below, so that first selection
		// already pushes the ViewSelectView.21 entry into the account table.
		viewer.addSelectionChangedListener(new ViewSelectionListener());
		createContextMenu();
		viewer.setInput(this);

		viewer.setSelection(new StructuredSelection(Messages.getString("ViewSelectView.21")), true); 	 //$NON-NLS-1$

	}

	private void createContextMenu() {
		// Create menu manager.
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied each time it is shown and rebuilt by fillContextMenu, so the remove
		// action's enablement matches the selection at that moment.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				fillContextMenu(mgr);
			}
		});

		// Create menu.
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

		// Register menu for extension.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void fillContextMenu(IMenuManager menuMgr) {

		boolean isEmpty = viewer.getSelection().isEmpty();

		//enable if the user has selected something
		removeViewAction.setEnabled(!isEmpty);

		menuMgr.add(addCustomViewAction);
		menuMgr.add(removeViewAction);
		menuMgr.add(new Separator());

		menuMgr.add(addNewAction);	
		menuMgr.add(searchAction);

		// The additions separator marks where contributions made through registerContextMenu are
		// placed.
		menuMgr.add(new Separator("additions")); //$NON-NLS-1$
	}


	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

}
