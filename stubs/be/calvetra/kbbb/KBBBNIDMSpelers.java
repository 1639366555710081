// Stand-in for be.calvetra.kbbb.KBBBNIDMSpelers of the maker's library (absent):
// the NIDM players, keyed by licence.
// Reads KBBBNIDMSpelers.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kbbb;

import java.util.Map;

public class KBBBNIDMSpelers {

	public static Map<String, Speler> db() {
		return DataBestanden.leesSpelers("KBBBNIDMSpelers.json");
	}
}
