// Stand-in for be.calvetra.kbbb.KBBBNIDMKalender of the maker's library (absent):
// the NIDM team calendar (dates dd-MM-yyyy), keyed by match id.
// Reads KBBBNIDMKalender.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kbbb;

import java.util.Map;

public class KBBBNIDMKalender {

	public static Map<String, KbbbMatch> db() {
		return DataBestanden.leesKalenderPerId("KBBBNIDMKalender.json");
	}
}
