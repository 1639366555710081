/*
 * Stand-in for the maker's online Calvetra database client: the licence server.
 * Its only implementation (LicenseDAOImpl) always refuses.
 */
package be.calvetra.dao;

import be.calvetra.CalvetraLicense;

public interface ILicenseDAO {

	CalvetraLicense getLicense(String aClubLicentie);

	CalvetraLicense createTrialLicense(String aClubLicentie, String aClubNaam);

	void upgradeLicenseToFull(String aClubLicentie, String aClubNaam);
}
