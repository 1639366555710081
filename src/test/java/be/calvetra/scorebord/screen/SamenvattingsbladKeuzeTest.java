/*
 * Checks which summary sheet class bepaalSamenvattingsblad picks for a model, and two values shown
 * on the chosen sheet. instellingen overwrites settings.xml with a given licence and table, and
 * those settings stay in effect for the assertions that follow. blad builds a fresh model of a
 * match type, sets one discipline and the level, and returns the class of the sheet chosen. The
 * other two tests build the sheet on the FX thread and read Text nodes from its GridPane.
 */
package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.print.Samenvattingsblad;
import be.calvetra.scorebord.print.SamenvattingsbladFinale;
import be.calvetra.scorebord.print.SamenvattingsbladFinaleProportioneel;
import be.calvetra.scorebord.print.SamenvattingsbladGSE;
import be.calvetra.scorebord.print.SamenvattingsbladKAPU;
import be.calvetra.scorebord.print.SamenvattingsbladKegels;
import be.calvetra.scorebord.print.SamenvattingsbladTRVR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

/**
 * The summary sheet that PostProcessingScreen.bepaalSamenvattingsblad chooses; the
 * proportional finale sheet needs an A licence, a small table, level District or Gewest and
 * Vrijspel, Bandstoten or Kader.
 */
class SamenvattingsbladKeuzeTest extends AbstractScoreBordTest {

	@Test
	void keuzeVanHetSamenvattingsblad() throws Exception {
		// AX77 with table Klein210 meets the licence and table conditions for the proportional
		// sheet; the next lines vary type, discipline and level.
		instellingen("AX77", "Klein210");
		assertEquals(SamenvattingsbladFinaleProportioneel.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Vrijspel, LevelEnum.District));
		// POULE_5 with Kader at Gewest level qualifies as well, so the rule is not limited to
		// FINALE types.
		assertEquals(SamenvattingsbladFinaleProportioneel.class, blad(MatchTypeEnum.POULE_5, DisciplineEnum.Kader, LevelEnum.Gewest));
		// Driebanden is not one of the three disciplines, so the ordinary finale sheet is chosen
		// even at District level.
		assertEquals(SamenvattingsbladFinale.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Driebanden, LevelEnum.District));
		// Bandstoten qualifies, but Nationaal level does not.
		assertEquals(SamenvattingsbladFinale.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Bandstoten, LevelEnum.Nationaal));
		// Kegel gets its own sheet even for a FINALE type with these settings.
		assertEquals(SamenvattingsbladKegels.class, blad(MatchTypeEnum.FINALE_3, DisciplineEnum.Kegel, LevelEnum.District));
		// The same licence on table Match loses the proportional sheet.
		instellingen("AX77", "Match");
		assertEquals(SamenvattingsbladFinale.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Vrijspel, LevelEnum.District));
		// Licence BL99 loses it too, even on a small table.
		instellingen("BL99", "Klein230");
		assertEquals(SamenvattingsbladFinale.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Vrijspel, LevelEnum.District));

		// These settings stay in effect; from here on each type maps to its own sheet.
		assertEquals(SamenvattingsbladTRVR.class, blad(MatchTypeEnum.TRVRB, DisciplineEnum.Bandstoten, LevelEnum.Club));
		assertEquals(SamenvattingsbladKAPU.class, blad(MatchTypeEnum.PDF, DisciplineEnum.Driebanden, LevelEnum.Club));
		assertEquals(SamenvattingsbladGSE.class, blad(MatchTypeEnum.GSE_BN, DisciplineEnum.Vrijspel, LevelEnum.Club));
		assertEquals(SamenvattingsbladKegels.class, blad(MatchTypeEnum.KEGEL_5, DisciplineEnum.Kegel, LevelEnum.Club));
		assertEquals(Samenvattingsblad.class, blad(MatchTypeEnum.ACHTERVOLGING_3, DisciplineEnum.Vrijspel, LevelEnum.Club));
		// CLASSICS at District level falls back to the base Samenvattingsblad.
		assertEquals(Samenvattingsblad.class, blad(MatchTypeEnum.CLASSICS, DisciplineEnum.Vrijspel, LevelEnum.District));
	}

	/** KAVVV: a match ended by its 50 turns with neither player at his target has no winner, so no match points. */
	@Test
	void kavvvZonderWinnaar() throws Exception {
		instellingen("AX77", "Match");
		MatchModel theModel = StateUtil.getMatchModel(MatchTypeEnum.KAVVV, true);
		Match theMatch = theModel.getMatches().get(0);
		theMatch.setTeSpelen1(100);
		theMatch.setTeSpelen2(100);
		// Fifty turns of 1 give each player 50 points, half of the 100 needed.
		theMatch.setBeurten1(new ArrayList<>(Collections.nCopies(50, 1)));
		theMatch.setBeurten2(new ArrayList<>(Collections.nCopies(50, 1)));
		List<String> thePunten = new ArrayList<>();
		fx(() -> {
			// match 1 has its row 2: match points of player 1 in column 14, of player 2 in column 18
			GridPane theBlad = (GridPane) PostProcessingScreen.bepaalSamenvattingsblad(theModel).buildContent(theModel, null).get(0).getNode();
			for (Node theNode : theBlad.getChildren())
				if (theNode instanceof Text && GridPane.getRowIndex(theNode) == 2 && List.of(14, 18).contains(GridPane.getColumnIndex(theNode)))
					thePunten.add(((Text) theNode).getText());
		});
		// Both match-point cells in row 2 must read "0".
		assertEquals(List.of("0", "0"), thePunten);
	}

	/** The promotion average on a finale sheet is the next class's minimum: Klein210 Vrijspel 210 promotes at 22.85 (the minimum for 300). */
	@Test
	void promotieGemiddeldeOpHetFinaleblad() throws Exception {
		instellingen("AX77", "Klein210");
		MatchModel theModel = StateUtil.getMatchModel(MatchTypeEnum.FINALE_3, true);
		// Nationaal level keeps this on the plain finale sheet instead of the proportional one.
		theModel.setNiveau(LevelEnum.Nationaal);
		for (Match theMatch : theModel.getMatches()) {
			theMatch.setDiscipline(DisciplineEnum.Vrijspel);
			theMatch.setNaam1("JAN PEETERS");
			theMatch.setNaam2("ELS CLAES");
			theMatch.setTeSpelen1(210);
			theMatch.setTeSpelen2(210);
		}
		List<String> theTeksten = new ArrayList<>();
		fx(() -> {
			GridPane theBlad = (GridPane) PostProcessingScreen.bepaalSamenvattingsblad(theModel).buildContent(theModel, null).get(0).getNode();
			for (Node theNode : theBlad.getChildren())
				if (theNode instanceof Text)
					theTeksten.add(((Text) theNode).getText());
		});
		// The expected value goes through the same %.3f format, so it uses the same default locale
		// decimal separator as the sheet. The value read is the Text node that follows the
		// "Promo:" label.
		assertEquals(String.format("%.3f", 22.85), theTeksten.get(theTeksten.indexOf("Promo:") + 1));
	}

	/**
	 * Only the first match gets the discipline; the other matches keep what getMatchModel gave
	 * them.
	 */
	private static Class<?> blad(MatchTypeEnum aType, DisciplineEnum aDiscipline, LevelEnum aNiveau) {
		MatchModel theModel = StateUtil.getMatchModel(aType, true);
		theModel.getMatches().get(0).setDiscipline(aDiscipline);
		theModel.setNiveau(aNiveau);
		return PostProcessingScreen.bepaalSamenvattingsblad(theModel).getClass();
	}

	/**
	 * The whole settings file is replaced, with an empty key and a fixed club name; nothing from
	 * the shared test settings is kept.
	 */
	private static void instellingen(String aLicentie, String aBiljart) throws Exception {
		schrijf("settings.xml", "<be.calvetra.scorebord.domain.Settings><key></key><club>Testclub</club><licentie>" + aLicentie
				+ "</licentie><biljart>" + aBiljart + "</biljart></be.calvetra.scorebord.domain.Settings>");
	}
}
