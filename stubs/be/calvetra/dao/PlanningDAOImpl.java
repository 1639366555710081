/*
 * Stand-in for the maker's online Calvetra database client: the tournament planning, read from
 * the tournament matches in the local store (collection "tornooimatchen"). The next match after a
 * match id is the match planned on the first later day (the lowest match id on that day).
 */
package be.calvetra.dao;

import be.calvetra.TornooiMatch;

import java.time.LocalDate;
import java.util.List;

import org.apache.log4j.Logger;

class PlanningDAOImpl implements IPlanningDAO {

	private static final Logger LOGGER = Logger.getLogger(PlanningDAOImpl.class);

	@Override
	public PlanningEntry getNextMatch(final String aMatchId) {
		final List<TornooiMatch> theMatches = LokaleOpslag.leesAlle(MatchDAOImpl.COLLECTIE);

		LocalDate theDag = null;
		for (final TornooiMatch m : theMatches) {
			if (theDag == null && MatchDAOImpl.matchIdVan(m).equals(aMatchId)) {
				theDag = MatchDAOImpl.datumVan(m.getDatum());
			}
		}
		if (theDag == null) {
			throw new IllegalStateException("Tornooimatch " + aMatchId + " staat niet (met een datum) in de planning");
		}

		// de records komen in volgorde van _id, dus bij gelijke dag blijft de laagste match id staan
		TornooiMatch theVolgende = null;
		LocalDate theVolgendeDag = null;
		for (final TornooiMatch m : theMatches) {
			final LocalDate d = MatchDAOImpl.datumVan(m.getDatum());
			if (d != null && d.isAfter(theDag) && (theVolgendeDag == null || d.isBefore(theVolgendeDag))) {
				theVolgende = m;
				theVolgendeDag = d;
			}
		}
		if (theVolgende == null) {
			throw new IllegalStateException("Geen tornooimatch gepland na " + aMatchId);
		}

		final PlanningEntry theEntry = new PlanningEntry(MatchDAOImpl.matchIdVan(theVolgende), theVolgende.getDatum());
		LOGGER.debug("Volgende match na " + aMatchId + ": " + theEntry);
		return theEntry;
	}
}
