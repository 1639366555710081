// Stand-in for be.calvetra.tdl.TDLKalender of the maker's library (absent):
// the TDL calendar (dates dd-MM-yyyy), keyed by match id.
// Reads TDLKalender.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.tdl;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.KbbbMatch;

import java.util.Map;

public class TDLKalender {

	public static Map<String, KbbbMatch> db() {
		return DataBestanden.leesKalenderPerId("TDLKalender.json");
	}
}
