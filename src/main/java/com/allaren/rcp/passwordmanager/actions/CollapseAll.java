/*
 * View action delegate that collapses every node of the account tree view it is attached to.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.views.AccountTableTreeView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class CollapseAll implements IViewActionDelegate {

	public static final String ID = "com.allaren.rcp.passwordmanager.actions.CollapseAll";

	private AccountTableTreeView view;

	public CollapseAll() {
		super();
	}

	/**
	 * The workbench calls this with the owning view before run; the cast requires that view to be
	 * an AccountTableTreeView.
	 */
	public void init(IViewPart view) {
		this.view = (AccountTableTreeView) view;
	}

	public void run(IAction action) {
		view.collapseAll();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
