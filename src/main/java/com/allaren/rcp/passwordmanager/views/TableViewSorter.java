/*
 * Sorts a plain table viewer's rows by several comparator keys, where clicking a column header
 * moves that column's key to the front. The constructor pairs each comparator with a SortInfo
 * stored in both infos and the sortInfos map, then attaches a click listener to every column.
 * Every click toggles the clicked key's direction and refreshes the viewer.
 */
package com.allaren.rcp.passwordmanager.views;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This sorter is a multi-key sorter. It can be used to sort on a set of 
 * aspects of an element. The column selected last is used as the first key.
 */
public class TableViewSorter extends ViewerSorter {

  TableViewer viewer;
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
  public TableViewSorter(TableViewer viewer, Map columnComparators, Map columns) 
  {
   this.viewer = viewer;
   sortInfos = new Hashtable();
   
   Set keys = columnComparators.keySet();
   infos = new SortInfo[keys.size()];
   int i = 0;  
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
  /**
   * Compares two elements using the sort keys in their current order.
   */
  public int compare(Viewer viewer, Object e1, Object e2) 
  {
   // Keys are tried in priority order and the first non-zero result decides, negated when that key
   // is descending; if every key ties, the result is 0.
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
  private void createSelectionListener(TableColumn column, final Map sortInfos)
  {
   column.addSelectionListener(new SelectionAdapter()
   {
    public void widgetSelected(SelectionEvent e)
    {
     //make sure sorter is of type AccountTableView.sorter
     viewer.setSorter(AccountTableView.sorter);
     // A header whose text matches no comparator key yields null, so sortUsing matches nothing and
     // only refreshes.
     SortInfo sortInfo = (SortInfo) sortInfos.get(((TableColumn)e.getSource()).getText());
     sortUsing(sortInfo);
    }
   });
  }
  
  protected void sortUsing(SortInfo info)
  {
   for(int i = 0; i < infos.length; i++)
   {
    if(info == infos[i])
    {
     // Moves the clicked key to the front and keeps the others in order: in [A, B, C], clicking B
     // (i = 1) gives [B, A, C]. The direction toggles even on promotion, so a key never clicked
     // before becomes descending on its first click.
     System.arraycopy(infos, 0, infos, 1, i);
     infos[0] = info;
     
     info.descending = !info.descending; 
      
     break;
    }
   }
   
   viewer.refresh();
  }
  
  
 }
