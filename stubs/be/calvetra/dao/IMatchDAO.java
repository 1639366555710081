/*
 * Stand-in for the maker's online Calvetra database client: the matches of the club tournament
 * (TornooiMatch records).
 */
package be.calvetra.dao;

import be.calvetra.TornooiMatch;

import java.util.List;

public interface IMatchDAO {

	/** The matches played on the given day (yyyy-MM-dd), in a new mutable list (empty when none). */
	List<TornooiMatch> getMatches(String aDatum);

	/** The matches of the given calendar year, in a new mutable list (empty when none). */
	List<TornooiMatch> getMatches(int aJaar);

	/** Create or replace the match under its _id. */
	void updateScores(TornooiMatch aMatch);
}
