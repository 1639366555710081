/*
 * Stand-in for the maker's online Calvetra licence server. There is no licence server here, so
 * every call is refused: no licence is fetched, made or upgraded. ScoreBord then falls back to the
 * club's own license.xml; without one the program does not start.
 */
package be.calvetra.dao;

import be.calvetra.CalvetraLicense;

import org.apache.log4j.Logger;

class LicenseDAOImpl implements ILicenseDAO {

	private static final Logger LOGGER = Logger.getLogger(LicenseDAOImpl.class);

	private static IllegalStateException weiger(final String aVraag, final String aClubLicentie) {
		LOGGER.warn("Licentieserver geweigerd: " + aVraag + " voor " + aClubLicentie);
		return new IllegalStateException("Licentieserver niet beschikbaar: " + aVraag + " voor club " + aClubLicentie
				+ " geweigerd. Deze lokale vervanging geeft en aanvaardt geen licenties.");
	}

	@Override
	public CalvetraLicense getLicense(final String aClubLicentie) {
		throw weiger("licentie opvragen", aClubLicentie);
	}

	@Override
	public CalvetraLicense createTrialLicense(final String aClubLicentie, final String aClubNaam) {
		throw weiger("proeflicentie aanmaken", aClubLicentie);
	}

	@Override
	public void upgradeLicenseToFull(final String aClubLicentie, final String aClubNaam) {
		throw weiger("licentie omzetten naar FULL", aClubLicentie);
	}
}
