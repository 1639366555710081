/*
 * Stand-in for the maker's online Calvetra database client: the live score record of one match
 * (or set) that the scoreboard publishes. Public fields only, as its callers use it.
 * Kept by the local store behind be.calvetra.dao.DaoFactory.getScoreDAO(licentie).
 */
package be.calvetra;

import java.util.Date;

public class MatchScore {

	public String _id;
	public String pc;
	public Date datum;
	public String matchId;
	public String club;
	public String discipline;
	public String matchType;
	public String biljart;
	public String liveStreamChannelUrl;

	public String naam1;
	public String naam2;
	public String naam3;
	public String ploeg1;
	public String ploeg2;

	public int tsp1;
	public int tsp2;
	public int score1;
	public int score2;
	public int beurten1;
	public int beurten2;
	public int hr1;
	public int hr2;
	public int sets1;
	public int sets2;

	public int huidigeReeks;
	public boolean isSpeler1;
	public boolean isVarken;
	public boolean isGreat;
	public boolean isGedaan;

	/** Panaché: balls per player (3) and per colour (6). */
	public int[][] aantalBolletjes = new int[3][6];
}
