package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;

/**
 * Interface voor annuleerbare scores.
 */
public interface ICancellable {

    /**
     * Zet de vorige beurt terug
     * @param pMatchModel het model
     * @param pMatch de match
     * @param pBeurtIndex de index van de beurt
     * @return het resultaat als index
     */
    public int zetVorigeBeurtTerug(MatchModel pMatchModel, Match pMatch, int pBeurtIndex);
}
