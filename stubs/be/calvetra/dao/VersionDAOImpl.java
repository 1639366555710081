/*
 * Stand-in for the maker's online Calvetra database client: installation records kept in the
 * local store, collection "versies".
 */
package be.calvetra.dao;

import be.calvetra.CalvetraVersion;

import java.util.List;

class VersionDAOImpl implements IVersionDAO {

	private static final String COLLECTIE = "versies";

	@Override
	public void updateVersion(final CalvetraVersion aVersion) {
		LokaleOpslag.bewaar(COLLECTIE, aVersion.get_id(), aVersion);
	}

	@Override
	public List<CalvetraVersion> getAllVersions() {
		return LokaleOpslag.leesAlle(COLLECTIE);
	}

	@Override
	public void deleteVersion(final String anId) {
		LokaleOpslag.verwijder(COLLECTIE, anId);
	}
}
