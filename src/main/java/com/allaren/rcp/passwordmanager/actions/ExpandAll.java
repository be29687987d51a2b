/*
 * View action delegate that expands every node of the account tree view it is contributed to.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.views.AccountTableTreeView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ExpandAll implements IViewActionDelegate {

	public static final String ID = "com.allaren.rcp.passwordmanager.actions.ExpandAll";

	private AccountTableTreeView view;

	public ExpandAll() {
		super();
	}

	/**
	 * Called by the workbench with the owning view before run; the cast requires an
	 * AccountTableTreeView.
	 */
	public void init(IViewPart view) {
		this.view = (AccountTableTreeView) view;
	}

	public void run(IAction action) {
		view.expandAll();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
