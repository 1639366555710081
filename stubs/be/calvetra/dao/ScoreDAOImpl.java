/*
 * Stand-in for the maker's online Calvetra database client: live scores kept in the local store,
 * collection "scores/<licentie>", one record per MatchScore._id.
 */
package be.calvetra.dao;

import be.calvetra.MatchScore;

import java.util.List;

class ScoreDAOImpl implements IScoreDAO {

	private final String collectie;

	ScoreDAOImpl(final String aLicentie) {
		collectie = LokaleOpslag.perLicentie("scores", aLicentie);
	}

	@Override
	public void updateScore(final MatchScore aScore) {
		LokaleOpslag.bewaar(collectie, aScore._id, aScore);
	}

	@Override
	public void deleteScore(final MatchScore aScore) {
		LokaleOpslag.verwijder(collectie, aScore._id);
	}

	@Override
	public List<MatchScore> getAllScores() {
		return LokaleOpslag.leesAlle(collectie);
	}
}
