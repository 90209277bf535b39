package com.obnozo.labimage.devices.twain;

import SK.gnome.morena.Morena;
import SK.gnome.morena.MorenaException;
import SK.gnome.morena.MorenaImage;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIDialogCalibrationTwainHistory;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.twain.external.Messages;

import ij.ImagePlus;

import java.awt.Image;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class TwainScannerDevice extends LIAbstractDevice {

	public static final String dataKey = decode("");

	public static final String sourceKey = decode("\u0012");
	public static final String showDialogKey = decode("\u0011");
	public static final String frameLeftKey = decode("\u0013");
	public static final String frameTopKey = decode("\u0014");
	public static final String frameRightKey = decode("\u0015");
	public static final String frameBottomKey = decode("\u0016");
	public static final String resolutionKey = decode("\u0017");
	public static final String colorModeColorKey = decode("\u0018");
	public static final String colorModeGrayKey = decode("\u0019");
	public static final String calibrationInfoKey = decode("\u001a");

	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	private static final LILog logger = new LILog(TwainScannerDevice.class);

	private Text sourceNameText;
	private DecimalFormat coordinateFormat = new DecimalFormat(strings[5]);
	private Text resolutionText;
	private DecimalFormat residualFormat = new DecimalFormat(strings[6]);

	/** String constants are stored XOR-encoded and decoded when the class is loaded. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 61;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 71;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public String[] getCommands() {
		return null;
	}
	
	@Override
	protected int getFeatureId() {
		return 4;
	}

	@Override
	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {
		
		Map<Integer, String[]> result = new TreeMap<Integer, String[]>();
		
		String frameLeft = null;
		String frameTop = null;
		String frameRight = null;
		String frameBottom = null;
		
		for(Setting setting : settings) {
			if(setting.getKey().equals(sourceKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
				result.put(0,new String[]{Messages.DeviceTWAIN_0, ((SettingValueString)setting.getValue()).getValueString()});
			}
			if(setting.getKey().equals(showDialogKey) && setting.getValue() instanceof SettingValueBoolean) {
				result.put(1,new String[]{Messages.DeviceTWAIN_2, ((SettingValueBoolean)setting.getValue()).isValueBoolean()?Messages.DeviceTWAIN_27:Messages.DeviceTWAIN_28});
			}
			if(setting.getKey().equals(frameLeftKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
				frameLeft = ((SettingValueString)setting.getValue()).getValueString(); 
			}
			if(setting.getKey().equals(frameTopKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
				frameTop = ((SettingValueString)setting.getValue()).getValueString(); 
			}
			if(setting.getKey().equals(frameRightKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
				frameRight = ((SettingValueString)setting.getValue()).getValueString();
			}
			if(setting.getKey().equals(frameBottomKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) { 
				frameBottom = ((SettingValueString)setting.getValue()).getValueString();
			}
			if(setting.getKey().equals(resolutionKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
				result.put(2,new String[]{Messages.DeviceTWAIN_16, ((SettingValueString)setting.getValue()).getValueString()+" "+com.obnozo.labimage.core.helper.external.Messages.Unit_dpi});
			}
			if(setting.getKey().equals(colorModeColorKey) && setting.getValue() instanceof SettingValueBoolean && ((SettingValueBoolean)setting.getValue()).isValueBoolean()) {
				result.put(3,new String[]{Messages.DeviceTWAIN_17, Messages.DeviceTWAIN_18});
			}
			if(setting.getKey().equals(colorModeGrayKey) && setting.getValue() instanceof SettingValueBoolean && ((SettingValueBoolean)setting.getValue()).isValueBoolean()) {
				result.put(4,new String[]{Messages.DeviceTWAIN_17, Messages.DeviceTWAIN_19});
			}
			if(setting.getKey().equals(calibrationInfoKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
				result.put(6,new String[]{Messages.DeviceTWAIN_3, ((SettingValueString)setting.getValue()).getValueString()});
			}
		}
		
		if(frameLeft != null && frameTop != null && frameRight != null && frameBottom != null) {
			String parameterString = Messages.DeviceTWAIN_9+" "+frameLeft+strings[4]+Messages.DeviceTWAIN_10+" "+frameTop+strings[4]+Messages.DeviceTWAIN_11+" "+frameRight+strings[4]+Messages.DeviceTWAIN_12+" "+frameBottom+strings[4];
			result.put(5,new String[]{Messages.DeviceTWAIN_8, parameterString});
		}
		return result;
	}
	
	@Override
	public Composite getSettingsComposite(Composite parent, final DeviceInstance deviceInstance) {
		Composite mainComp = new Composite(parent, SWT.NONE);
		mainComp.setLayout(new GridLayout());
		mainComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Group mainGroup = new Group(mainComp, SWT.NONE);
		mainGroup.setLayout(new GridLayout(2, false));
		mainGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Button buttonShowDialog = new Button(mainGroup, SWT.CHECK);
		buttonShowDialog.setText(Messages.DeviceTWAIN_2);
		buttonShowDialog.setData(dataKey, TwainScannerDevice.showDialogKey);
		buttonShowDialog.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
        final Button buttonReadFromDevice = new Button(mainGroup, SWT.NONE);
        buttonReadFromDevice.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
        buttonReadFromDevice.setText(Messages.DeviceTWAIN_13);
        
		Label labelName = new Label(mainGroup, SWT.NONE);
		labelName.setText(Messages.DeviceTWAIN_0);
		Composite sourceComp = new Composite(mainGroup, SWT.NONE);
		GridLayout gl = new GridLayout(3, false);
		gl.marginWidth = 0;
		sourceComp.setLayout(gl);
		sourceComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));		
		sourceNameText = new Text(sourceComp, SWT.BORDER | SWT.READ_ONLY);
		sourceNameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		sourceNameText.setData(dataKey, TwainScannerDevice.sourceKey);
		
		Button buttonSelectSource = new Button(sourceComp, SWT.PUSH);
		buttonSelectSource.setText(Messages.DeviceTWAIN_1);
		buttonSelectSource.setEnabled(sourceNameText.getText().isEmpty());
		buttonSelectSource.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					TwainSource source = TwainManager.selectSource(null);
					if(source != null) {
						sourceNameText.setText(source.toString());
					}
				} catch (TwainException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		Label labelSize = new Label(mainGroup, SWT.NONE);
		labelSize.setText(Messages.DeviceTWAIN_8);
		
		
		GridLayout gl2 = new GridLayout(8, false);
		gl2.marginWidth = 0;
		Composite sizeComp = new Composite(mainGroup, SWT.NONE);
		sizeComp.setLayout(gl2);
		
		Label labelFrameLeft = new Label(sizeComp, SWT.NONE);
		labelFrameLeft.setText(Messages.DeviceTWAIN_9);
		final Text textFrameLeft = new Text(sizeComp, SWT.BORDER | SWT.READ_ONLY);
		textFrameLeft.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		textFrameLeft.setData(dataKey, frameLeftKey);
		
		Label labelFrameTop = new Label(sizeComp, SWT.NONE);
		labelFrameTop.setText(Messages.DeviceTWAIN_10);
		final Text textFrameTop = new Text(sizeComp, SWT.BORDER | SWT.READ_ONLY);
		textFrameTop.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		textFrameTop.setData(dataKey, frameTopKey);
		
		Label labelFrameRight = new Label(sizeComp, SWT.NONE);
		labelFrameRight.setText(Messages.DeviceTWAIN_11);
		final Text textFrameRight = new Text(sizeComp, SWT.BORDER | SWT.READ_ONLY);
		textFrameRight.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		textFrameRight.setData(dataKey, frameRightKey);
		
		Label labelFrameBottom = new Label(sizeComp, SWT.NONE);
		labelFrameBottom.setText(Messages.DeviceTWAIN_12);
		final Text textFrameBottom = new Text(sizeComp, SWT.BORDER | SWT.READ_ONLY);
		textFrameBottom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		textFrameBottom.setData(dataKey, frameBottomKey);
		
		
		Label labelResolution = new Label(mainGroup, SWT.NONE);
		labelResolution.setText(Messages.DeviceTWAIN_16);
		
		GridLayout gl3 = new GridLayout(2, false);
		gl3.marginWidth = 0;
		Composite resolutionComp = new Composite(mainGroup, SWT.NONE);
		resolutionComp.setLayout(gl3);
		resolutionText = new Text(resolutionComp, SWT.BORDER | SWT.READ_ONLY);
		resolutionText.setData(dataKey, resolutionKey);
		GridData resolutionTextGD = new GridData();
		resolutionTextGD.widthHint = 30;
		resolutionText.setLayoutData(resolutionTextGD);
		Label resolutionUnitLabel = new Label(resolutionComp, SWT.NONE);
		resolutionUnitLabel.setText(strings[3]);
		
		Label labelColorMode = new Label(mainGroup, SWT.NONE);
		labelColorMode.setText(Messages.DeviceTWAIN_17);
		
		GridLayout gl4 = new GridLayout(2, false);
		gl4.marginWidth = 0;
		Composite colorModeComp = new Composite(mainGroup, SWT.NONE);
		colorModeComp.setLayout(gl4);
		final Button buttonColorModeTwainColor = new Button(colorModeComp, SWT.RADIO);
		buttonColorModeTwainColor.setText(Messages.DeviceTWAIN_18);
		buttonColorModeTwainColor.setData(dataKey, colorModeColorKey);
		final Button buttonColorModeTwainGray = new Button(colorModeComp, SWT.RADIO);
		buttonColorModeTwainGray.setText(Messages.DeviceTWAIN_19);
		buttonColorModeTwainGray.setData(dataKey, colorModeGrayKey);
		
		
		buttonReadFromDevice.addSelectionListener(new SelectionAdapter() {
			
			private final String sourceSettingKey = decodeKey("\u000e");

			/** Decodes the XOR-encoded setting key of this listener. */
			private String decodeKey(String encoded) {
				char[] chars = encoded.toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 5) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 20;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 89;
						break;
					default:
						mask = 113;
						break;
					}
					chars[index] = (char) (chars[index] ^ mask);
				}
				return new String(chars).intern();
			}
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				TwainSource source = null;
				Setting sourceSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, sourceSettingKey);
				
				if(sourceSetting == null) {
					try {
						source = TwainManager.selectSource(null);
					} catch (TwainException e1) {
						e1.printStackTrace();
					}
				}
				else {
					source = findSourceByName(((SettingValueString)sourceSetting.getValue()).getValueString());
				}
				
				if(source!=null) {
					try {
						MorenaImage img = new MorenaImage(source);
						if(img.getWidth()>1 && img.getHeight()>1) {
							sourceNameText.setText(source.toString());
							
				            TwainSource.Frame frame = source.getFrame();
				            textFrameLeft.setText(coordinateFormat.format(frame.left));
				            textFrameTop.setText(coordinateFormat.format(frame.top));
				            textFrameRight.setText(coordinateFormat.format(frame.right));
				            textFrameBottom.setText(coordinateFormat.format(frame.bottom));
							
							// TWAIN pixel types: 1 = gray, 2 = RGB
							switch (source.getActualPixelType()) {
							case 1:
								buttonColorModeTwainGray.setSelection(true);
								buttonColorModeTwainColor.setSelection(false);
								break;
							case 2:
								buttonColorModeTwainGray.setSelection(false);
								buttonColorModeTwainColor.setSelection(true);
								break;
							default:
								break;
							}
							resolutionText.setText(String.valueOf(source.getActualXResolution()));
						}
					} catch (TwainException e1) {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DeviceTWAIN_21, Messages.DeviceTWAIN_22);
					}
				}
				else {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DeviceTWAIN_21, Messages.DeviceTWAIN_22);
				}
				try {
					Morena.close();
				} catch (MorenaException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		return mainComp;
	}
	
	@Override
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance) {
		boolean calibrating = false;
		try {
			TwainSource source = null;
			
			String sourceName = "";
			boolean showDialog = false;
			float frameLeft = -1;
			float frameTop = -1;
			float frameRight = -1;
			float frameBottom = -1;
			double resolution = -1;
			boolean colorModeColor = false;
			boolean colorModeGray = false;
			
			if(deviceInstance != null) {
				for(Setting setting : deviceInstance.getSettings()) {
					if(setting.getKey().equals(sourceKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
						sourceName = ((SettingValueString)setting.getValue()).getValueString();
					}
					if(setting.getKey().equals(showDialogKey) && setting.getValue() instanceof SettingValueBoolean) {
						showDialog = ((SettingValueBoolean)setting.getValue()).isValueBoolean();
					}
					if(setting.getKey().equals(frameLeftKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
						frameLeft = coordinateFormat.parse(((SettingValueString)setting.getValue()).getValueString()).floatValue();
					}
					if(setting.getKey().equals(frameTopKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
						frameTop = coordinateFormat.parse(((SettingValueString)setting.getValue()).getValueString()).floatValue();
					}
					if(setting.getKey().equals(frameRightKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
						frameRight = coordinateFormat.parse(((SettingValueString)setting.getValue()).getValueString()).floatValue();
					}
					if(setting.getKey().equals(frameBottomKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) { 
						frameBottom = coordinateFormat.parse(((SettingValueString)setting.getValue()).getValueString()).floatValue();
					}
					if(setting.getKey().equals(resolutionKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()) {
						resolution = Double.parseDouble(((SettingValueString)setting.getValue()).getValueString());
					}
					if(setting.getKey().equals(colorModeColorKey) && setting.getValue() instanceof SettingValueBoolean) {
						colorModeColor = ((SettingValueBoolean)setting.getValue()).isValueBoolean();
					}
					if(setting.getKey().equals(colorModeGrayKey) && setting.getValue() instanceof SettingValueBoolean) {
						colorModeGray = ((SettingValueBoolean)setting.getValue()).isValueBoolean();
					}
					if(setting.getKey().equals(strings[7]) && setting.getValue() instanceof SettingValueBoolean) {
						calibrating = ((SettingValueBoolean)setting.getValue()).isValueBoolean();
					}
				}
				source = findSourceByName(sourceName);
			}
			
			
			if(calibrating) {
				showDialog = true;
			}
			if(source!=null) {
				source.setVisible(showDialog);
				// 0 = inches
				source.setUnits(0);
				
				if(!calibrating) {
					if(frameLeft>=0 && frameTop>=0 && frameRight>0 && frameBottom>0) {
						source.setFrame(frameLeft, frameTop, frameRight, frameBottom);
					}
				}
				
				source.setResolution(resolution);
				if(colorModeColor) {
					source.setColorMode();
				}
				else if(colorModeGray) {
					source.setGrayScaleMode();
				}
				
				MorenaImage img = new MorenaImage(source);
				
				Image awtImage = Toolkit.getDefaultToolkit().createImage(img);
				
				storeSourceSettings(source, deviceInstance);
				
				if(awtImage!=null && awtImage.getHeight(null)*awtImage.getWidth(null) > 1) {
					return LIHelperDevices.createAndCheckExtendedImage(deviceInstance, new ImagePlus("", awtImage), LIAbstractCommandHandlerProjectCreation.getLogger(), null);
				}
				
			}
			else {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceTWAIN_21, Messages.DeviceTWAIN_22);

			}
		} catch(Exception e) {
			if(e instanceof TwainException) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceTWAIN_21, Messages.DeviceTWAIN_22);
			}
			
			logger.warn("", e);
		}
		finally {
			try {
				Morena.close();
			} catch (MorenaException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void storeSourceSettings(TwainSource src, DeviceInstance deviceInstance) throws TwainException {
		TwainSource.Frame frame = src.getFrame();
		String infoText = "";
		
		if(frame != null) {
			Setting frameLeftSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, frameLeftKey);
			if(frameLeftSetting != null && frameLeftSetting.getValue() instanceof SettingValueString ) {
				((SettingValueString)frameLeftSetting.getValue()).setValueString(coordinateFormat.format(frame.left));				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameLeftKey, coordinateFormat.format(frame.left)));
			}
			
			Setting frameTopSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, frameTopKey);
			if(frameTopSetting != null && frameTopSetting.getValue() instanceof SettingValueString ) {
				((SettingValueString)frameTopSetting.getValue()).setValueString(coordinateFormat.format(frame.top));				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameTopKey, coordinateFormat.format(frame.top)));
			}
			
			Setting frameRightSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, frameRightKey);
			if(frameRightSetting != null && frameRightSetting.getValue() instanceof SettingValueString ) {
				((SettingValueString)frameRightSetting.getValue()).setValueString(coordinateFormat.format(frame.right));				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameRightKey, coordinateFormat.format(frame.right)));
			}
			
			Setting frameBottomSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, frameBottomKey);
			if(frameBottomSetting != null && frameBottomSetting.getValue() instanceof SettingValueString ) {
				((SettingValueString)frameBottomSetting.getValue()).setValueString(coordinateFormat.format(frame.bottom));				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameBottomKey, coordinateFormat.format(frame.bottom)));
			}
		}
		
		double xResolution = src.getActualXResolution();
		double yResolution = src.getActualYResolution();
		
		if(xResolution!=yResolution) {
			if(!infoText.isEmpty()) {
				infoText+="\n";
			}
			infoText+= Messages.DeviceTWAIN_14+" "+xResolution+"\n"+Messages.DeviceTWAIN_15+" "+yResolution;
		}
		else {
			Setting resolutionSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, resolutionKey);
			if(resolutionSetting != null && resolutionSetting.getValue() instanceof SettingValueString ) {
				((SettingValueString)resolutionSetting.getValue()).setValueString(String.valueOf(xResolution));				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(resolutionKey, String.valueOf(xResolution)));
			}
		}
		
		// TWAIN pixel types: 1 = gray, 2 = RGB
		switch (src.getActualPixelType()) {
		case 1:

			Setting colorModeGraySetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, colorModeGrayKey);
			if(colorModeGraySetting != null && colorModeGraySetting.getValue() instanceof SettingValueBoolean ) {
				((SettingValueBoolean)colorModeGraySetting.getValue()).setValueBoolean(true);				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(colorModeGrayKey, true));
			}
			
			Setting colorModeColorSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, colorModeColorKey);
			if(colorModeColorSetting != null && colorModeColorSetting.getValue() instanceof SettingValueBoolean ) {
				((SettingValueBoolean)colorModeColorSetting.getValue()).setValueBoolean(false);				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(colorModeColorKey, false));
			}

			break;
		case 2:
			
			Setting colorModeGraySetting2 = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, colorModeGrayKey);
			if(colorModeGraySetting2 != null && colorModeGraySetting2.getValue() instanceof SettingValueBoolean ) {
				((SettingValueBoolean)colorModeGraySetting2.getValue()).setValueBoolean(false);				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(colorModeGrayKey, false));
			}
			
			Setting colorModeColorSetting2 = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, colorModeColorKey);
			if(colorModeColorSetting2 != null && colorModeColorSetting2.getValue() instanceof SettingValueBoolean ) {
				((SettingValueBoolean)colorModeColorSetting2.getValue()).setValueBoolean(true);				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(colorModeColorKey, true));
			}
			break;
		default:
			break;
		}
		
		if(!infoText.isEmpty()) {
			Setting infoSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, calibrationInfoKey);
			if(infoSetting != null && infoSetting.getValue() instanceof SettingValueString ) {
				((SettingValueString)infoSetting.getValue()).setValueString(infoText);				
			}
			else{
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(calibrationInfoKey, infoText));
			}
		}
	}

	private TwainSource findSourceByName(String sourceName) {
		if(!sourceName.isEmpty()) {
			try {
				for(TwainSource source : TwainManager.listSources()) {
					if(source.toString().equals(sourceName)) {
						return source;
					}
				}
			} catch (TwainException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public CalibrationDevice calibrate(DeviceInstance deviceInstance) {
		
		try {
			if(deviceInstance != null) {
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(strings[7], true));
				
				CalibrationDevice deviceCalibration = LIHelperDevices.createCalibrationWithDefaultRoutine(deviceInstance, LIHelperDevices.getDeviceNameFromDeviceId(LIHelperDevices.getDeviceFromDeviceInstance(deviceInstance).getId()) + " " + deviceInstance.getName());

				if(deviceCalibration == null) {
					return deviceCalibration;
				}

				storeSettingsInCalibration(deviceInstance, deviceCalibration);

				deviceInstance.setCurrentCalibration(deviceCalibration);

				LIDialogCalibrationTwainHistory dialogHistory = new LIDialogCalibrationTwainHistory(deviceInstance, true);

				if(dialogHistory.open() == Window.OK) {
					MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(),com.obnozo.labimage.core.calibration.external.Messages.Calibration_completed,NLS.bind(com.obnozo.labimage.core.calibration.external.Messages.Calibration_message,com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_15));
				} 
				
				return deviceCalibration;
			} 
		} 
		catch(LIExceptionCalibration excep) {
			excep.printStackTrace();
		}
		
		return null;
	}

	@Override
	public void showCalibrationHistory(DeviceInstance deviceInstance) {
		LIDialogCalibrationTwainHistory historyDialog = new LIDialogCalibrationTwainHistory(deviceInstance);
		historyDialog.open();
	}

	@Override
	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration) {
		
		if(calibration == null) {
			return "";
		}
		
		StringBuffer calibrationInfo = new StringBuffer();
		String newLine = "\n";

		if(deviceInstance.getDevice() != null) {
			calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Device).append(" ").append(deviceInstance.getDevice().getName()).append(newLine);
		}
		
		calibrationInfo.append(com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_1).append(" ").append(deviceInstance.getName()).append(newLine);
		
		LIProjectType projectType = LIProjectTypeRegistry.getInstance().getTypeByName(deviceInstance.getApp());
		calibrationInfo.append(com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_2).append(" ").append(projectType.getProjectString()).append(newLine);
		
		calibrationInfo.append(com.obnozo.labimage.core.diagram.external.Messages.SerialNumber).append(" ").append(deviceInstance.getSerialNumber()).append(newLine);
		calibrationInfo.append(com.obnozo.labimage.core.diagram.external.Messages.DialogDevicesInstanceSettings_6).append(" ").append(deviceInstance.getDescription()).append(newLine).append(newLine);

		calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Date).append(" ").append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(calibration.getDate())).append(newLine);
		calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.User).append(" ").append(calibration.getUser()).append(newLine);

		if(LIHelperBasics.getBooleanValueFromSettingValueBoolean(calibration.getSettings(), colorModeGrayKey)) {
			calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Color_Mode).append(" ").append(com.obnozo.labimage.core.diagram.external.Messages.GeneralProjectWizardPage_channelGrayscale).append(newLine);
		}
		
		if(LIHelperBasics.getBooleanValueFromSettingValueBoolean(calibration.getSettings(), colorModeColorKey)) {
			calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Color_Mode).append(" ").append(com.obnozo.labimage.core.helper.external.Messages.Color_24bit).append(newLine);
		}

		calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Resolution).append(" ").append(LIHelperBasics.getStringValueFromSettingValueString(calibration.getSettings(), resolutionKey)).append(" ").append(com.obnozo.labimage.core.helper.external.Messages.Unit_dpi).append(newLine);

		if(calibration.getFunction() != null) {
			String functionName = LIHelperFunction.getFunction(calibration.getFunction()).getName();
			String functionString = LIHelperFunction.getFunction(calibration.getFunction()).getFormula(null);
			calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Function).append(" ").append(functionString).append(" ").append(functionName).append(newLine);
		}

		double[] minMax = LIHelperCalibration.getCalibrationMinMaxValues(calibration);
		calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Range).append(" ").append(LIHelperPlatform.getDecimalFormat().format(minMax[0])).append(" ").append(" ").append(LIHelperPlatform.getDecimalFormat().format(minMax[1])).append(newLine);

		DecimalFormat rSquaredFormat = new DecimalFormat(strings[0]);
		calibrationInfo.append(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainHistory_0+" "+rSquaredFormat.format(LIHelperCalibration.calculateRSquared(calibration))+newLine);

		StringBuffer xString = new StringBuffer();
		StringBuffer yString = new StringBuffer();
		for(int i = 0; i < calibration.getValues().size();i=i+2) {
			xString.append(LIHelperPlatform.getIntegerFormat().format(calibration.getValues().get(i))).append(" ");
			yString.append(calibration.getValues().get(i+1)).append(" ");
		}
		calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.X).append(" ").append(xString).append(newLine);
		calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Y).append(" ").append(yString).append(newLine);

		String hint = LIHelperBasics.getStringValueFromSettingValueString(calibration.getSettings(), strings[1]);
		if(hint != null && !hint.isEmpty()) {
			calibrationInfo.append(com.obnozo.labimage.core.helper.external.Messages.Additional_Information).append(" ").append(hint);
		}

		calibrationInfo.append(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainHistory_1+" ");
		calibrationInfo.append(residualFormat.format(LIHelperCalibration.getResidualMax(calibration))).append(newLine);
		
		calibrationInfo.append(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainHistory_2+" ");
		calibrationInfo.append(residualFormat.format(LIHelperCalibration.getResidualMean(calibration))).append(newLine);
		
		calibrationInfo.append(Messages.DeviceTWAIN_30+" ");
		for(double residual : LIHelperCalibration.getResiduals(calibration)) {
			calibrationInfo.append(residualFormat.format(residual) + " ");
		}


		return calibrationInfo.toString();
	}

	@Override
	public String getImageSourceMessage(DeviceInstance deviceInstance, ImageSignature imageSignature) {
		
		return LIHelperDevicesTwain.getImageSourceMessageTwain(deviceInstance, super.getImageSourceMessage(deviceInstance, imageSignature));
	}

	@Override
	public boolean isValid() {
		boolean valid = true;
		
		if(sourceNameText.getText().isEmpty()) {
			valid = false;
			MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceTWAIN_25, Messages.DeviceTWAIN_26);
		}
		
		if(!resolutionText.getText().isEmpty()) {
			try {
				Double.parseDouble(resolutionText.getText());
			} catch (NumberFormatException e) {
				valid = false;
				MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceTWAIN_25, NLS.bind(Messages.DeviceTWAIN_29, Messages.DeviceTWAIN_16));
			}
		}
		
		return valid;
	}
}
