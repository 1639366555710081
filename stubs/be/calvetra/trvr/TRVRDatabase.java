// Stand-in for be.calvetra.trvr.TRVRDatabase of the maker's library (absent):
// the TRVR driebanden players, keyed by licence (club = club name).
// Reads TRVRDatabase.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.trvr;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.Speler;

import java.util.Map;

public class TRVRDatabase {

	public static Map<String, Speler> db() {
		return DataBestanden.leesSpelers("TRVRDatabase.json");
	}
}
