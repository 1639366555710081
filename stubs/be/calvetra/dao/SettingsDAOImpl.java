/*
 * Stand-in for the maker's online Calvetra database client: the central per-club settings
 * (e-mails, teams, sponsors), one CalvetraSettings per club licence, kept in the local store in
 * the collection given by DaoFactory ("emails", "ploegen" or "sponsors").
 */
package be.calvetra.dao;

import be.calvetra.CalvetraSettings;

import java.util.List;

class SettingsDAOImpl implements IEmailDAO, IPloegenDAO, ISponsorDAO {

	private final String collectie;

	SettingsDAOImpl(final String aCollectie) {
		collectie = aCollectie;
	}

	@Override
	public CalvetraSettings getSettings(final String aClubLicentie) {
		return LokaleOpslag.lees(collectie, aClubLicentie);
	}

	@Override
	public void updateSettings(final CalvetraSettings aSettings) {
		LokaleOpslag.bewaar(collectie, aSettings.get_id(), aSettings);
	}

	@Override
	public List<CalvetraSettings> getAllSettings() {
		return LokaleOpslag.leesAlle(collectie);
	}
}
