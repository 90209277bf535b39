/* Stand-in for the Eclipse workbench's PlatformUI: this program's start runs no workbench, so the workbench gives the current display. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

public final class PlatformUI {

	private static final PlatformUI workbench = new PlatformUI();

	public static PlatformUI getWorkbench() {
		return workbench;
	}

	public Display getDisplay() {
		return Display.getCurrent();
	}
}
