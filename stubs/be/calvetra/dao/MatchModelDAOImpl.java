/*
 * Stand-in for the maker's online Calvetra database client: match model XML kept in the local
 * store, collection "matchmodellen/<licentie>", one record per key
 * ("<licentie>/<MASTER PC>/match-backup-<TYPE>[-SLAVE].xml").
 */
package be.calvetra.dao;

class MatchModelDAOImpl implements IMatchModelDAO {

	private final String collectie;

	MatchModelDAOImpl(final String aLicentie) {
		collectie = LokaleOpslag.perLicentie("matchmodellen", aLicentie);
	}

	@Override
	public String getMatchModel(final String aKey) {
		return LokaleOpslag.lees(collectie, aKey);
	}

	@Override
	public void saveMatchModel(final String aKey, final String aXml) {
		LokaleOpslag.bewaar(collectie, aKey, aXml);
	}

	@Override
	public void deleteMatchModel(final String aKey) {
		LokaleOpslag.verwijder(collectie, aKey);
	}
}
