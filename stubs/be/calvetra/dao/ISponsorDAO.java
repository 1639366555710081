/*
 * Stand-in for the maker's online Calvetra database client: the clubs' central sponsor lists
 * (CalvetraSettings holding the XStream XML of List<Sponsor>, _id = club licence).
 */
package be.calvetra.dao;

import be.calvetra.CalvetraSettings;

public interface ISponsorDAO {

	/** The record of the club, or null when there is none. */
	CalvetraSettings getSettings(String aClubLicentie);

	/** Create or replace the record under its _id. */
	void updateSettings(CalvetraSettings aSettings);
}
