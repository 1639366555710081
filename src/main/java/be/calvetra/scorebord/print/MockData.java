package be.calvetra.scorebord.print;

import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Set;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.input.MatchInputTDLScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Filled sample models for PrintRunner and the development mains of ExcelDao and
 * KBBBAntwerpenDatabaseProxy. Each model starts as a new match of its type
 * (StateUtil.getMatchModel), so it has that type's matches, sets, level, limits and federation
 * flags. Names, licences, targets and turns are then filled in. The turns come from a Random with
 * a fixed seed, so every run prints the same sheet.
 */
public class MockData {

	private static final long ZAAD = 2024;

	private static final String[] NAMEN = { "Jan Peeters", "Luc Janssens", "Marc Maes", "Dirk Jacobs",
			"Guido Mertens", "Geert Willems", "Frank Claes", "Koen Goossens", "Bart Wouters", "Rudi De Smet",
			"Erik Dubois", "Tom Lambrechts", "Wim Hermans", "Johan Aerts", "Peter Verhoeven", "Kris Van Damme",
			"Stefan Pauwels", "Guy Michiels", "Raf Cools", "Eddy Segers" };

	private static final String[] CLUBS = { "BC De Witte Bal", "BC Het Groene Laken", "KBC De Keu",
			"BC Carambole", "BC 't Hoekske", "BC De Ketsbal", "BC Rood-Wit" };

	private static final String THUISPLOEG = CLUBS[0];
	private static final String THUISNR = "101";
	private static final String BEZOEKERSPLOEG = CLUBS[1];
	private static final String BEZOEKERSNR = "202";

	private static final String OPMERKING = "Biljart 2 had een nieuw laken; de wedstrijd begon 15 minuten later.";

	/** NI5K doubles in the order of the sheet's headers: A2-A3, A1-A3, A1-A2. */
	private static final String[][] DUBBELS = { { "A2 - A3", "B2 - B3" }, { "A1 - A3", "B1 - B3" },
			{ "A1 - A2", "B1 - B2" } };

	/** Kegel set winners per match: 2-0 for A, 2-1 for B, 2-1 for A. */
	private static final int[][] KEGELSETS = { { 1, 1 }, { 2, 1, 2 }, { 1, 2, 1 } };

	public static MatchModel modelForKegel4() {
		return kegelModel(MatchTypeEnum.KEGEL_4, 4);
	}

	public static MatchModel modelForKegel5() {
		return kegelModel(MatchTypeEnum.KEGEL_5, 5);
	}

	public static MatchModel modelForKegel6() {
		return kegelModel(MatchTypeEnum.KEGEL_6, 6);
	}

	/**
	 * Three singles (A1-B1, A2-B2, A3-B3) and three doubles, one set to 100 each.
	 */
	public static MatchModel modelForNI5K() {
		MatchModel theModel = ploegModel(MatchTypeEnum.NI5K, "K2A04", DisciplineEnum.Kegel, 100, 12);
		theModel.setAfdeling("2");
		theModel.setReeks("A");
		Random theRandom = new Random(ZAAD);
		for (int i = 0; i < 6; i++) {
			Match theMatch = theModel.getMatches().get(i);
			if (i >= 3) {
				theMatch.setNaam1(DUBBELS[i - 3][0]);
				theMatch.setLicentie1("");
				theMatch.setNaam2(DUBBELS[i - 3][1]);
				theMatch.setLicentie2("");
			}
			theMatch.setTeSpelen1(100);
			theMatch.setTeSpelen2(100);
			zetBeurten(theMatch, 0, 9 + theRandom.nextInt(4), i % 2 + 1, theRandom);
		}
		return theModel;
	}

	/**
	 * One three-cushion match won by the home player. Two pages need more than
	 * Wedstrijdblad.BEURTEN_PER_BLZ turns, so that match runs 80 turns instead of 45.
	 */
	public static MatchModel modelForWedstrijdblad(boolean hasOpmerking, int numPages, boolean isClubNiveau) {
		MatchModel theModel = nieuwModel(MatchTypeEnum.ENKEL, "1207", hasOpmerking);
		theModel.setNiveau(isClubNiveau ? LevelEnum.Club : LevelEnum.Nationaal);
		Match theMatch = theModel.getMatches().get(0);
		theMatch.setDiscipline(DisciplineEnum.Driebanden);
		zetSpeler(theMatch, 1, 0, CLUBS[0], 40);
		zetSpeler(theMatch, 2, 1, CLUBS[1], 35);
		zetBeurten(theMatch, 0, numPages > 1 ? 80 : 45, 1, new Random(ZAAD));
		return theModel;
	}

	/**
	 * A Panaché training game. Each list holds what a player still has to make of the six shot
	 * types, counted down from 5; player 1 has made all of them.
	 */
	public static MatchModel modelForWedstrijdbladPanache(int numSpelers) {
		MatchModel theModel = nieuwModel(MatchTypeEnum.ENKEL, "TR20:15", false);
		theModel.setNiveau(LevelEnum.Club);
		Match theMatch = theModel.getMatches().get(0);
		theMatch.setDiscipline(DisciplineEnum.Panaché);
		theMatch.setTraining(true);
		zetSpeler(theMatch, 1, 0, CLUBS[0], 5);
		zetSpeler(theMatch, 2, 1, CLUBS[0], 5);
		theMatch.setBeurten1(new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0)));
		theMatch.setBeurten2(new ArrayList<>(Arrays.asList(0, 1, 0, 2, 0, 1)));
		if (numSpelers > 2) {
			theMatch.setNaam3(NAMEN[2]);
			theMatch.setLicentie3(licentie(2));
			theMatch.setPloeg3(CLUBS[0]);
			theMatch.setTeSpelen3(5);
			theMatch.setBeurten3(new ArrayList<>(Arrays.asList(1, 0, 2, 0, 3, 1)));
		}
		return theModel;
	}

	/**
	 * ADL has no separate match-sheet data: the first match of the summary model is printed.
	 */
	public static MatchModel modelForWedstrijdbladADL() {
		return modelForSamenvattingsbladADL(false);
	}

	/**
	 * Cup match over three sets to 15: A wins sets 1 and 3, B set 2.
	 */
	public static MatchModel modelForWedstrijdbladSets() {
		MatchModel theModel = nieuwModel(MatchTypeEnum.SETS, "B08", false);
		Match theMatch = theModel.getMatches().get(0);
		theMatch.setDiscipline(DisciplineEnum.Driebanden);
		zetSpeler(theMatch, 1, 0, CLUBS[0], 15);
		zetSpeler(theMatch, 2, 1, CLUBS[1], 15);
		Random theRandom = new Random(ZAAD);
		zetBeurten(theMatch, 0, 20, 1, theRandom);
		zetBeurten(theMatch, 1, 24, 2, theRandom);
		zetBeurten(theMatch, 2, 17, 1, theRandom);
		theMatch.setSets1(2);
		theMatch.setSets2(1);
		return theModel;
	}

	public static MatchModel modelForSamenvattingsbladTornooi() {
		MatchModel theModel = nieuwModel(MatchTypeEnum.TORNOOI, "T05", false);
		zetRonde(theModel, 3, DisciplineEnum.Driebanden, 20, 5);
		speelRonde(theModel, 32);
		return theModel;
	}

	public static MatchModel modelFor3(MatchTypeEnum aType) {
		return finaleModel(aType, 3);
	}

	public static MatchModel modelFor4(MatchTypeEnum aType) {
		return finaleModel(aType, 4);
	}

	public static MatchModel modelFor5(MatchTypeEnum aType) {
		return finaleModel(aType, 5);
	}

	public static MatchModel modelFor6(MatchTypeEnum aType) {
		return finaleModel(aType, 6);
	}

	/**
	 * isFull false is the final halfway through its first round: only 1-2, 1-7, 3-4 and 5-6
	 * (matches 0, 5, 11 and 18) have turns, so every player has played once. The sheet needs
	 * that: a player without a played match gives a place cell spanning 0 rows.
	 */
	public static MatchModel modelFor7(boolean isFull, MatchTypeEnum aType) {
		MatchModel theModel = finaleModel(aType, 7);
		List<Integer> theGespeeld = Arrays.asList(0, 5, 11, 18);
		for (int i = 0; i < theModel.getMatches().size() && !isFull; i++) {
			if (!theGespeeld.contains(i)) {
				theModel.getMatches().get(i).setBeurten1(new ArrayList<>());
				theModel.getMatches().get(i).setBeurten2(new ArrayList<>());
			}
		}
		return theModel;
	}

	/**
	 * Straight rail with a different target per player (40, 45, 50, 55) at district level, as the
	 * proportional sheet is used for.
	 */
	public static MatchModel modelFor4Proportioneel(MatchTypeEnum aType) {
		MatchModel theModel = nieuwModel(aType, null, false);
		theModel.setNiveau(LevelEnum.District);
		zetRonde(theModel, 4, DisciplineEnum.Bandstoten, 40, 5);
		speelRonde(theModel, 22);
		return theModel;
	}

	public static MatchModel modelForSamenvattingsbladNIDM(boolean hasOpmerking) {
		MatchModel theModel = ploegModel(MatchTypeEnum.NIDM, "N3B07", DisciplineEnum.Driebanden, 30, 42);
		theModel.setAfdeling("3");
		theModel.setReeks("B");
		theModel.setOpmerking(hasOpmerking ? OPMERKING : null);
		return theModel;
	}

	public static MatchModel modelForSamenvattingsbladBWM(boolean hasOpmerking) {
		MatchModel theModel = ploegModel(MatchTypeEnum.BWM, "G205", DisciplineEnum.Driebanden, 25, 36);
		theModel.setAfdeling("2");
		theModel.setReeks("A");
		theModel.setOpmerking(hasOpmerking ? OPMERKING : null);
		return theModel;
	}

	/**
	 * Free game at most 16 turns, with a "VH" match id in Antwerp, which scores the matches on
	 * the number of turns (Samenvattingsblad.bepaalMatchPunten).
	 */
	public static MatchModel modelForSamenvattingsbladBWMVrijHoog() {
		MatchModel theModel = ploegModel(MatchTypeEnum.BWM, "VH12", DisciplineEnum.Vrijspel, 100, 16);
		theModel.setMaximumBeurten(16);
		theModel.setAfdeling("1");
		theModel.setReeks("A");
		FederatieHelper.isBWMAntwerpen = true;
		return theModel;
	}

	public static MatchModel modelForSamenvattingsbladAlexis(MatchTypeEnum aType) {
		return ploegModel(aType, "104", DisciplineEnum.Driebanden, 30, 40);
	}

	public static MatchModel modelForSamenvattingsbladAchtervolging() {
		return ploegModel(MatchTypeEnum.ACHTERVOLGING_3, "AV03", DisciplineEnum.Driebanden, 20, 30);
	}

	public static MatchModel modelForSamenvattingsbladADL(boolean hasOpmerking) {
		MatchModel theModel = ploegModel(MatchTypeEnum.ADL, "ADL14", DisciplineEnum.Driebanden, 25, 38);
		theModel.setAfdeling("2");
		theModel.setOpmerking(hasOpmerking ? OPMERKING : null);
		return theModel;
	}

	/**
	 * Nine matches in the normal order of MatchInputTDLScreen (each pair meets three times), at
	 * most the 25 turns of the league.
	 */
	public static MatchModel modelForSamenvattingsbladTDL(boolean hasOpmerking) {
		MatchModel theModel = ploegModel(MatchTypeEnum.TDL, "TDL0412", DisciplineEnum.Driebanden, 20, 25);
		theModel.setOpmerking(hasOpmerking ? OPMERKING : null);
		Random theRandom = new Random(ZAAD);
		for (int i = 0; i < 9; i++) {
			Match theMatch = theModel.getMatches().get(i);
			for (int theKant = 1; theKant <= 2; theKant++) {
				String theCode = MatchInputTDLScreen.NORMAL_MATCHES[i][theKant - 1];
				boolean isThuis = theCode.startsWith("T");
				int theNr = theCode.charAt(1) - '1';
				zetSpeler(theMatch, theKant, (isThuis ? 0 : 10) + theNr, isThuis ? THUISPLOEG : BEZOEKERSPLOEG,
						15 + 5 * theNr);
			}
			zetBeurten(theMatch, 0, 25 - theRandom.nextInt(6), i % 2 + 1, theRandom);
		}
		return theModel;
	}

	/**
	 * Driebanden (TRVR, at most 40 turns), Bandstoten (TRVRB, 25) or Vrijspel (TRVRV, 20).
	 */
	public static MatchModel modelForSamenvattingsbladTRVR(DisciplineEnum aDiscipline) {
		if (aDiscipline == DisciplineEnum.Vrijspel) {
			return ploegModel(MatchTypeEnum.TRVRV, "12", aDiscipline, 60, 18);
		} else if (aDiscipline == DisciplineEnum.Bandstoten) {
			return ploegModel(MatchTypeEnum.TRVRB, "12", aDiscipline, 35, 22);
		}
		return ploegModel(MatchTypeEnum.TRVR, "12", aDiscipline, 20, 36);
	}

	/**
	 * KAVVV (at most 50 turns) or KASH (30), free game.
	 */
	public static MatchModel modelForSamenvattingsbladKAxx(MatchTypeEnum aType) {
		if (aType == MatchTypeEnum.KASH) {
			return ploegModel(aType, "KASH07", DisciplineEnum.Vrijspel, 50, 25);
		}
		return ploegModel(aType, "KAVVV07", DisciplineEnum.Vrijspel, 60, 30);
	}

	public static MatchModel modelForSamenvattingsbladKBKB() {
		return ploegModel(MatchTypeEnum.KBKB, "KBKB09", DisciplineEnum.Driebanden, 25, 38);
	}

	public static MatchModel modelForSamenvattingsbladKAPUVrijspel() {
		return ploegModel(MatchTypeEnum.KAPU, "KAPU11", DisciplineEnum.Vrijspel, 50, 24);
	}

	public static MatchModel modelForSamenvattingsbladPDFDrieband() {
		return ploegModel(MatchTypeEnum.PDF, "PDF11", DisciplineEnum.Driebanden, 20, 36);
	}

	/**
	 * Every match is played over exactly 20 turns; the points follow from the share of the
	 * strength number (te spelen) that was made.
	 */
	public static MatchModel modelForSamenvattingsbladGSE() {
		MatchModel theModel = ploegModel(MatchTypeEnum.GSE, "GSE0612", DisciplineEnum.Vrijspel, 40, 20);
		Random theRandom = new Random(ZAAD);
		for (Match theMatch : theModel.getMatches()) {
			zetBeurten(theMatch, 0, theModel.getExacteBeurten(), 0, theRandom);
		}
		return theModel;
	}

	public static MatchModel modelForSamenvattingsbladOW(int aantalSpelers) {
		MatchModel theModel = ploegModel(MatchTypeEnum.OW, "3", DisciplineEnum.Driebanden, 15, 25);
		theModel.getMatches().subList(aantalSpelers, theModel.getMatches().size()).clear();
		return theModel;
	}

	public static MatchModel modelForSamenvattingsbladKLBB() {
		MatchModel theModel = ploegModel(MatchTypeEnum.KLBB, "KLBB05", DisciplineEnum.Driebanden, 25, 38);
		theModel.setAfdeling("2");
		return theModel;
	}

	/**
	 * A new model of aType with a match id and, when asked, the sample remark.
	 */
	private static MatchModel nieuwModel(MatchTypeEnum aType, String aMatchId, boolean hasOpmerking) {
		MatchModel theModel = StateUtil.getMatchModel(aType, true);
		theModel.setMatchId(aMatchId);
		theModel.setOpmerking(hasOpmerking ? OPMERKING : null);
		return theModel;
	}

	/**
	 * Team encounter of THUISPLOEG against BEZOEKERSPLOEG: board i gets home player i and
	 * visiting player 10 + i, targets from aTeSpelen up in steps of a fifth, and at most aBeurten
	 * turns each. The home side wins the odd boards, the visitors the even ones.
	 */
	private static MatchModel ploegModel(MatchTypeEnum aType, String aMatchId, DisciplineEnum aDiscipline,
			int aTeSpelen, int aBeurten) {
		MatchModel theModel = nieuwModel(aType, aMatchId, false);
		theModel.setThuisNaam(THUISPLOEG);
		theModel.setThuisNr(THUISNR);
		theModel.setBezoekersNaam(BEZOEKERSPLOEG);
		theModel.setBezoekersNr(BEZOEKERSNR);
		Random theRandom = new Random(ZAAD);
		for (int i = 0; i < theModel.getMatches().size(); i++) {
			Match theMatch = theModel.getMatches().get(i);
			theMatch.setDiscipline(aDiscipline);
			zetSpeler(theMatch, 1, i, THUISPLOEG, aTeSpelen + (i % 3) * aTeSpelen / 5);
			zetSpeler(theMatch, 2, 10 + i, BEZOEKERSPLOEG, aTeSpelen + ((i + 1) % 3) * aTeSpelen / 5);
			zetBeurten(theMatch, 0, aBeurten - theRandom.nextInt(aBeurten / 4 + 1), i % 2 + 1, theRandom);
		}
		return theModel;
	}

	/**
	 * Three-cushion final, everyone plays to 27.
	 */
	private static MatchModel finaleModel(MatchTypeEnum aType, int aAantalSpelers) {
		MatchModel theModel = nieuwModel(aType, null, false);
		zetRonde(theModel, aAantalSpelers, DisciplineEnum.Driebanden, 27, 0);
		speelRonde(theModel, 50);
		return theModel;
	}

	/**
	 * Five-pins round robin, two winning sets to 60.
	 */
	private static MatchModel kegelModel(MatchTypeEnum aType, int aAantalSpelers) {
		MatchModel theModel = nieuwModel(aType, null, false);
		zetRonde(theModel, aAantalSpelers, DisciplineEnum.Kegel, 60, 0);
		Random theRandom = new Random(ZAAD);
		for (int i = 0; i < theModel.getMatches().size(); i++) {
			int[] theWinnaars = KEGELSETS[i % KEGELSETS.length];
			for (int theSet = 0; theSet < theWinnaars.length; theSet++) {
				zetBeurten(theModel.getMatches().get(i), theSet, 6 + theRandom.nextInt(4), theWinnaars[theSet], theRandom);
			}
		}
		return theModel;
	}

	/**
	 * Pairs the players 1-2, 1-3, ..., 2-3, ... over the matches, the order of
	 * MatchInputFinaleScreen, and starts again at 1-2 when there are more matches than pairs (a
	 * final with 3). Player p plays to aTeSpelen + p * aStap for his own club.
	 */
	private static void zetRonde(MatchModel aModel, int aAantalSpelers, DisciplineEnum aDiscipline, int aTeSpelen,
			int aStap) {
		List<int[]> theParen = new ArrayList<>();
		for (int a = 0; a < aAantalSpelers; a++) {
			for (int b = a + 1; b < aAantalSpelers; b++) {
				theParen.add(new int[] { a, b });
			}
		}
		for (int i = 0; i < aModel.getMatches().size(); i++) {
			Match theMatch = aModel.getMatches().get(i);
			int[] thePaar = theParen.get(i % theParen.size());
			theMatch.setDiscipline(aDiscipline);
			zetSpeler(theMatch, 1, thePaar[0], CLUBS[thePaar[0] % CLUBS.length], aTeSpelen + thePaar[0] * aStap);
			zetSpeler(theMatch, 2, thePaar[1], CLUBS[thePaar[1] % CLUBS.length], aTeSpelen + thePaar[1] * aStap);
		}
	}

	/**
	 * Plays every match in at most aBeurten turns; every third match goes to the second player.
	 */
	private static void speelRonde(MatchModel aModel, int aBeurten) {
		Random theRandom = new Random(ZAAD);
		for (int i = 0; i < aModel.getMatches().size(); i++) {
			zetBeurten(aModel.getMatches().get(i), 0, aBeurten - theRandom.nextInt(aBeurten / 3 + 1),
					i % 3 == 2 ? 2 : 1, theRandom);
		}
	}

	/**
	 * Puts sample player aSpeler on side aKant (1 or 2) of aMatch.
	 */
	private static void zetSpeler(Match aMatch, int aKant, int aSpeler, String aPloeg, int aTeSpelen) {
		if (aKant == 1) {
			aMatch.setNaam1(NAMEN[aSpeler % NAMEN.length]);
			aMatch.setLicentie1(licentie(aSpeler));
			aMatch.setPloeg1(aPloeg);
			aMatch.setTeSpelen1(aTeSpelen);
		} else {
			aMatch.setNaam2(NAMEN[aSpeler % NAMEN.length]);
			aMatch.setLicentie2(licentie(aSpeler));
			aMatch.setPloeg2(aPloeg);
			aMatch.setTeSpelen2(aTeSpelen);
		}
	}

	private static String licentie(int aSpeler) {
		return "" + (1001 + aSpeler);
	}

	/**
	 * Gives both sides aAantal turns in set aSetIndex. Side aWinnaar (1 or 2) ends exactly on its
	 * target; any other value lets neither side finish. A side that does not finish makes 45 to 89
	 * percent of its target.
	 */
	private static void zetBeurten(Match aMatch, int aSetIndex, int aAantal, int aWinnaar, Random aRandom) {
		Set theSet = aMatch.getSets().get(aSetIndex);
		int thePunten1 = aWinnaar == 1 ? aMatch.getTeSpelen1() : aMatch.getTeSpelen1() * (45 + aRandom.nextInt(45)) / 100;
		int thePunten2 = aWinnaar == 2 ? aMatch.getTeSpelen2() : aMatch.getTeSpelen2() * (45 + aRandom.nextInt(45)) / 100;
		theSet.setBeurten1(reeksen(thePunten1, aAantal, aRandom));
		theSet.setBeurten2(reeksen(thePunten2, aAantal, aRandom));
	}

	/**
	 * aAantal turns adding up to aPunten. The last turn always scores, as a finishing turn does.
	 */
	private static List<Integer> reeksen(int aPunten, int aAantal, Random aRandom) {
		List<Integer> theBeurten = new ArrayList<>(Collections.nCopies(aAantal, 0));
		for (int i = 0; i < aPunten && aAantal > 0; i++) {
			int theIndex = i == 0 ? aAantal - 1 : aRandom.nextInt(aAantal);
			theBeurten.set(theIndex, theBeurten.get(theIndex) + 1);
		}
		return theBeurten;
	}
}
