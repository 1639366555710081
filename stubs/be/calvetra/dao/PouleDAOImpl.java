/*
 * Stand-in for the maker's online Calvetra database client: tournament pools kept in the local
 * store, collection "poules", one record per _id.
 */
package be.calvetra.dao;

import be.calvetra.Poule;

import java.util.List;

class PouleDAOImpl implements IPouleDAO {

	private static final String COLLECTIE = "poules";

	@Override
	public List<Poule> getPoules() {
		return LokaleOpslag.leesAlle(COLLECTIE);
	}

	@Override
	public void updatePoule(final Poule aPoule) {
		LokaleOpslag.bewaar(COLLECTIE, aPoule.get_id(), aPoule);
	}
}
