/*
 * The view selector on the left, the account table with the tree and the flat list beside it.
 */
package com.allaren.rcp.passwordmanager;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		String editorArea = layout.getEditorArea();
		IFolderLayout accounts = layout.createFolder("accounts", IPageLayout.RIGHT, 0.25f, editorArea); //$NON-NLS-1$
		accounts.addView("com.allaren.rcp.passwordmanager.views.AccountTableView"); //$NON-NLS-1$
		accounts.addView("com.allaren.rcp.passwordmanager.views.AccountTableTreeView"); //$NON-NLS-1$
		accounts.addView("com.allaren.rcp.passwordmanager.views.AccountView"); //$NON-NLS-1$
		layout.addStandaloneView("com.allaren.rcp.passwordmanager.views.ViewSelectView", true, //$NON-NLS-1$
				IPageLayout.LEFT, 0.25f, "accounts"); //$NON-NLS-1$
	}
}
