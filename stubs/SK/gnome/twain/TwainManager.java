/* Stand-in for the TWAIN scanner library (Morena): each image file in the folder named by system property twain.sources is one source. */
package SK.gnome.twain;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class TwainManager {

	private static TwainSource[] sources;

	public static TwainSource[] listSources() throws TwainException {
		if(sources == null) {
			File[] files = new File(System.getProperty("twain.sources", "")).listFiles(file -> ImageIO.getImageReadersBySuffix(file.getName().substring(file.getName().lastIndexOf('.') + 1)).hasNext());
			files = files == null ? new File[0] : files;
			Arrays.sort(files);
			sources = Arrays.stream(files).map(TwainSource::new).toArray(TwainSource[]::new);
		}
		return sources;
	}

	public static TwainSource selectSource(Object parent) throws TwainException {
		TwainSource[] available = listSources();
		return available.length > 0 ? available[0] : null;
	}

	public static void close() {
		sources = null;
	}
}
