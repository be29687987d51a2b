/*
 * Removes the view selected in ViewSelectView. As a view action delegate, the workbench supplies
 * that view through init. As a plain action, run() looks the view up in the active page itself and
 * then takes the same delegate path.
 */
package com.allaren.rcp.passwordmanager.actions;

import com.allaren.rcp.passwordmanager.views.ViewSelectView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class RemoveSelectedView extends Action implements IViewActionDelegate {
	public static final String ID = "com.allaren.rcp.passwordmanager.actions.RemoveSelectedView"; //$NON-NLS-1$

	private ViewSelectView view;

	public RemoveSelectedView() {
        super();

        setText(Messages.getString("RemoveSelectedView.1"));//$NON-NLS-1$
    }

    public void run() {
	    // Finds the view by its id in the active page and reuses init, so both entry points end up
	    // holding the same kind of reference.
	    init(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ViewSelectView.ID));
	    run(null);
	}

    public void init(IViewPart view) {
		this.view = (ViewSelectView) view;
	}

	/**
	 * The deletion itself, and which entry counts as selected, are left to ViewSelectView.
	 */
	public void run(IAction action) {
		view.removeSelectedView();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
