/*
 * The text field of the workbench window's status line, where the account table tells how many
 * accounts it shows and how they were chosen. The window advisor adds the one instance to the
 * status line; text set before that is shown once the field is made.
 */
package com.allaren.rcp.passwordmanager;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class StatusBarItem extends ContributionItem {

	private static StatusBarItem instance = null;

	private CLabel label;
	private String text = ""; //$NON-NLS-1$

	private StatusBarItem() {
		super("com.allaren.rcp.passwordmanager.StatusBarItem"); //$NON-NLS-1$
	}

	public static StatusBarItem getInstance() {
		if (instance == null) {
			instance = new StatusBarItem();
		}
		return instance;
	}

	public void fill(Composite parent) {
		label = new CLabel(parent, SWT.SHADOW_NONE);
		label.setText(text);
		StatusLineLayoutData data = new StatusLineLayoutData();
		data.widthHint = 600;
		label.setLayoutData(data);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text; //$NON-NLS-1$
		if (label != null && !label.isDisposed()) {
			label.setText(this.text);
		}
	}
}
