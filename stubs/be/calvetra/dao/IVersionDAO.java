/*
 * Stand-in for the maker's online Calvetra database client: the installation records
 * (one CalvetraVersion per club and machine).
 */
package be.calvetra.dao;

import be.calvetra.CalvetraVersion;

import java.util.List;

public interface IVersionDAO {

	/** Create or replace the record under its _id. */
	void updateVersion(CalvetraVersion aVersion);

	/** All records, in a new mutable list. */
	List<CalvetraVersion> getAllVersions();

	void deleteVersion(String anId);
}
