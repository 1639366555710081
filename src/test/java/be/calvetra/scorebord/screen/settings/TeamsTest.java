package be.calvetra.scorebord.screen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.dao.DaoFactory;
import be.calvetra.scorebord.domain.Ploeg;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A home team made in TeamMaintenanceScreen is stored in
 * ploegen.xml and centrally, shown in the overview with translated competition and discipline, brought
 * back by StateUtil.refreshLocalPloegen, and removed through TeamDeleteScreen.
 */
class TeamsTest extends AbstractInstellingenTest {

	@AfterEach
	void ruimOpPloegen() throws Exception {
		Txt.taal = "NL";
		Files.deleteIfExists(new File(BASIS, "ploegen.xml").toPath());
		Files.deleteIfExists(new File(BASIS, "calvetra-db/ploegen/BL99.xml").toPath());
	}

	@Test
	void ploegBewarenTonenOphalenEnVerwijderen() throws Exception {
		Txt.taal = "FR";
		toon(new MenuSettingsScreen());
		druk(KeyCode.DIGIT1, KeyCode.INSERT);
		assertInstanceOf(TeamMaintenanceScreen.class, scherm());
		// name, competition (new teams start as NIDM), number (own licence), discipline, then the players
		vul("Testploeg 1", null, null, null, "1001", "Jan", "1002", "Piet", "1003", "Joris");
		// NIDM needs a fourth player
		druk(KeyCode.F1);
		assertInstanceOf(TeamMaintenanceScreen.class, scherm());
		assertFalse(new File(BASIS, "ploegen.xml").exists());
		vul("1004", "Korneel");
		druk(KeyCode.F1);
		assertInstanceOf(TeamOverviewScreen.class, scherm(), fout());

		List<Ploeg> thePloegen = StateUtil.getPloegen();
		assertEquals(1, thePloegen.size());
		assertEquals("Testploeg 1", thePloegen.get(0).getNaam());
		assertEquals("BL99", thePloegen.get(0).getNr());
		assertEquals("1004", thePloegen.get(0).getSpelers().get(3).getLicentie());
		assertTrue(DaoFactory.getPloegenDAO().getSettings("BL99").getXml().contains("Korneel"));
		TableView<?> theTabel = tabel();
		assertEquals("Testploeg 1", theTabel.getColumns().get(0).getCellData(0));
		assertEquals("INTM", theTabel.getColumns().get(1).getCellData(0));
		assertEquals("Trois Bandes", theTabel.getColumns().get(2).getCellData(0));

		// at start-up the central copy replaces the local list
		Files.delete(new File(BASIS, "ploegen.xml").toPath());
		StateUtil.refreshLocalPloegen();
		assertEquals("Testploeg 1", StateUtil.getPloegen().get(0).getNaam());

		druk(KeyCode.DELETE);
		assertInstanceOf(TeamDeleteScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(TeamOverviewScreen.class, scherm());
		assertTrue(StateUtil.getPloegen().isEmpty());
		assertFalse(DaoFactory.getPloegenDAO().getSettings("BL99").getXml().contains("Korneel"));
	}
}
