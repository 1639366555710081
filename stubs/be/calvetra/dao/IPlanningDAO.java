/*
 * Stand-in for the maker's online Calvetra database client: the planning of the club tournament.
 */
package be.calvetra.dao;

public interface IPlanningDAO {

	/** The next planned tournament match after the given match id (never null). */
	PlanningEntry getNextMatch(String aMatchId);
}
