// Stand-in for be.calvetra.kavvv.KAVVVClubs of the maker's library (absent):
// the KAVVV clubs, keyed by club licence.
// Reads KAVVVClubs.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kavvv;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.DataBestanden;

import java.util.Map;

public class KAVVVClubs {

	public static Map<String, Club> db() {
		return DataBestanden.leesClubs("KAVVVClubs.json");
	}
}
