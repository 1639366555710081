// Stand-in for be.calvetra.klbb.KLBBKalender of the maker's library (absent):
// the KLBB calendar (dates dd-MM-yyyy).
// Reads KLBBKalender.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.klbb;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.KbbbMatch;

import java.util.List;

public class KLBBKalender {

	public static List<KbbbMatch> db() {
		return DataBestanden.leesKalender("KLBBKalender.json");
	}
}
