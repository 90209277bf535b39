/*
 * Exercises the application and TWAIN device without a scanner, pointing the twain.sources system
 * property at a temporary folder of PNG files. Each test builds a fresh shell and application on a
 * display shared by the class and writes synthetic gray step images. It fills settings directly or
 * through widgets, then checks stored settings, captured images, report text and calibrations. A
 * timer answers modal dialogs by pressing named buttons and records their titles, so the tests can
 * assert which messages appeared.
 */
package com.obnozo.labimage.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.twain.TwainScannerDevice;
import com.obnozo.labimage.devices.twain.external.Messages;

import ij.ImagePlus;
import ij.measure.CurveFitter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LIApplicationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Created once for the class and disposed after all tests; each test disposes only its own
	 * shell.
	 */
	private static Display display;
	/**
	 * Titles of the dialogs answered so far, in order. Its size also selects which label to press
	 * next.
	 */
	private final List<String> dialogTitles = new ArrayList<String>();
	private Shell shell;
	private LIApplication application;

	@BeforeClass
	public static void createDisplay() {
		display = new Display();
	}

	@AfterClass
	public static void disposeDisplay() {
		display.dispose();
	}

	@Before
	public void createApplication() {
		// Points the sources at this test's temporary folder. A test that writes no PNG therefore
		// starts with no sources.
		System.setProperty("twain.sources", folder.getRoot().getPath());
		shell = new Shell(display);
		application = new LIApplication(shell);
	}

	@After
	public void disposeApplication() {
		shell.dispose();
	}

	/**
	 * Writes a width by height RGB PNG of 21 vertical gray bands, from 250 on the left down by 12
	 * per band to 10. At width 210 each band is 10 pixels: x 0 to 9 is 250 and x 10 to 19 is 238.
	 */
	private void writeSteps(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < width; x++) {
			int gray = 250 - 12 * (x * 21 / width);
			for(int y = 0; y < height; y++) {
				// Multiplying by 0x010101 copies the gray level into the red, green and blue
				// bytes.
				image.setRGB(x, y, gray * 0x010101);
			}
		}
		ImageIO.write(image, "png", new File(folder.getRoot(), name));
	}

	/**
	 * Schedules a check every 200 ms on the UI thread. Each open shell whose data is a JFace
	 * Window counts as a dialog: its title is recorded and the button with the next label is
	 * pressed. The timer reschedules itself until one dialog per label is answered, so it must be
	 * armed before the call that blocks in a modal dialog.
	 */
	private void answerDialogs(final String... labels) {
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for(Shell dialog : display.getShells()) {
					// Checking the count inside the loop keeps a second dialog found in the same
					// pass from being answered without a label.
					if(dialog.getData() instanceof Window && dialogTitles.size() < labels.length) {
						dialogTitles.add(dialog.getText());
						// Fires the button's selection handlers directly, the same as a click.
						find(dialog, labels[dialogTitles.size() - 1]).notifyListeners(SWT.Selection, null);
					}
				}
				if(dialogTitles.size() < labels.length) {
					display.timerExec(200, this);
				}
			}
		});
	}

	/**
	 * Depth-first search for the first control whose data key equals the argument or, for a
	 * button, whose label equals it. Each child is tested before its descendants, and the search
	 * returns null when nothing matches.
	 */
	private Control find(Composite composite, Object textOrKey) {
		for(Control control : composite.getChildren()) {
			if(textOrKey.equals(control.getData(TwainScannerDevice.dataKey)) || control instanceof Button && textOrKey.equals(((Button) control).getText())) {
				return control;
			}
			Control found = control instanceof Composite ? find((Composite) control, textOrKey) : null;
			if(found != null) {
				return found;
			}
		}
		return null;
	}

	private Text text(String key) {
		// A key on a non-Text control throws ClassCastException here, while a missing key returns
		// null.
		return (Text) find(application.settingsComposite, key);
	}

	/**
	 * Appends the source, the gray flag and its opposite colour flag. Then it appends as many
	 * frame values as given, in the order left, top, right, bottom, resolution; at most five fit
	 * the key array.
	 */
	private void setSettings(String source, boolean gray, String... frame) {
		List<Setting> settings = application.deviceInstance.getSettings();
		settings.add(LIHelperBasics.createSettingAndSettingValue(TwainScannerDevice.sourceKey, source));
		settings.add(LIHelperBasics.createSettingAndSettingValue(TwainScannerDevice.colorModeGrayKey, gray));
		settings.add(LIHelperBasics.createSettingAndSettingValue(TwainScannerDevice.colorModeColorKey, !gray));
		String[] keys = { TwainScannerDevice.frameLeftKey, TwainScannerDevice.frameTopKey, TwainScannerDevice.frameRightKey, TwainScannerDevice.frameBottomKey, TwainScannerDevice.resolutionKey };
		for(int index = 0; index < frame.length; index++) {
			settings.add(LIHelperBasics.createSettingAndSettingValue(keys[index], frame[index]));
		}
	}

	/**
	 * Reads the first string setting with the key, or null when there is none.
	 */
	private String stored(String key) {
		return LIHelperBasics.getStringValueFromSettingValueString(application.deviceInstance.getSettings(), key);
	}

	/**
	 * Expects key 0 to pair DeviceTWAIN_0 with the source, key 2 the resolution with the dpi unit,
	 * and keys 1 and 4 fixed message values. Key 3 is absent, and key 5 is the frame, including
	 * the top 0.25.
	 */
	@Test
	public void settingsDescriptionListsEachSettingAndTheFrameOnlyWhenComplete() {
		// Numbers are stored as strings, like the text that widgets write.
		setSettings("scan.png", true, "0.5", "0.25", "2", "1", "150");
		application.deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(TwainScannerDevice.showDialogKey, true));
		Map<Integer, String[]> description = application.device.getDeviceSettingsWithDescription(application.deviceInstance.getSettings());
		assertArrayEquals(new String[] { Messages.DeviceTWAIN_0, "scan.png" }, description.get(0));
		assertEquals(Messages.DeviceTWAIN_27, description.get(1)[1]);
		assertEquals("150 " + com.obnozo.labimage.core.helper.external.Messages.Unit_dpi, description.get(2)[1]);
		assertEquals(Messages.DeviceTWAIN_19, description.get(4)[1]);
		assertFalse(description.containsKey(3));
		assertTrue(description.get(5)[1].contains(Messages.DeviceTWAIN_10 + " 0.25"));
		// List index 5 is the right edge, after source, two colour flags, left and top. Removing
		// it leaves the frame incomplete, so key 5 disappears from the description.
		application.deviceInstance.getSettings().remove(5);
		assertFalse(application.device.getDeviceSettingsWithDescription(application.deviceInstance.getSettings()).containsKey(5));
	}

	/**
	 * Reads the 300 by 150 pixel b.png through the read button. The frame becomes right 3 and
	 * bottom 1.5, that is 300 / 100 and 150 / 100. The second save stores these along with
	 * resolution 100.0, colour on, and a report naming the source.
	 */
	@Test
	public void readFromDeviceFillsTheSavedSourceAndSaveStoresIt() throws IOException {
		writeSteps("a.png", 200, 100);
		writeSteps("b.png", 300, 150);
		// The source name is typed and saved before the read button is pressed, and a.png is also
		// present, so the folder holds two sources.
		text(TwainScannerDevice.sourceKey).setText("b.png");
		application.save();
		find(application.settingsComposite, Messages.DeviceTWAIN_13).notifyListeners(SWT.Selection, null);
		assertEquals("3", text(TwainScannerDevice.frameRightKey).getText());
		assertEquals("1.5", text(TwainScannerDevice.frameBottomKey).getText());
		application.save();
		assertEquals("3", stored(TwainScannerDevice.frameRightKey));
		assertEquals("100.0", stored(TwainScannerDevice.resolutionKey));
		assertTrue(LIHelperBasics.getBooleanValueFromSettingValueBoolean(application.deviceInstance.getSettings(), TwainScannerDevice.colorModeColorKey));
		assertTrue(application.reportText.getText().contains("b.png"));
	}

	/**
	 * With an empty source, save is refused behind one dialog titled DeviceTWAIN_25, and no
	 * setting is stored.
	 */
	@Test
	public void saveWithoutSourceNameIsRefused() {
		// Armed before save, because save blocks in the modal dialog until the timer presses OK.
		answerDialogs(IDialogConstants.OK_LABEL);
		application.save();
		assertEquals(Arrays.asList(Messages.DeviceTWAIN_25), dialogTitles);
		assertTrue(application.deviceInstance.getSettings().isEmpty());
	}

	/**
	 * With no PNG in the folder, the read shows DeviceTWAIN_21. Joining the source and right frame
	 * texts checks in one assertion that both stay empty.
	 */
	@Test
	public void readFromDeviceWithoutSourcesShowsTheErrorAndChangesNothing() {
		answerDialogs(IDialogConstants.OK_LABEL);
		find(application.settingsComposite, Messages.DeviceTWAIN_13).notifyListeners(SWT.Selection, null);
		assertEquals(Arrays.asList(Messages.DeviceTWAIN_21), dialogTitles);
		assertEquals("", text(TwainScannerDevice.sourceKey).getText() + text(TwainScannerDevice.frameRightKey).getText());
	}

	/**
	 * For the 600 by 400 source, grey with frame 0.5 to 2.5 by 0.5 to 1.5 at 200 dpi gives 2 × 200
	 * = 400 by 1 × 200 = 200 pixels in GRAY8. Colour with no frame keeps the full 600 pixel width
	 * in RGB and stores bottom 4, that is 400 / 100.
	 */
	@Test
	public void captureScansTheFrameInGreyOrTheWholeImageInColour() throws IOException {
		writeSteps("a.png", 600, 400);
		setSettings("a.png", true, "0.5", "0.5", "2.5", "1.5", "200");
		ImagePlus image = (ImagePlus) application.device.captureDataFromDeviceInstance(application.deviceInstance);
		assertEquals(ImagePlus.GRAY8, image.getType());
		assertEquals(400, image.getWidth());
		assertEquals(200, image.getHeight());
		assertEquals("2.5", stored(TwainScannerDevice.frameRightKey));
		assertEquals("200.0", stored(TwainScannerDevice.resolutionKey));
		// Clearing first keeps the earlier frame and resolution entries from being found ahead of
		// the new ones, since lookups return the first match.
		application.deviceInstance.getSettings().clear();
		setSettings("a.png", false);
		image = (ImagePlus) application.device.captureDataFromDeviceInstance(application.deviceInstance);
		assertEquals(ImagePlus.COLOR_RGB, image.getType());
		assertEquals(600, image.getWidth());
		assertEquals("4", stored(TwainScannerDevice.frameBottomKey));
	}

	/**
	 * A missing file makes capture return null and show a single DeviceTWAIN_21 dialog.
	 */
	@Test
	public void captureFromAMissingSourceShowsTheError() {
		setSettings("missing.png", false);
		answerDialogs(IDialogConstants.OK_LABEL);
		assertNull(application.device.captureDataFromDeviceInstance(application.deviceInstance));
		assertEquals(Arrays.asList(Messages.DeviceTWAIN_21), dialogTitles);
	}

	/**
	 * The message must name the device and instance strings given in the constructor, plus the
	 * source file name.
	 */
	@Test
	public void imageSourceMessageNamesDeviceInstanceAndSource() throws IOException {
		writeSteps("a.png", 100, 100);
		setSettings("a.png", false);
		ImagePlus image = (ImagePlus) application.device.captureDataFromDeviceInstance(application.deviceInstance);
		String message = application.device.getImageSourceMessage(application.deviceInstance, (ImageSignature) image.getProperty(ImageSignature.class.getName()));
		assertTrue(message.contains(com.obnozo.labimage.core.diagram.external.Messages.LIApplication_5));
		assertTrue(message.contains(com.obnozo.labimage.core.diagram.external.Messages.LIApplication_7));
		assertTrue(message.contains("a.png"));
	}

	/**
	 * A 210 pixel wide image gives 10 pixel strips: 21 pairs, or 42 values, starting with 250
	 * paired with 0.05 and 238 paired with 0.2. The history dialog and then the completion message
	 * are answered in that order. The new calibration becomes current and carries a copy of the
	 * source setting.
	 */
	@Test
	public void calibrateMakesTheStepCalibrationCurrentAndReportsCompletion() throws IOException {
		writeSteps("steps.png", 210, 20);
		setSettings("steps.png", true);
		// Two labels are queued because calibrate opens two modal dialogs, one after the other.
		answerDialogs(IDialogConstants.OK_LABEL, IDialogConstants.OK_LABEL);
		CalibrationDevice calibration = application.device.calibrate(application.deviceInstance);
		assertSame(calibration, application.deviceInstance.getCurrentCalibration());
		assertEquals(42, calibration.getValues().size());
		assertEquals(Arrays.asList(250.0, 0.05, 238.0, 0.2), calibration.getValues().subList(0, 4));
		assertEquals("steps.png", LIHelperBasics.getStringValueFromSettingValueString(calibration.getSettings(), TwainScannerDevice.sourceKey));
		assertEquals(Arrays.asList(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainHistory_3, com.obnozo.labimage.core.calibration.external.Messages.Calibration_completed), dialogTitles);
	}

	/**
	 * At 20 pixels wide, the strip width is 20 / 21 = 0, so calibrate returns null and the history
	 * stays empty.
	 */
	@Test
	public void calibrateOnANarrowImageAddsNoCalibration() throws IOException {
		writeSteps("narrow.png", 20, 20);
		setSettings("narrow.png", true);
		assertNull(application.device.calibrate(application.deviceInstance));
		assertTrue(application.deviceInstance.getCalibrations().isEmpty());
	}

	/**
	 * The points (0,1), (1,3), (2,5), (3,7) lie exactly on y = 2x + 1. The noisy points, x 0 to 4
	 * with y 0, 1, 3, 3, 4, fit y = x + 0.2, giving residuals -0.2, -0.2, 0.8, -0.2, -0.2. Their
	 * squared sum is 0.8, and y's squared deviations from its mean 2.2 sum to 10.8.
	 */
	@Test
	public void calibrationDetailsGiveTheFitOfTheValues() {
		CalibrationDevice linear = new CalibrationDevice("linear", "user", new Date(), CurveFitter.fitList[CurveFitter.STRAIGHT_LINE], Arrays.asList(0.0, 1.0, 1.0, 3.0, 2.0, 5.0, 3.0, 7.0));
		String details = application.device.getCalibrationDetails(application.deviceInstance, linear);
		assertTrue(details.contains(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainHistory_0 + " 1\n"));
		assertTrue(details.contains(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainHistory_1 + " 0\n"));
		CalibrationDevice noisy = new CalibrationDevice("noisy", "user", new Date(), CurveFitter.fitList[CurveFitter.STRAIGHT_LINE], Arrays.asList(0.0, 0.0, 1.0, 1.0, 2.0, 3.0, 3.0, 3.0, 4.0, 4.0));
		assertEquals(1 - 0.8 / 10.8, LIHelperCalibration.calculateRSquared(noisy), 1e-9);
		assertEquals(0.8, LIHelperCalibration.getResidualMax(noisy), 1e-9);
		assertEquals(0.8, LIHelperCalibration.getResiduals(noisy)[2], 1e-9);
	}
}
