/*
 * Exposes a match's type, discipline, level and id through four getters for callers that need
 * match details.
 */
package be.calvetra.scorebord.component;

import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.MatchTypeEnum;

public interface IMatchInfoCallback {
	public MatchTypeEnum getMatchType();
	public DisciplineEnum getDiscipline();
	public LevelEnum getLevel();
	public String getMatchId();
}
