/*
 * A table layout that shares the table's width among its columns by their weights again each
 * time the table is resized, and not only the first time as TableLayout does.
 */
package com.allaren.swt;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class AutoResizeTableLayout extends TableLayout {

	private final Table table;
	private final List columnData = new Vector();

	public AutoResizeTableLayout(Table table) {
		this.table = table;
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				resizeColumns();
			}
		});
	}

	public void addColumnData(ColumnWeightData data) {
		columnData.add(data);
		super.addColumnData(data);
	}

	private void resizeColumns() {
		int width = table.getClientArea().width;
		TableColumn[] columns = table.getColumns();
		int count = Math.min(columns.length, columnData.size());
		int totalWeight = 0;
		for (int i = 0; i < count; i++) {
			totalWeight += ((ColumnWeightData) columnData.get(i)).weight;
		}
		if (width <= 0 || totalWeight == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ColumnWeightData data = (ColumnWeightData) columnData.get(i);
			columns[i].setWidth(Math.max(data.minimumWidth, width * data.weight / totalWeight));
		}
	}
}
