/*
 * Builds a standalone SWT window that drives one TWAIN scanner device. The constructor registers a
 * project type and the device, creates a device instance, then lays out the device's own settings
 * composite, a row of four buttons and a read-only report text. Save copies widget values into the
 * instance's settings, capture shows the scanned image, and calibrate runs a calibration; each
 * writes its outcome into the report text. The instance, device, settings composite and report
 * text are package-private final fields, and the test reads them directly. main runs the SWT event
 * loop until the shell is closed.
 */
package com.obnozo.labimage.core;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.twain.TwainScannerDevice;

import ij.ImagePlus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LIApplication {

	/**
	 * Used both as the registered project type's name and as the app string of the device
	 * instance, which ties the two together.
	 */
	private static final String projectTypeName = "densitometry";
	/**
	 * Id under which the TWAIN device is registered; getDeviceNameFromDeviceId finds devices by
	 * this id.
	 */
	private static final String deviceId = "twain";

	final DeviceInstance deviceInstance;
	final LIAbstractDevice device;
	final Composite settingsComposite;
	final Text reportText;

	/**
	 * Registration runs on every construction, and both registries append without checking for
	 * duplicates, so each new application adds another project type and device entry to the global
	 * lists.
	 */
	LIApplication(Shell shell) {
		LIProjectTypeRegistry.getInstance().register(new LIProjectType(projectTypeName, Messages.LIApplication_6));
		Device twainDevice = new Device(deviceId, Messages.LIApplication_5, new TwainScannerDevice());
		LIHelperDevices.registerDevice(twainDevice);
		deviceInstance = new DeviceInstance(twainDevice, Messages.LIApplication_7, Messages.LIApplication_8, Messages.LIApplication_9, projectTypeName);
		// This is the same implementation object the Device holds, so calls through the field or
		// through deviceInstance.getDevice().getImplementation() reach one instance.
		device = twainDevice.getImplementation();

		shell.setText(Messages.LIApplication_0);
		shell.setLayout(new GridLayout());
		// The device builds its settings widgets straight into the shell, and storeSettings later
		// walks them by their data key.
		settingsComposite = device.getSettingsComposite(shell, deviceInstance);
		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new RowLayout());
		addButton(buttons, Messages.LIApplication_1, this::save);
		addButton(buttons, Messages.LIApplication_2, this::capture);
		addButton(buttons, Messages.LIApplication_3, this::calibrate);
		// A lambda is needed here because showCalibrationHistory takes the instance as an
		// argument, unlike the other three method references.
		addButton(buttons, Messages.LIApplication_4, () -> device.showCalibrationHistory(deviceInstance));
		reportText = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		GridData reportData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Gives the report area a starting height of 200 pixels; it still grows with the shell
		// because it fills both directions.
		reportData.heightHint = 200;
		reportText.setLayoutData(reportData);
	}

	/**
	 * Binds a Runnable to a push button's selection event, so the constructor can pass method
	 * references.
	 */
	private void addButton(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, event -> action.run());
	}

	/**
	 * Settings are copied only when the device reports valid input. The report then lists each
	 * described setting: the prefix is empty and each entry starts with a newline, so trim removes
	 * the leading one.
	 */
	void save() {
		if(device.isValid()) {
			storeSettings(settingsComposite);
			reportText.setText(LIHelperDevicesTwain.getImageSourceMessageTwain(deviceInstance, "").trim());
		}
	}

	/**
	 * Walks the widget tree depth-first. Each leaf control with a String data key writes into the
	 * setting with that key. An existing string or boolean value is updated in place; otherwise a
	 * new setting is appended. Text controls supply their text, and any other keyed control is
	 * read as a Button's selection.
	 */
	private void storeSettings(Composite composite) {
		for(Control control : composite.getChildren()) {
			Object key = control.getData(TwainScannerDevice.dataKey);
			// The composite check runs first, so a composite carrying a data key is recursed into
			// and its own key is ignored.
			if(control instanceof Composite) {
				storeSettings((Composite) control);
			}
			else if(key instanceof String) {
				Setting setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, (String) key);
				// Updates in place only when the key already maps to a string value, so the
				// Setting object and its position in the list are kept.
				if(control instanceof Text && setting != null && setting.getValue() instanceof SettingValueString) {
					((SettingValueString) setting.getValue()).setValueString(((Text) control).getText());
				}
				else if(control instanceof Text) {
					// A Text whose key has no string setting gets a new setting appended. If the
					// key already holds a boolean value, both entries stay in the list, and
					// lookups by key return the first one.
					deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue((String) key, ((Text) control).getText()));
				}
				else if(setting != null && setting.getValue() instanceof SettingValueBoolean) {
					((SettingValueBoolean) setting.getValue()).setValueBoolean(((Button) control).getSelection());
				}
				else {
					// Reached for a keyed non-Text control whose key has no boolean setting; the
					// control is read as a Button.
					deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue((String) key, ((Button) control).getSelection()));
				}
			}
		}
	}

	/**
	 * Any result other than an ImagePlus, including null, leaves the report text unchanged.
	 */
	void capture() {
		Object data = device.captureDataFromDeviceInstance(deviceInstance);
		if(data instanceof ImagePlus) {
			ImagePlus image = (ImagePlus) data;
			image.show();
			// Reads the capture's signature from the image property stored under ImageSignature's
			// class name.
			reportText.setText(device.getImageSourceMessage(deviceInstance, (ImageSignature) image.getProperty(ImageSignature.class.getName())));
		}
	}

	/**
	 * A null calibration leaves the report unchanged; otherwise the report shows the device's
	 * details for the new calibration.
	 */
	void calibrate() {
		CalibrationDevice calibration = device.calibrate(deviceInstance);
		if(calibration != null) {
			reportText.setText(device.getCalibrationDetails(deviceInstance, calibration));
		}
	}

	/**
	 * Reads and dispatches events, sleeping whenever the queue is empty, until the shell is
	 * disposed, and then frees the display.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		new LIApplication(shell);
		shell.pack();
		shell.open();
		while(!shell.isDisposed()) {
			if(!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
