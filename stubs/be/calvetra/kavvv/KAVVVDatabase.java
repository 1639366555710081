// Stand-in for be.calvetra.kavvv.KAVVVDatabase of the maker's library (absent):
// the KAVVV players, keyed by licence.
// Reads KAVVVDatabase.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kavvv;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.Speler;

import java.util.Map;

public class KAVVVDatabase {

	public static Map<String, Speler> db() {
		return DataBestanden.leesSpelers("KAVVVDatabase.json");
	}
}
