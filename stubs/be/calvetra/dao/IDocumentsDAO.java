/*
 * Stand-in for the maker's online Calvetra database client: the hand-over of attachments from a
 * slave table to its master ("<path>;<Base64 content>" entries per key "<licentie>/<master PC>").
 */
package be.calvetra.dao;

import java.util.List;

public interface IDocumentsDAO {

	/** The entries stored under the key, in a new mutable list (empty when none). */
	List<String> getDocuments(String aKey);

	/** Replace the entries stored under the key. */
	void saveDocuments(String aKey, List<String> aDocuments);

	void deleteDocuments(String aKey);
}
