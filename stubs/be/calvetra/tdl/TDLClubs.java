// Stand-in for be.calvetra.tdl.TDLClubs of the maker's library (absent):
// the TDL clubs, keyed by club licence.
// Reads TDLClubs.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.tdl;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.DataBestanden;

import java.util.Map;

public class TDLClubs {

	public static Map<String, Club> db() {
		return DataBestanden.leesClubs("TDLClubs.json");
	}
}
