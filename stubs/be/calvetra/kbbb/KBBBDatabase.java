// Stand-in for be.calvetra.kbbb.KBBBDatabase of the maker's library (absent):
// the KBBB players, keyed by licence.
// Reads KBBBDatabase.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kbbb;

import java.util.Map;

public class KBBBDatabase {

	public static Map<String, Speler> db() {
		return DataBestanden.leesSpelers("KBBBDatabase.json");
	}
}
