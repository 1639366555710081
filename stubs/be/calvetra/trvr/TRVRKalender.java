// Stand-in for be.calvetra.trvr.TRVRKalender of the maker's library (absent):
// the TRVR driebanden calendar (dates yyyy-MM-dd).
// Reads TRVRKalender.json from the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.trvr;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.KbbbMatch;

import java.util.List;

public class TRVRKalender {

	public static List<KbbbMatch> db() {
		return DataBestanden.leesKalender("TRVRKalender.json");
	}
}
