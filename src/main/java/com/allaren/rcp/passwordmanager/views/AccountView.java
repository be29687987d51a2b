/*
 * An Eclipse view part that lists every stored account in a flat five-column table. The content
 * provider ignores the viewer's input and returns all accounts from AccountStorage on each
 * refresh. The label provider turns each AccountBean into account, user name, password, creation
 * date and modification date.
 */
package com.allaren.rcp.passwordmanager.views;

import com.allaren.rcp.passwordmanager.storage.AccountBean;
import com.allaren.rcp.passwordmanager.storage.AccountStorage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * Flat table view listing all stored accounts.
 */
public class AccountView extends ViewPart {
	public static final String ID = "com.allaren.rcp.passwordmanager.views.AccountView";
	private TableViewer viewer;


	/**
	 * Provides all accounts of the storage, ignoring the input.
	 */
	 
	class ViewContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		public void dispose() {
		}
		/**
		 * The parent argument is ignored, so any input yields the full account list.
		 */
		public Object[] getElements(Object parent) {
			return AccountStorage.getInstance().getAccounts();
		}
	}

	/**
	 * The label provider class is responsible for
	 * providing the labels for the table columns.
	 */

	static class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {

	    final AccountView owner;
	    
	    ViewLabelProvider(AccountView owner) {
	        super();
	        this.owner = owner;
	    }
	    
		public String getColumnText(Object obj, int index) {
		    AccountBean pwdBean = (AccountBean) obj;
		    // The date pattern comes from the message bundle, so its format can differ per locale.
		    SimpleDateFormat formatter = new SimpleDateFormat(Messages.getString("AccountView.0"));
		    
	        switch (index)
	        {
	        case 0:
	            return pwdBean.getAccount();
	        case 1:
	            return pwdBean.getUserName();
	        case 2:
	            // The stored password is shown as is; no masking preference is read here.
	            return pwdBean.getPassword();
	        case 3:
	            // The creation time is taken as epoch milliseconds and wrapped in a Date for
	            // formatting.
	            Date createdTime = new Date();
	            createdTime.setTime(pwdBean.getCreatedTime());
	            return formatter.format(createdTime);
	        case 4:
	            Date lastModified = new Date();
	            lastModified.setTime(pwdBean.getLastModified());
	            return formatter.format(lastModified);
	        default:
	            // LabelProvider.getText returns the element's toString, or an empty string for
	            // null.
	            return getText(obj);
	        }
		}
		public Image getColumnImage(Object obj, int index) {
			return null;
		}
		public Image getImage(Object obj) {
			return null;
		}
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider(this));
		Table table = viewer.getTable();

		// Five equal weights, one per column created below; column data is matched to columns by
		// index, so the counts must agree.
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(20, true));
		layout.addColumnData(new ColumnWeightData(20, true));
		layout.addColumnData(new ColumnWeightData(20, true));
		layout.addColumnData(new ColumnWeightData(20, true));
		layout.addColumnData(new ColumnWeightData(20, true));
		table.setLayout(layout);
		
		createColumn(table, Messages.getString("AccountView.1"));
		createColumn(table, Messages.getString("AccountView.2"));
		createColumn(table, Messages.getString("AccountView.3"));
		createColumn(table, Messages.getString("AccountView.4"));
		createColumn(table, Messages.getString("AccountView.5"));

		table.setHeaderVisible(true);
		table.setLinesVisible(false);

		// The input only triggers the first fill; the content provider never reads it.
		viewer.setInput(this);
	}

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
