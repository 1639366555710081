/*
 * Stand-in for the maker's online Calvetra database client: the clubs' central e-mail settings
 * (CalvetraSettings holding the XStream XML of Emails, _id = club licence).
 */
package be.calvetra.dao;

import be.calvetra.CalvetraSettings;

import java.util.List;

public interface IEmailDAO {

	/** The record of the club, or null when there is none. */
	CalvetraSettings getSettings(String aClubLicentie);

	/** Create or replace the record under its _id. */
	void updateSettings(CalvetraSettings aSettings);

	/** The records of all clubs, in a new mutable list. */
	List<CalvetraSettings> getAllSettings();
}
