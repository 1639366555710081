/*
 * Stand-in for the maker's online Calvetra database client: one planned tournament match
 * (match id and its date text), as returned by IPlanningDAO.getNextMatch.
 */
package be.calvetra.dao;

public class PlanningEntry {

	private final String _id;
	private final String datum;

	PlanningEntry(final String anId, final String aDatum) {
		_id = anId;
		datum = aDatum;
	}

	public String getDatum() {
		return datum;
	}

	@Override
	public String toString() {
		return _id + " op " + datum;
	}
}
