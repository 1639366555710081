// Stand-in for be.calvetra.kbbb.dao.json2.KBBBOntmoeting of the maker's library (absent): the
// result of a meeting as sent to the KBBB Antwerpen web API, serialized with Gson, so the field
// names are the JSON names: format, state, results.
package be.calvetra.kbbb.dao.json2;

import java.util.ArrayList;
import java.util.List;

public class KBBBOntmoeting {

	/** table size: "210", "230" or "284" */
	private String format;
	/** 0 normal, 4 all forfeit home, 5 all forfeit away */
	private int state;
	private List<KBBBOntmoetingResult> results = new ArrayList<>();

	public void setFormat(String aFormat) {
		format = aFormat;
	}

	public void setState(int aState) {
		state = aState;
	}

	public List<KBBBOntmoetingResult> getResults() {
		return results;
	}
}
