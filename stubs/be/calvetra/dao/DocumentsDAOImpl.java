/*
 * Stand-in for the maker's online Calvetra database client: attachment hand-over lists kept in
 * the local store, collection "documenten", one list of entries per key.
 */
package be.calvetra.dao;

import java.util.ArrayList;
import java.util.List;

class DocumentsDAOImpl implements IDocumentsDAO {

	private static final String COLLECTIE = "documenten";

	@Override
	public List<String> getDocuments(final String aKey) {
		final List<String> theDocuments = LokaleOpslag.lees(COLLECTIE, aKey);
		return theDocuments == null ? new ArrayList<>() : new ArrayList<>(theDocuments);
	}

	@Override
	public void saveDocuments(final String aKey, final List<String> aDocuments) {
		LokaleOpslag.bewaar(COLLECTIE, aKey, new ArrayList<>(aDocuments));
	}

	@Override
	public void deleteDocuments(final String aKey) {
		LokaleOpslag.verwijder(COLLECTIE, aKey);
	}
}
