/*
 * Checks how a match is started on a setup with TRVR enabled: reaching the start screen from the
 * main menu, starting a new match, resuming the latest backup with key 9, and restoring an older
 * backup from a table with Z. Backups are made the same way the bewaar helper does it, so the
 * type's backup file always holds the latest save. Older saves are listed by their type-prefixed
 * id. The finally block removes every backup file this test wrote, so later runs start clean.
 */
package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.print.PrintUtil;
import be.calvetra.scorebord.screen.input.MatchInputTRVRScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

/** Start a new match, resume the last backup, or restore an older one of the same type. */
class MatchStartTest extends AbstractScoreBordTest {

	@Override
	protected String settingsXml() {
		// Replaces every "Match" in the base settings, the billiard name included, and adds isTRVR
		// after the billiard element.
		return super.settingsXml().replace("Match", "Klein230").replace("</biljart>", "</biljart><isTRVR>true</isTRVR>");
	}

	@Test
	void nieuwHervatOfOudereBackup() throws Exception {
		File theBackup = new File(BASIS, "backups/match-backup-TRVR.xml");
		// Deleting first stops a backup left by an earlier run from deciding which match is
		// resumed.
		theBackup.delete();
		try {
			toon(new MenuMainScreen());
			druk(KeyCode.DIGIT1, KeyCode.DIGIT6);
			assertInstanceOf(MatchStartScreen.class, scherm());
			druk(KeyCode.DIGIT1);
			assertInstanceOf(MatchInputTRVRScreen.class, scherm());
			assertEquals(MatchTypeEnum.TRVR, controller.getModel().getType());

			// A TRVRV backup is saved as well, so the checks below show that resuming and the list
			// stay within TRVR.
			bewaar(MatchTypeEnum.TRVRV, "J10-V");
			bewaar(MatchTypeEnum.TRVR, "J10-OUD");
			bewaar(MatchTypeEnum.TRVR, "J10-LAATST");
			// Escape goes back to the start screen, and 9 resumes J10-LAATST because it was saved
			// after J10-OUD.
			druk(KeyCode.ESCAPE, KeyCode.DIGIT9);
			assertInstanceOf(MatchInputTRVRScreen.class, scherm());
			assertEquals("J10-LAATST", controller.getModel().getMatchId());

			druk(KeyCode.ESCAPE, KeyCode.Z);
			// Waits until the new screen is attached to a scene, so that the lookup finds the
			// table.
			wachtOp(() -> scherm().getContent().getScene() != null, 2);
			TableView<?> theLijst = (TableView<?>) scherm().getContent().lookup(".table-view");
			List<Object> theNrs = new ArrayList<>();
			// Column 2 holds the backup number, for example TRVR-J10-OUD.
			for (int i = 0; i < theLijst.getItems().size(); i++)
				theNrs.add(theLijst.getColumns().get(2).getCellData(i));
			assertTrue(theNrs.contains("TRVR-J10-OUD") && theNrs.stream().allMatch(n -> ((String) n).startsWith("TRVR-")), theNrs.toString());
			// The selection and the ENTER key-release event are sent to the table on the FX
			// thread.
			fx(() -> {
				theLijst.getSelectionModel().select(theNrs.indexOf("TRVR-J10-OUD"));
				Event.fireEvent(theLijst, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			});
			assertInstanceOf(MatchInputTRVRScreen.class, scherm());
			assertEquals("J10-OUD", controller.getModel().getMatchId());
			// Restoring also writes the chosen model back as the type's current backup.
			assertEquals("J10-OUD", StateUtil.getMatchModel(MatchTypeEnum.TRVR, false).getMatchId());
		} finally {
			theBackup.delete();
			new File(BASIS, "backups/match-backup-TRVRV.xml").delete();
			// The copies in the month folder are named match-backup-<type>-<id>.xml.
			for (String theNaam : new String[] { "TRVRV-J10-V", "TRVR-J10-OUD", "TRVR-J10-LAATST" })
				new File(PrintUtil.buildOutputFolder(), "match-backup-" + theNaam + ".xml").delete();
		}
	}

	/** A backup as the program writes it when a match is set up (the type's file and a copy in the month folder). */
	private static void bewaar(MatchTypeEnum aType, String aMatchId) {
		MatchModel theModel = StateUtil.getMatchModel(aType, true);
		theModel.setMatchId(aMatchId);
		StateUtil.saveMatchModel(theModel);
	}
}
