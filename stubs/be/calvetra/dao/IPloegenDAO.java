/*
 * Stand-in for the maker's online Calvetra database client: the clubs' central team lists
 * (CalvetraSettings holding the XStream XML of List<Ploeg>, _id = club licence).
 */
package be.calvetra.dao;

import be.calvetra.CalvetraSettings;

public interface IPloegenDAO {

	/** The record of the club, or null when there is none. */
	CalvetraSettings getSettings(String aClubLicentie);

	/** Create or replace the record under its _id. */
	void updateSettings(CalvetraSettings aSettings);
}
