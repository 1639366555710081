// Stand-in for be.calvetra.kbbb.KBBBNIDMClubs of the maker's library (absent):
// the clubs taking part in the NIDM, keyed by club licence.
// Reads KBBBNIDMClubs.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kbbb;

import java.util.Map;

public class KBBBNIDMClubs {

	public static Map<String, Club> db() {
		return DataBestanden.leesClubs("KBBBNIDMClubs.json");
	}
}
