/*
 * Stand-in for the maker's online Calvetra database client: tournament matches kept in the local
 * store, collection "tornooimatchen", one record per _id ("<match id>_<1|2|3>"). The datum of a
 * record is the text of the match model (dd/MM/yyyy); yyyy-MM-dd and dd-MM-yyyy are read as well.
 */
package be.calvetra.dao;

import be.calvetra.TornooiMatch;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

class MatchDAOImpl implements IMatchDAO {

	static final String COLLECTIE = "tornooimatchen";

	private static final DateTimeFormatter[] FORMATEN = {
		DateTimeFormatter.ofPattern("dd/MM/yyyy"),
		DateTimeFormatter.ofPattern("yyyy-MM-dd"),
		DateTimeFormatter.ofPattern("dd-MM-yyyy")
	};

	/** The day of a date text, or null when it is blank or in none of the known forms. */
	static LocalDate datumVan(final String aDatum) {
		if (aDatum == null) {
			return null;
		}
		for (final DateTimeFormatter f : FORMATEN) {
			try {
				return LocalDate.parse(aDatum.trim(), f);
			} catch (DateTimeParseException e) {
				// volgend formaat proberen
			}
		}
		return null;
	}

	/** The tournament match id: the part of the _id before the '_'. */
	static String matchIdVan(final TornooiMatch aMatch) {
		final String theId = String.valueOf(aMatch.get_id());
		final int thePos = theId.indexOf('_');
		return thePos < 0 ? theId : theId.substring(0, thePos);
	}

	@Override
	public List<TornooiMatch> getMatches(final String aDatum) {
		final LocalDate theDag = LocalDate.parse(aDatum);
		final List<TornooiMatch> theMatches = new ArrayList<>();
		for (final TornooiMatch m : LokaleOpslag.<TornooiMatch>leesAlle(COLLECTIE)) {
			if (theDag.equals(datumVan(m.getDatum()))) {
				theMatches.add(m);
			}
		}
		return theMatches;
	}

	@Override
	public List<TornooiMatch> getMatches(final int aJaar) {
		final List<TornooiMatch> theMatches = new ArrayList<>();
		for (final TornooiMatch m : LokaleOpslag.<TornooiMatch>leesAlle(COLLECTIE)) {
			final LocalDate theDag = datumVan(m.getDatum());
			if (theDag != null && theDag.getYear() == aJaar) {
				theMatches.add(m);
			}
		}
		return theMatches;
	}

	@Override
	public void updateScores(final TornooiMatch aMatch) {
		LokaleOpslag.bewaar(COLLECTIE, aMatch.get_id(), aMatch);
	}
}
