package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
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

import org.junit.jupiter.api.Test;

/**
 * Job 30: the summary sheet that PostProcessingScreen.bepaalSamenvattingsblad chooses; the
 * proportional finale sheet needs an A licence, a small table, level District or Gewest and
 * Vrijspel, Bandstoten or Kader.
 */
class SamenvattingsbladKeuzeTest extends AbstractScoreBordTest {

	@Test
	void keuzeVanHetSamenvattingsblad() throws Exception {
		instellingen("AX77", "Klein210");
		assertEquals(SamenvattingsbladFinaleProportioneel.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Vrijspel, LevelEnum.District));
		assertEquals(SamenvattingsbladFinaleProportioneel.class, blad(MatchTypeEnum.POULE_5, DisciplineEnum.Kader, LevelEnum.Gewest));
		assertEquals(SamenvattingsbladFinale.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Driebanden, LevelEnum.District));
		assertEquals(SamenvattingsbladFinale.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Bandstoten, LevelEnum.Nationaal));
		assertEquals(SamenvattingsbladKegels.class, blad(MatchTypeEnum.FINALE_3, DisciplineEnum.Kegel, LevelEnum.District));
		instellingen("AX77", "Match");
		assertEquals(SamenvattingsbladFinale.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Vrijspel, LevelEnum.District));
		instellingen("BL99", "Klein230");
		assertEquals(SamenvattingsbladFinale.class, blad(MatchTypeEnum.FINALE_4, DisciplineEnum.Vrijspel, LevelEnum.District));

		assertEquals(SamenvattingsbladTRVR.class, blad(MatchTypeEnum.TRVRB, DisciplineEnum.Bandstoten, LevelEnum.Club));
		assertEquals(SamenvattingsbladKAPU.class, blad(MatchTypeEnum.PDF, DisciplineEnum.Driebanden, LevelEnum.Club));
		assertEquals(SamenvattingsbladGSE.class, blad(MatchTypeEnum.GSE_BN, DisciplineEnum.Vrijspel, LevelEnum.Club));
		assertEquals(SamenvattingsbladKegels.class, blad(MatchTypeEnum.KEGEL_5, DisciplineEnum.Kegel, LevelEnum.Club));
		assertEquals(Samenvattingsblad.class, blad(MatchTypeEnum.ACHTERVOLGING_3, DisciplineEnum.Vrijspel, LevelEnum.Club));
		assertEquals(Samenvattingsblad.class, blad(MatchTypeEnum.CLASSICS, DisciplineEnum.Vrijspel, LevelEnum.District));
	}

	private static Class<?> blad(MatchTypeEnum aType, DisciplineEnum aDiscipline, LevelEnum aNiveau) {
		MatchModel theModel = StateUtil.getMatchModel(aType, true);
		theModel.getMatches().get(0).setDiscipline(aDiscipline);
		theModel.setNiveau(aNiveau);
		return PostProcessingScreen.bepaalSamenvattingsblad(theModel).getClass();
	}

	private static void instellingen(String aLicentie, String aBiljart) throws Exception {
		schrijf("settings.xml", "<be.calvetra.scorebord.domain.Settings><key></key><club>Testclub</club><licentie>" + aLicentie
				+ "</licentie><biljart>" + aBiljart + "</biljart></be.calvetra.scorebord.domain.Settings>");
	}
}
