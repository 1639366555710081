/*
 * Stand-in for the maker's online Calvetra database client: the pools of the club tournament.
 */
package be.calvetra.dao;

import be.calvetra.Poule;

import java.util.List;

public interface IPouleDAO {

	/** All pools, in a new mutable list (empty when none). */
	List<Poule> getPoules();

	/** Create or replace the pool under its _id. */
	void updatePoule(Poule aPoule);
}
