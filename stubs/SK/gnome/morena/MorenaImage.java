/* Stand-in for the TWAIN scanner library (Morena): the image that a source scans, delivered at once as an ImageProducer. */
package SK.gnome.morena;

import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainSource;

import ij.process.ImageProcessor;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class MorenaImage implements ImageProducer {

	private final ImageProcessor image;
	private final ImageProducer producer;

	public MorenaImage(TwainSource source) throws TwainException {
		image = source.scan();
		producer = image.createImage().getSource();
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	@Override
	public void addConsumer(ImageConsumer consumer) {
		producer.addConsumer(consumer);
	}

	@Override
	public boolean isConsumer(ImageConsumer consumer) {
		return producer.isConsumer(consumer);
	}

	@Override
	public void removeConsumer(ImageConsumer consumer) {
		producer.removeConsumer(consumer);
	}

	@Override
	public void startProduction(ImageConsumer consumer) {
		producer.startProduction(consumer);
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer consumer) {
		producer.requestTopDownLeftRightResend(consumer);
	}
}
