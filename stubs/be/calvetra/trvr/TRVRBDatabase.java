// Stand-in for be.calvetra.trvr.TRVRBDatabase of the maker's library (absent):
// the TRVR band players, keyed by licence (club = club name).
// Reads TRVRBDatabase.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.trvr;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.Speler;

import java.util.Map;

public class TRVRBDatabase {

	public static Map<String, Speler> db() {
		return DataBestanden.leesSpelers("TRVRBDatabase.json");
	}
}
