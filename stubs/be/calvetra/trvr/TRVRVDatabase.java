// Stand-in for be.calvetra.trvr.TRVRVDatabase of the maker's library (absent):
// the TRVR vrijspel players, keyed by licence (club = club name).
// Reads TRVRVDatabase.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.trvr;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.Speler;

import java.util.Map;

public class TRVRVDatabase {

	public static Map<String, Speler> db() {
		return DataBestanden.leesSpelers("TRVRVDatabase.json");
	}
}
