// Stand-in for be.calvetra.tdl.TDLDatabase of the maker's library (absent):
// the TDL players, keyed by licence.
// Reads TDLDatabase.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.tdl;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.Speler;

import java.util.Map;

public class TDLDatabase {

	public static Map<String, Speler> db() {
		return DataBestanden.leesSpelers("TDLDatabase.json");
	}
}
