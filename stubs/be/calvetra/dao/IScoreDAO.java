/*
 * Stand-in for the maker's online Calvetra database client: the per-licence live scores.
 */
package be.calvetra.dao;

import be.calvetra.MatchScore;

import java.util.List;

public interface IScoreDAO {

	/** Create or replace the score under its _id. */
	void updateScore(MatchScore aScore);

	/** Remove the score with the same _id. */
	void deleteScore(MatchScore aScore);

	/** All stored scores, in a new mutable list (empty when none). */
	List<MatchScore> getAllScores();
}
