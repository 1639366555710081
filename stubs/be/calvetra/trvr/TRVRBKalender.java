// Stand-in for be.calvetra.trvr.TRVRBKalender of the maker's library (absent):
// the TRVR band calendar (dates yyyy-MM-dd).
// Reads TRVRBKalender.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.trvr;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.KbbbMatch;

import java.util.List;

public class TRVRBKalender {

	public static List<KbbbMatch> db() {
		return DataBestanden.leesKalender("TRVRBKalender.json");
	}
}
