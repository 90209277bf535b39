/* Stand-in for the TWAIN scanner library (Morena): a source scans its image file at its resolution, within its frame in inches. */
package SK.gnome.twain;

import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Only stores visibility and units, so no dialog shows and frames stay in inches, unlike a TWAIN
 * device, which honors the set units; the actual resolutions just echo the last positive requested
 * value, 100 by default, and each scan rereads the file.
 */
public class TwainSource {

	public static class Frame {
		public final float left;
		public final float top;
		public final float right;
		public final float bottom;

		Frame(float left, float top, float right, float bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	private final File file;
	private boolean visible;
	private int units;
	private double resolution = 100;
	private Frame frame;
	private int pixelType = 2;

	TwainSource(File file) {
		this.file = file;
	}

	@Override
	public String toString() {
		return file.getName();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setUnits(int units) {
		this.units = units;
	}

	public void setResolution(double resolution) {
		if(resolution > 0) {
			this.resolution = resolution;
		}
	}

	public double getActualXResolution() {
		return resolution;
	}

	public double getActualYResolution() {
		return resolution;
	}

	public void setFrame(float left, float top, float right, float bottom) {
		frame = new Frame(left, top, right, bottom);
	}

	public Frame getFrame() throws TwainException {
		if(frame != null) {
			return frame;
		}
		ImageProcessor image = read();
		return new Frame(0, 0, (float) (image.getWidth() / resolution), (float) (image.getHeight() / resolution));
	}

	public void setColorMode() {
		pixelType = 2;
	}

	public void setGrayScaleMode() {
		pixelType = 1;
	}

	public int getActualPixelType() {
		return pixelType;
	}

	public ImageProcessor scan() throws TwainException {
		ImageProcessor image = read();
		if(frame != null) {
			image.setRoi((int) Math.round(frame.left * resolution), (int) Math.round(frame.top * resolution), (int) Math.round((frame.right - frame.left) * resolution), (int) Math.round((frame.bottom - frame.top) * resolution));
			image = image.crop();
		}
		return pixelType == 1 ? image.convertToByte(false) : image;
	}

	private ImageProcessor read() throws TwainException {
		try {
			BufferedImage image = ImageIO.read(file);
			if(image != null) {
				return new ColorProcessor(image);
			}
		} catch (IOException e) {
			throw new TwainException(e.getMessage());
		}
		throw new TwainException(file.getName());
	}
}
