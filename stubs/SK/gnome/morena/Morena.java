/* Stand-in for the TWAIN scanner library (Morena): closing ends the session of the stand-in scanner. */
package SK.gnome.morena;

import SK.gnome.twain.TwainManager;

public class Morena {

	public static void close() throws MorenaException {
		TwainManager.close();
	}
}
