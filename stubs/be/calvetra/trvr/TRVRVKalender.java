// Stand-in for be.calvetra.trvr.TRVRVKalender of the maker's library (absent):
// the TRVR vrijspel calendar (dates yyyy-MM-dd).
// Reads TRVRVKalender.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.trvr;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.KbbbMatch;

import java.util.List;

public class TRVRVKalender {

	public static List<KbbbMatch> db() {
		return DataBestanden.leesKalender("TRVRVKalender.json");
	}
}
