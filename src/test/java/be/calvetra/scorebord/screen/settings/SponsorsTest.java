/*
 * Makes a sponsor through the settings screens and follows it through the local sponsors.xml, the
 * central copy kept under BL99, the overview table, a restore from the central copy and deletion.
 * Each test ends by deleting both files so no sponsor carries over.
 */
package be.calvetra.scorebord.screen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.dao.DaoFactory;
import be.calvetra.scorebord.domain.Sponsor;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A sponsor made in SponsorMaintenanceScreen is stored in sponsors.xml and centrally, brought
 * back by StateUtil.refreshLocalSponsors, and removed through SponsorDeleteScreen.
 */
class SponsorsTest extends AbstractInstellingenTest {

	@AfterEach
	void ruimOpSponsors() throws Exception {
		Files.deleteIfExists(new File(BASIS, "sponsors.xml").toPath());
		Files.deleteIfExists(new File(BASIS, "calvetra-db/sponsors/BL99.xml").toPath());
	}

	@Test
	void sponsorBewarenOphalenEnVerwijderen() throws Exception {
		toon(new MenuSettingsScreen());
		// Key 2 and then INSERT lead to the maintenance screen for a new sponsor.
		druk(KeyCode.DIGIT2, KeyCode.INSERT);
		assertInstanceOf(SponsorMaintenanceScreen.class, scherm());
		vul("Brouwerij Test", "Kerkstraat 1");
		druk(KeyCode.F1);
		// If F1 refused, the shown error becomes the failure message.
		assertInstanceOf(SponsorOverviewScreen.class, scherm(), fout());

		List<Sponsor> theSponsors = StateUtil.getSponsors();
		assertEquals(1, theSponsors.size());
		assertEquals("Kerkstraat 1", theSponsors.get(0).getLijn2());
		assertTrue(DaoFactory.getSponsorDAO().getSettings("BL99").getXml().contains("Brouwerij Test"));
		assertEquals("Brouwerij Test", tabel().getColumns().get(0).getCellData(0));

		// at start-up the central copy replaces the local list
		Files.delete(new File(BASIS, "sponsors.xml").toPath());
		// With sponsors.xml gone, the sponsor can only come back from the central copy.
		StateUtil.refreshLocalSponsors();
		assertEquals("Brouwerij Test", StateUtil.getSponsors().get(0).getLijn1());

		// DELETE on the overview opens the delete screen and 1 confirms; both the local list and
		// the central copy lose the sponsor.
		druk(KeyCode.DELETE);
		assertInstanceOf(SponsorDeleteScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(SponsorOverviewScreen.class, scherm());
		assertTrue(StateUtil.getSponsors().isEmpty());
		assertFalse(DaoFactory.getSponsorDAO().getSettings("BL99").getXml().contains("Brouwerij Test"));
	}
}
