/*
 * Stand-in for the maker's online Calvetra database client: the per-licence copies of match
 * models (XStream XML) that master and slave tables hand to each other.
 */
package be.calvetra.dao;

public interface IMatchModelDAO {

	/** The XML stored under the key, or null when there is none. */
	String getMatchModel(String aKey);

	/** Create or replace the XML under the key. */
	void saveMatchModel(String aKey, String aXml);

	void deleteMatchModel(String aKey);
}
