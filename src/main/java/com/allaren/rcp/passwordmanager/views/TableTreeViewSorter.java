/*
 * Sorts a table-tree viewer's rows by several comparator keys, where clicking a column header
 * makes that column's key the primary one. Each comparator entry gets one SortInfo, held both in
 * the infos priority array and in the sortInfos lookup map. A click stores the header text in the
 * static currentColumnName, reorders infos in sortUsing and refreshes the viewer.
 */
package com.allaren.rcp.passwordmanager.views;

import com.allaren.rcp.passwordmanager.storage.AccountBean;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.TableTreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This sorter is a multi-key sorter. It can be used to sort on a set of 
 * aspects of an element. The column selected last is used as the first key.
 */
public class TableTreeViewSorter extends ViewerSorter {

	
	private TableTreeViewer viewer;
	/*
	 * Descriptors of the known sort keys.
	 */
	private SortInfo[] infos;
	
	class SortInfo 
	{
		String columnName;
		Comparator comparator;
		
		boolean descending;
	};
	
	private Map sortInfos;
	
	/**
	 * Constructs a multi-key sorter with the given keys.
	 */
		 
	public TableTreeViewSorter(TableTreeViewer viewer, Map columnComparators, Map columns) {
		this.viewer = viewer;
		sortInfos = new Hashtable();
		
		Set keys = columnComparators.keySet();
		infos = new SortInfo[keys.size()];
		int i = 0;		
		// The starting priority is the key set's iteration order, and every key starts ascending.
		for (Iterator iter = keys.iterator(); iter.hasNext();) 
		{
			String element = (String) iter.next();
			infos[i] = new SortInfo();
			infos[i].columnName = element;
			infos[i].comparator = (Comparator) columnComparators.get(element);
			infos[i].descending = false;  
			sortInfos.put(element, infos[i]);
			i++;
		}
		
		keys = columns.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) 
		{
			String element = (String) iter.next();
			createSelectionListener((TableColumn)columns.get(element), sortInfos);
		}
	}
	
	public int category(Object element)
	{
		return element instanceof String ? 0: 1;
	}
	
	public void sort(Viewer viewer, Object[] elements) 
	{
		/* accounts are left in their order when this column is the sort column */
		for (int i = 0; i < elements.length; i++) 
		{
			// When the last clicked header equals the message for TableTreeViewSorter.2 and any
			// element is an AccountBean, the elements keep the order they arrived in.
			if(currentColumnName != null && currentColumnName.equals(Messages.getString("TableTreeViewSorter.2")) && (elements[i] instanceof AccountBean))
				return;
		}
		
		super.sort(viewer, elements);
	}

	/**
	 * Compares two elements using the sort keys in their current order.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) 
	{
		// Only pairs whose first element is a String reach the key comparators; any other first
		// element makes the pair compare equal.
		if( category(e1) == 1 )
			return 0;
		
		for (int i = 0; i < infos.length; i++) 
		{
			int result = infos[i].comparator.compare(e1, e2);			
			if (result != 0) 
			{
				if(infos[i].descending)
					return -result;
				
				return result;
			}
		}		
		
		return 0;
	}

	static String currentColumnName = null;
	
	private void createSelectionListener(TableColumn column, final Map sortInfos)
	{
		column.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				currentColumnName = ((TableColumn)e.getSource()).getText();
				// A header text that matches no comparator key yields null, so sortUsing matches
				// nothing and only refreshes.
				SortInfo sortInfo = (SortInfo) sortInfos.get(((TableColumn)e.getSource()).getText());
				sortUsing(sortInfo);
			}
		});
	}
	
	protected void sortUsing(SortInfo info)
	{
		// Clicking the key that is already first only flips its direction; a newly promoted key
		// restarts ascending.
		if(info != infos[0])
		{
			for(int i = 0; i < infos.length; i++)
			{
				if(info == infos[i])
				{
					// Shifts the i keys ahead of the clicked one right by one slot. Clicking C in
					// [A, B, C] copies A and B into slots 1 and 2, giving [A, A, B], and then
					// infos[0] = C gives [C, A, B].
					System.arraycopy(infos, 0, infos, 1, i);
  					infos[0] = info;
					
				  	info.descending = false;	 
					break;
				}
			}
		}
		else
			info.descending = !info.descending;
		
		viewer.refresh();
	}
	
	
}
