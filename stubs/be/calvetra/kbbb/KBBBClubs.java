// Stand-in for be.calvetra.kbbb.KBBBClubs of the maker's library (absent):
// the KBBB clubs, keyed by club licence.
// Reads KBBBClubs.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kbbb;

import java.util.Map;

public class KBBBClubs {

	public static Map<String, Club> db() {
		return DataBestanden.leesClubs("KBBBClubs.json");
	}
}
