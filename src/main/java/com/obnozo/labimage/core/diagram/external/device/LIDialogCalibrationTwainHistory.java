/*
 * JFace dialog listing an instance's calibrations by name and date next to a read-only text.
 * Selecting a row fills the text with the device implementation's details for that calibration.
 * When opened with calibrating true, it preselects the current calibration and fires the selection
 * listener so the details show immediately. The dialog is parented to the display's active shell.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.text.DateFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LIDialogCalibrationTwainHistory extends Dialog {

	private final DeviceInstance deviceInstance;
	private final boolean calibrating;

	/**
	 * History view with no row preselected.
	 */
	public LIDialogCalibrationTwainHistory(DeviceInstance deviceInstance) {
		this(deviceInstance, false);
	}

	public LIDialogCalibrationTwainHistory(DeviceInstance deviceInstance, boolean calibrating) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.deviceInstance = deviceInstance;
		this.calibrating = calibrating;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.DialogCalibrationTwainHistory_3);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Two columns: the list keeps its preferred width, while the details text fills the rest
		// from a 600 by 400 size hint.
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		final List calibrationList = new List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		calibrationList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		final Text detailsText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		GridData detailsData = new GridData(SWT.FILL, SWT.FILL, true, true);
		detailsData.widthHint = 600;
		detailsData.heightHint = 400;
		detailsText.setLayoutData(detailsData);
		// Rows are added in the order of getCalibrations, so a row index is also the list index
		// the listener reads.
		for(CalibrationDevice calibration : deviceInstance.getCalibrations()) {
			calibrationList.add(calibration.getName() + " " + DateFormat.getDateTimeInstance().format(calibration.getDate()));
		}
		// Details are computed fresh on every selection, from the selected row's index into the
		// calibration list.
		calibrationList.addListener(SWT.Selection, event -> detailsText.setText(deviceInstance.getDevice().getImplementation().getCalibrationDetails(deviceInstance, deviceInstance.getCalibrations().get(calibrationList.getSelectionIndex()))));
		if(calibrating) {
			// indexOf relies on equals, which Calibration does not override, so this finds the
			// very object stored as current.
			calibrationList.select(deviceInstance.getCalibrations().indexOf(deviceInstance.getCurrentCalibration()));
			// A programmatic select sends no selection event in SWT, so the listener is triggered
			// by hand to fill the details.
			calibrationList.notifyListeners(SWT.Selection, null);
		}
		return area;
	}
}
